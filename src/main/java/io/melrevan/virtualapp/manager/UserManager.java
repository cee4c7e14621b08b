/*
 * Holds the logged-in user in memory and mirrors it to preferences as Gson JSON under user_info.
 * The constructor restores it once when the singleton is created, and setUserInfo replaces both
 * copies, so all reads go through getInstance. A user counts as logged in only when its uid string
 * is non-empty, not merely when a bean exists.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * 登录用户。The logged-in UserBean is kept as JSON in preferences, so a login survives restarts.
 */
public class UserManager {

    private static final String USER_INFO_KEY = "user_info";
    private static final String LOGIN_ACTIVITY = "io.melrevan.virtualapp.ui.login.LoginResigterActivity";

    private static volatile UserManager instance;
    private UserBean userBean;

    /**
     * A missing or unparsable stored value leaves userBean null, which reads as logged out.
     */
    private UserManager() {
        String json = PreferenceHelper.getInstance().getString(USER_INFO_KEY);
        if (!TextUtils.isEmpty(json)) {
            try {
                userBean = new Gson().fromJson(json, UserBean.class);
            } catch (Exception e) {
                userBean = null;
            }
        }
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        return userBean != null && !TextUtils.isEmpty(userBean.getShanwanUid());
    }

    public UserBean getUserInfo() {
        return userBean;
    }

    /**
     * A null user logs out.
     */
    public void setUserInfo(UserBean user) {
        userBean = user;
        // Logging out stores an empty string, which the constructor treats as no saved user.
        PreferenceHelper.getInstance().putString(USER_INFO_KEY, user == null ? "" : new Gson().toJson(user));
    }

    /**
     * 0 when logged out or when the age is not a number.
     */
    public int getUserAge() {
        if (userBean == null || TextUtils.isEmpty(userBean.getAge())) {
            return 0;
        }
        try {
            // trim lets " 18 " parse as 18, while "18a" fails and gives 0.
            return Integer.parseInt(userBean.getAge().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Opens the sign-in screen.
     */
    public void login(Context context) {
        Intent intent = new Intent();
        // The login screen is named by a class string, so renaming that activity breaks this
        // without a compile error.
        intent.setClassName(context, LOGIN_ACTIVITY);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs a new task, or
            // Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
