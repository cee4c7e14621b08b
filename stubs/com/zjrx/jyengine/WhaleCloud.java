/*
 * Stand-in for the cloud-game streaming engine (com.zjrx.jyengine.WhaleCloud, not served by any
 * registry). It streams nothing: it keeps a copy of every mouse and gamepad state it is sent, the
 * play token of the game it was asked to start, the display grade, the saves asked for and whether
 * the game was stopped, so that they can be observed. Start and stop are reported to the game's
 * listener on the main thread; it never sends rumble or cursor shapes, having no game behind it.
 */
package com.zjrx.jyengine;

import android.os.Handler;
import android.os.Looper;

import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;

import java.util.ArrayList;
import java.util.List;

public class WhaleCloud {

    private static final WhaleCloud sInstance = new WhaleCloud();

    private final List<MouseEvent> mouseEvents = new ArrayList<>();
    private final List<tController> gamepadStates = new ArrayList<>();
    private boolean stopped;
    private String playToken;
    private int displayGrade;
    private int saveCount;
    private GameListener listener;

    /** What the engine tells the game screen. */
    public interface GameListener {
        void onGameStart();

        void onGameStop();

        void onRumble(short lowFreqMotor, short highFreqMotor);

        void onCursorIcon(byte[] bmp, byte hotX, byte hotY);
    }

    public static WhaleCloud getInstance() {
        return sInstance;
    }

    public synchronized void sendMouseStatus(MouseEvent event) {
        mouseEvents.add(new MouseEvent(event));
    }

    public synchronized void sendGamepadStatus(tController state) {
        gamepadStates.add(new tController(state));
    }

    public synchronized void startGame(String playToken, GameListener listener) {
        this.playToken = playToken;
        this.listener = listener;
        stopped = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && this.listener == listener) {
                listener.onGameStart();
            }
        });
    }

    public synchronized void setGameListener(GameListener listener) {
        this.listener = listener;
    }

    public synchronized void stopGame() {
        stopped = true;
        final GameListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(l::onGameStop);
        }
    }

    public synchronized void setDisplayGrade(int grade) {
        displayGrade = grade;
    }

    public synchronized void saveGame() {
        saveCount++;
    }

    public synchronized String getPlayToken() {
        return playToken;
    }

    public synchronized int getDisplayGrade() {
        return displayGrade;
    }

    public synchronized int getSaveCount() {
        return saveCount;
    }

    public synchronized List<MouseEvent> getSentMouseEvents() {
        return new ArrayList<>(mouseEvents);
    }

    public synchronized List<tController> getSentGamepadStates() {
        return new ArrayList<>(gamepadStates);
    }

    public synchronized boolean isGameStopped() {
        return stopped;
    }
}
