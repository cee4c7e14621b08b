/*
 * Wraps a HostBinderInterface so that plugin-side code can call the host without handling
 * RemoteException. Every method passes its arguments on unchanged. If a call fails, the method
 * prints the stack trace and returns normally, so the caller gets no sign that the host missed the
 * call.
 */
package io.melrevan.virtualapp.aidlserver;

import android.os.Bundle;
import android.os.RemoteException;

import com.io.virtual.models.AppModel;

import java.util.List;

import bzdevicesinfo.HostBinderInterface;

/**
 * The plugin process's handle on the host: each call goes over the host binder; a host that is
 * gone is logged and skipped.
 */
public class HostServiceProxy {

    /**
     * Every call goes through this reference, and a null here would fail outside the
     * RemoteException catch.
     */
    private final HostBinderInterface host;

    public HostServiceProxy(HostBinderInterface host) {
        this.host = host;
    }

    /**
     * Nothing is returned here; the host's answer arrives later as a LaunchEvent through
     * PluginBinder.
     */
    public void launch(String permission, String packageName, String installType, boolean fromPlugin) {
        try {
            host.launch(permission, packageName, installType, fromPlugin);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendBundle(Bundle bundle) {
        try {
            host.sendBundle(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyGameExit(String packageName) {
        try {
            host.notifyGameExit(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyAppOpen(String packageName) {
        try {
            host.notifyAppOpen(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void syncAppModels(List<AppModel> models) {
        try {
            host.syncAppModels(models);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void syncComplete() {
        try {
            host.syncComplete();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
