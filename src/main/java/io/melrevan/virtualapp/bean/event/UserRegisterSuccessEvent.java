package io.melrevan.virtualapp.bean.event;

/** EventBus event: user register success. */
public class UserRegisterSuccessEvent {
}
