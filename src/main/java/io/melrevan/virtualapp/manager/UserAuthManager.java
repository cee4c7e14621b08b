/*
 * Caches the real-name authentication config from the server and answers auth questions from it
 * and from the logged-in user. getAuthConfig starts a load on first use and returns null until it
 * completes, while checkAuth forces a reload and reports to its callback. The loading flag is set
 * when a request starts and cleared in onFinish; it keeps getAuthConfig from sending duplicate
 * requests, but checkAuth sends one regardless. A failed load leaves the previous config in place.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import bzdevicesinfo.DialogCallback;
import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonHttpCallback;

/**
 * Real-name authentication: which actions ask for it (the server's config) and whether the user
 * has it. The config is loaded on first use and again by checkAuth.
 */
public class UserAuthManager {
    private static final UserAuthManager INSTANCE = new UserAuthManager();
    private AuthConfig authConfig;
    /**
     * True from a request's start until its onFinish; only getAuthConfig reads it.
     */
    private boolean loading;

    public static UserAuthManager getInstance() {
        return INSTANCE;
    }

    public boolean isAuthed() {
        // The user's own flag is checked first; only when it is not 1 does the config's is_auth
        // decide. For example, logged out with is_auth 1 in the config gives true.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserInfo().getIs_auth() == 1) {
            return true;
        }
        // Before any config has arrived this is false.
        return authConfig != null && authConfig.isAuth == 1;
    }

    /** Null until the config has arrived; asking starts its load. */
    public AuthConfig getAuthConfig() {
        // The first caller gets null, because the request answers later.
        if (authConfig == null && !loading) {
            load(null, null);
        }
        return authConfig;
    }

    /** Reloads the config for the current user, then answers 200 (or 199 when it failed). */
    public void checkAuth(Activity activity, DialogCallback callback) {
        load(activity, callback);
    }

    private void load(Activity activity, DialogCallback callback) {
        loading = true;
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        // Without an activity, the application context makes the request; the callback is always
        // built on the application context.
        OkhttpRequestUtil.post(activity != null ? activity : AppGlobals.getContext(), ServiceInterface.authConfig, params,
                new JsonHttpCallback<AuthConfig>(AppGlobals.getContext(), AuthConfig.class) {
                    @Override
                    public void onSuccess(AuthConfig response, int id) {
                        authConfig = response;
                        if (callback != null) {
                            callback.onResult(response, 200);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (callback != null) {
                            callback.onResult(null, 199);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Errors are answered the same way as failures, with 199.
                        onFailure(code, message);
                    }

                    @Override
                    public void onFinish(int id) {
                        // Clears the flag, so a later getAuthConfig can retry while the config is
                        // still null.
                        loading = false;
                    }
                });
    }

    /**
     * Gson fills the fields from the JSON names shown; each flag means on when it is 1.
     */
    public static class AuthConfig {
        @SerializedName("is_open_comment_auth")
        private int openCommentAuth;
        @SerializedName("is_open_register_auth")
        private int openRegisterAuth;
        @SerializedName("is_open_login_auth")
        private int openLoginAuth;
        @SerializedName("is_auth")
        private int isAuth;

        public boolean isOpenCommentAuth() {
            return openCommentAuth == 1;
        }

        public boolean isOpenRegisterAuth() {
            return openRegisterAuth == 1;
        }

        public boolean isOpenLoginAuth() {
            return openLoginAuth == 1;
        }

        /**
         * Lets callers mark the cached config as authed, so isAuthed turns true without a reload.
         */
        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }
    }
}
