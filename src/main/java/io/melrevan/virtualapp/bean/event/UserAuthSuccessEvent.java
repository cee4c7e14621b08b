package io.melrevan.virtualapp.bean.event;

/** EventBus event: user auth success. */
public class UserAuthSuccessEvent {
}
