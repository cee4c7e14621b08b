/*
 * Carries LaunchEvents from the host to the plugin over a raw Binder transaction. send writes the
 * action and package name into a parcel and makes a one-way transaction. onTransact reads the two
 * strings back in the same order and posts the callback to the main looper.
 */
package io.melrevan.virtualapp.aidlserver;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import bzdevicesinfo.LaunchEvent;

/**
 * The plugin process's binder, sent to the host as "plugin_binder": each event the host sends
 * (send) reaches the EventCallback on the plugin's main thread.
 */
public class PluginBinder extends Binder {

    private static final int EVENT = FIRST_CALL_TRANSACTION;
    private final EventCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PluginBinder(EventCallback callback) {
        this.callback = callback;
    }

    /** Sends an event to a plugin binder (host side). */
    public static void send(IBinder pluginBinder, LaunchEvent event) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // onTransact reads the two strings in this order, so the write order must stay the
            // same.
            data.writeString(event.action);
            data.writeString(event.pkgName);
            // FLAG_ONEWAY with a null reply means the host does not wait for the plugin to handle
            // the event.
            pluginBinder.transact(EVENT, data, null, FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != EVENT) {
            return super.onTransact(code, data, reply, flags);
        }
        LaunchEvent event = new LaunchEvent(data.readString(), data.readString());
        // Posting moves the callback off the binder thread, so EventCallback always runs on the
        // main thread.
        handler.post(() -> callback.onEvent(event));
        return true;
    }
}
