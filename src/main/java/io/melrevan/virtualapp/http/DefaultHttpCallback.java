/*
 * Sends a request and ignores every outcome, since it overrides no hook.
 */
package io.melrevan.virtualapp.http;

import android.content.Context;

/**
 * A request whose answer is not read.
 */
public class DefaultHttpCallback extends ContextHttpCallback {

    public DefaultHttpCallback(Context context) {
        super(context);
    }
}
