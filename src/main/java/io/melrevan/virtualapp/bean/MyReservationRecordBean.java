package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * Answer of reservationGameList: the user's booked game ids, the booked games now online, and a
 * game to remind the user of.
 */
public class MyReservationRecordBean {

    private List<Integer> booking_game_list;
    private List<Integer> online_game_list;
    private NotifyGameBean notify_game;

    public List<Integer> getBookingGameList() {
        return booking_game_list;
    }

    public List<Integer> getOnlineGameList() {
        return online_game_list;
    }

    public NotifyGameBean getNotifyGame() {
        return notify_game;
    }

    public static class NotifyGameBean {
        private int game_id;
        private String name;
        private String icon;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getGameId() {
            return game_id;
        }
    }
}
