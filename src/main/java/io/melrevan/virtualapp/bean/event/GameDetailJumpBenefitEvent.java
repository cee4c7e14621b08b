package io.melrevan.virtualapp.bean.event;

/** EventBus event: game detail jump benefit. */
public class GameDetailJumpBenefitEvent {
}
