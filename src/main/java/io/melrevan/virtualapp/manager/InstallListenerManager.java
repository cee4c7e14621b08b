/*
 * Registers one application-wide receiver for package added, replaced and removed broadcasts when
 * the singleton is first built. Each event goes out to the registered listeners with the package
 * name and action. Listeners sit in a copy-on-write list, so adding or removing one during a
 * dispatch does not disturb the loop in progress. The receiver is never unregistered, so a
 * listener stays referenced until it removes itself.
 */
package io.melrevan.virtualapp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.blankj.utilcode.util.AppUtils;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.bean.GameDetailBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the system adds, replaces or removes a package, and opens a game's
 * local (system-installed) copy.
 */
public class InstallListenerManager {

    private static volatile InstallListenerManager instance;
    private final List<OnInstallListener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry a package: URI; an intent without data is dropped.
            if (intent.getData() == null) {
                return;
            }
            // For the URI package:com.example.game the scheme-specific part is com.example.game.
            String packageName = intent.getData().getSchemeSpecificPart();
            for (OnInstallListener listener : listeners) {
                // Listeners get every action, so each one must tell add, replace and removal apart
                // itself.
                listener.onInstalled(packageName, intent.getAction());
            }
        }
    };

    private InstallListenerManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Without the package data scheme these package broadcasts would not match the filter.
        filter.addDataScheme("package");
        AppGlobals.getApplication().registerReceiver(receiver, filter);
    }

    public static InstallListenerManager getInstance() {
        if (instance == null) {
            synchronized (InstallListenerManager.class) {
                if (instance == null) {
                    instance = new InstallListenerManager();
                }
            }
        }
        return instance;
    }

    public void addListener(OnInstallListener listener) {
        // Duplicates are skipped, so each listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnInstallListener listener) {
        listeners.remove(listener);
    }

    public void openLocalGame(GameDetailBean gameDetail) {
        // Launches the system-installed package named by apk_name, not a copy inside the space.
        AppUtils.launchApp(gameDetail.getApk_name());
    }

    public interface OnInstallListener {
        void onInstalled(String packageName, String action);
    }
}
