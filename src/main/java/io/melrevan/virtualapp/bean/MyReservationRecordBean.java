/*
 * Read-only reply whose three fields have no setters and are filled reflectively. The two lists
 * hold game ids as boxed Integers, so checking an int id goes through autoboxing, as with
 * contains.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * Answer of reservationGameList: the user's booked game ids, the booked games now online, and a
 * game to remind the user of.
 */
public class MyReservationRecordBean {

    private List<Integer> bookingGameList;
    private List<Integer> onlineGameList;
    private NotifyGameBean notifyGame;

    public List<Integer> getBookingGameList() {
        return bookingGameList;
    }

    public List<Integer> getOnlineGameList() {
        return onlineGameList;
    }

    public NotifyGameBean getNotifyGame() {
        return notifyGame;
    }

    /**
     * The game to remind about. Its fields stay null, or 0 for gameId, when the reply leaves them
     * out.
     */
    public static class NotifyGameBean {
        private int gameId;
        private String name;
        private String icon;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getGameId() {
            return gameId;
        }
    }
}
