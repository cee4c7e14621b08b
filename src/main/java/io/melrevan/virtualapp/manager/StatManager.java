/*
 * Posts one launch record with the type, the device id and, when logged in, the user id. The reply
 * goes to a plain ContextHttpCallback and is never read, so a failed report is not retried.
 */
package io.melrevan.virtualapp.manager;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.ContextHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动统计: reports each launch of a screen type to the server (1 = app or plugin start).
 */
public class StatManager {

    private static volatile StatManager instance;

    private StatManager() {
    }

    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }
        return instance;
    }

    public void recordLaunch(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // A missing device id is sent as an empty string, so did is always present.
        params.put("did", BaseParams.deviceImei == null ? "" : BaseParams.deviceImei);
        // Logged-out launches are still reported, just without uid.
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        // The application context lets this run from anywhere, without an activity.
        OkhttpRequestUtil.post(AppGlobals.getApplication(), ServiceInterface.statLaunch, params,
                new ContextHttpCallback(AppGlobals.getApplication()));
    }
}
