/*
 * Stand-in for the cloud-game streaming engine (com.zjrx.jyengine.WhaleCloud, not served by any
 * registry). It streams nothing: it keeps a copy of every mouse and gamepad state it is sent, and
 * whether the game was stopped, so that they can be observed.
 */
package com.zjrx.jyengine;

import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;

import java.util.ArrayList;
import java.util.List;

public class WhaleCloud {

    private static final WhaleCloud sInstance = new WhaleCloud();

    private final List<MouseEvent> mouseEvents = new ArrayList<>();
    private final List<tController> gamepadStates = new ArrayList<>();
    private boolean stopped;

    public static WhaleCloud getInstance() {
        return sInstance;
    }

    public synchronized void sendMouseStatus(MouseEvent event) {
        mouseEvents.add(new MouseEvent(event));
    }

    public synchronized void sendGamepadStatus(tController state) {
        gamepadStates.add(new tController(state));
    }

    public synchronized void stopGame() {
        stopped = true;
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
