/*
 * Immutable carrier of a tab code. Only 291 is named, and any other value is left to the receiver.
 */
package io.melrevan.virtualapp.bean.event;

/**
 * Asks MainActivity to show a tab; 291 is the game library.
 */
public class MainTabJumpEvent {

    private final int page;

    public MainTabJumpEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
