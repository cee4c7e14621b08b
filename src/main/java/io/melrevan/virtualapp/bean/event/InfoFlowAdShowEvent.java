package io.melrevan.virtualapp.bean.event;

/** EventBus event: info flow ad show. */
public class InfoFlowAdShowEvent {
}
