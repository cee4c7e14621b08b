package io.melrevan.virtualapp.bean.event;

/** EventBus event: game download pause. */
public class GameDownloadPauseEvent {
}
