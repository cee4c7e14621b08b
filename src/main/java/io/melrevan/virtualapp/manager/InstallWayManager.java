/*
 * Holds, as a singleton, the install method for games and the device data returned by the game_gim
 * request. The current way begins from a stored default, which is 291 when none is saved.
 * setInstallWay changes it for the session and notifies each registered DialogCallback, while
 * saveDefaultInstallWay persists it without notifying. fetchGameGim first resets the way to the
 * stored default and then describes the device OS in its request.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.os.Build;

import bzdevicesinfo.DialogCallback;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameGimBean;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.utils.ApkFileUtil;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstallWayManager {
    /**
     * Stays null until the first successful fetch; failures and errors leave the previous value.
     */
    private GameGimBean gimBean;
    /**
     * 默认方式
     */
    public static final int WAY_DEFAULT = 291;
    public static final int WAY_FALLBACK = 292;

    private int installWay;
    /**
     * A copy-on-write list, so callbacks can add or remove themselves while setInstallWay is
     * iterating.
     */
    private List<DialogCallback> callbacks = new CopyOnWriteArrayList<>();

    private static volatile InstallWayManager sInstance;

    public static InstallWayManager getInstance() {
        if (sInstance == null) {
            synchronized (InstallWayManager.class) {
                if (sInstance == null) {
                    sInstance = new InstallWayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A callback already registered is not added twice.
     */
    public void addCallback(DialogCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public int getInstallWay() {
        return installWay;
    }

    public int loadDefaultInstallWay() {
        return PreferenceHelper.getInstance().getInt("install_default_way", WAY_DEFAULT);
    }

    public void fetchGameGim(Context context) {
        installWay = loadDefaultInstallWay();
        Map<String, Object> params = new HashMap<>();
        params.put("brand", BaseParams.brand);
        if (ApkFileUtil.isCustomOs()) {
            // On a custom OS the dots are removed, so "4.0.1" becomes "401" with os_type "2";
            // otherwise the numeric SDK level is sent with os_type "1".
            String osVersion = ApkFileUtil.getCustomOsVersion().replace(".", "");
            params.put("os_version", osVersion);
            params.put("os_type", "2");
        } else {
            params.put("os_type", "1");
            params.put("os_version", Build.VERSION.SDK_INT);
        }
        OkhttpRequestUtil.get(context, ServiceInterface.game_gim, params, new JsonHttpCallback<GameGimBean>(context, GameGimBean.class) {
            @Override
            public void onSuccess(GameGimBean response, int id) {
                gimBean = response;
            }

            @Override
            public void onFailure(int code, String error) {
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    public GameGimBean getGameGim() {
        return gimBean;
    }

    public void removeCallback(DialogCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Each callback receives the new way as its result code; the value is not persisted.
     */
    public void setInstallWay(int installWay) {
        this.installWay = installWay;
        for (DialogCallback callback : callbacks) {
            callback.onResult("", this.installWay);
        }
    }

    /**
     * Persists the way as the new default without notifying any callbacks.
     */
    public void saveDefaultInstallWay(int way) {
        installWay = way;
        PreferenceHelper.getInstance().putInt("install_default_way", installWay);
    }
}
