/*
 * A pair of callbacks for the module's init result: Success with a token, or fail with a message.
 */
package com.bz.devieceinfomod.bean;

/**
 * Result of the device-info module's init and events: Success hands the device token.
 */
public interface BzSdkInitListener {

    void Success(String token);

    void fail(String msg);
}
