/*
 * Posts the user id, when logged in, to the wealth endpoint and maps the JsonHttpCallback outcomes
 * to DialogCallback codes. Only onSuccess carries data; every other path answers null, so callers
 * must check the code before using the bean.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import bzdevicesinfo.DialogCallback;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.http.JsonHttpCallback;

/**
 * Loads the signed-in user's cloud-play wealth. Answers 200 with the wealth; 400 when the server
 * refuses the user (signed out or signed in elsewhere); otherwise the error code.
 */
public class WealthManager {
    private static final WealthManager INSTANCE = new WealthManager();

    public static WealthManager getInstance() {
        return INSTANCE;
    }

    public void getUserWealth(Activity activity, DialogCallback<UserWealthBean> callback) {
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            // A logged-out user still sends a request, without uid.
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        OkhttpRequestUtil.post(activity, ServiceInterface.userWealth, params,
                new JsonHttpCallback<UserWealthBean>(activity, new TypeToken<UserWealthBean>() {
                }.getType()) {
                    @Override
                    public void onSuccess(UserWealthBean response, int id) {
                        callback.onResult(response, 200);
                    }

                    @Override
                    public void onNoData(int code, String message) {
                        // An empty answer and a failure both answer 400, so callers cannot tell
                        // them apart.
                        callback.onResult(null, 400);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onResult(null, 400);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The raw error code is passed through; nothing keeps it distinct from 200
                        // or 400.
                        callback.onResult(null, code);
                    }
                });
    }
}
