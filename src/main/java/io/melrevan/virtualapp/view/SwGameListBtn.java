package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.utils.GameStatusUtil;

/**
 * The action button of a game row: 预约 / 已预约 for a game that takes reservations (selected when
 * the user has reserved it, so a tap cancels), else the game's status (下载 or 打开).
 */
public class SwGameListBtn extends AppCompatTextView {
    private int gameId;

    public SwGameListBtn(Context context) {
        this(context, null);
    }

    public SwGameListBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setGameInfo(String apkName, int gameId, int appStart, int gameType, int bookingGame, int classId, String versionCode) {
        this.gameId = gameId;
        if (bookingGame == 1) {
            boolean booked = GameReservationManager.getInstance().isBookedGame(gameId);
            setSelected(booked);
            setText(booked ? "已预约" : "预约");
        } else {
            setSelected(false);
            setText(GameStatusUtil.getGameStatusText(appStart));
        }
    }

    public int getGameId() {
        return gameId;
    }
}
