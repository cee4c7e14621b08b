package io.melrevan.virtualapp.bean.event;

/** EventBus event: user login success. */
public class UserLoginSuccessEvent {
}
