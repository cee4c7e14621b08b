package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * Answer of game_gim: present when this device has the install plugin (install way 292).
 */
public class GameGimBean implements Serializable {
}
