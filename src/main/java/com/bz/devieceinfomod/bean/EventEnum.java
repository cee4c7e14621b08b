/*
 * Lists the event names the module accepts; launch is the only one.
 */
package com.bz.devieceinfomod.bean;

/**
 * Events the device-info module records.
 */
public enum EventEnum {
    launch
}
