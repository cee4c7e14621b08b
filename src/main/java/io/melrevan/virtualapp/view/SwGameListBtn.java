/*
 * Keeps a game row's button text in step with reservation and install state. setGameInfo stores
 * the game's fields, and refresh reads the reservation and install managers to pick the text and
 * the selected state. The EventBus subscription and the focus hook call refresh again later. The
 * subscription lives only between attach and detach, so a detached button gets no events.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.melrevan.virtualapp.bean.event.ReservationUpdateEvent;
import io.melrevan.virtualapp.manager.GameInstallManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.utils.GameStatusUtil;

/**
 * The action button of a game row: 预约 / 已预约 for a game that takes reservations (selected when
 * the user has reserved it, so a tap cancels), else the game's status (GameStatusUtil). It follows
 * the game's reservations while attached, and its install state whenever its window regains focus
 * (the user is back from the detail page, the game or the install dialog).
 */
public class SwGameListBtn extends AppCompatTextView {
    private int gameId;
    private String apkName;
    private int appStart;
    private int gameType;
    private int bookingGame;
    private String versionCode;

    public SwGameListBtn(Context context) {
        this(context, null);
    }

    public SwGameListBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setGameInfo(String apkName, int gameId, int appStart, int gameType, int bookingGame, int classId, String versionCode) {
        this.gameId = gameId;
        this.apkName = apkName;
        this.appStart = appStart;
        this.gameType = gameType;
        this.bookingGame = bookingGame;
        this.versionCode = versionCode;
        refresh();
    }

    private void refresh() {
        // Only bookingGame 1 shows reservation text; any other value falls through to the status
        // text.
        if (bookingGame == 1) {
            boolean booked = GameReservationManager.getInstance().isBookedGame(gameId);
            setSelected(booked);
            setText(booked ? "已预约" : "预约");
        } else {
            setSelected(false);
            // as the row's bean reads it: a game installed on the phone since the bind starts there (2)
            int start = appStart == 1 && GameInstallManager.getInstance().containsGame(gameId) ? 2 : appStart;
            setText(GameStatusUtil.getGameStatusText(apkName, start, gameType, versionCode));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationUpdate(ReservationUpdateEvent event) {
        // Events for other games are ignored, since every attached button receives every event.
        if (event.getGameId() == gameId) {
            refresh();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // gameId is 0 before setGameInfo runs, so this skips a button not yet bound (and one bound
        // to game 0).
        if (hasWindowFocus && gameId != 0) {
            refresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with the register in onAttachedToWindow, so EventBus keeps no reference to a
        // detached button.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public int getGameId() {
        return gameId;
    }
}
