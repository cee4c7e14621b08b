/*
 * Asks the server whether launching a game needs an anti-addiction prompt and answers through
 * AddictionCallback. The check reports false at once unless config entry 1009 equals "1", and
 * network errors and failures also report false. For a nonzero isAuth, the callback gets true
 * before a PreventAddictionDialog is shown, and the dialog is given an action that reports false,
 * so one check can report more than once. For the minor-auth case, config entry 1013 and the
 * preference keys auth_dialog_show_time and auth_dialog_today_count decide whether the dialog is
 * suppressed.
 */
package io.melrevan.virtualapp.manager;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.AddictionBean;
import io.melrevan.virtualapp.dialog.PreventAddictionDialog;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.util.HashMap;

public class AddictionManager {

    private static volatile AddictionManager instance;

    /**
     * Double-checked lazy singleton; the volatile field makes the constructed instance visible to
     * other threads.
     */
    public static AddictionManager getInstance() {
        if (instance == null) {
            synchronized (AddictionManager.class) {
                if (instance == null) {
                    instance = new AddictionManager();
                }
            }
        }
        return instance;
    }


    /**
     * Passes type 0, so the type != 5 part of the dialog's dismiss flag is always true on this
     * path.
     */
    public void checkAddictionDefault(Context context, int gameId, AddictionCallback addictionListener) {
        checkAddiction(context, gameId, 0, addictionListener);
    }

    public void checkAddiction(Context context, int gameId, int type, AddictionCallback addictionListener) {
        // 配置项 1009 不为 "1" 时不做防沉迷检查
        if (!ConfigManager.getInstance().getConfig(1009).equals("1")) {
            // This runs synchronously, before any request is made, so callers must handle a
            // callback that fires during this call.
            addictionListener.onResult(false);
            return;
        }

        // uid is sent only for a logged-in user; anonymous requests carry just game_id and
        // usage_time.
        HashMap<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getUid());
        }
        // Device ids are initialised only when the phone-state permission is granted and the
        // stored IMEI is still empty. They are not put into params here.
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            if (TextUtils.isEmpty(BaseParams.deviceImei)) {
                BaseParams.initDeviceIds(context);
            }
        }
        params.put("game_id", gameId);
        // usage_time is always sent as 0.
        params.put("usage_time", 0);
        OkhttpRequestUtil.post(context, ServiceInterface.preventAddiction,
                params,
                new JsonHttpCallback<AddictionBean>(context, AddictionBean.class) {
                    @Override
                    public void onSuccess(AddictionBean bean, int id) {
                        // isAuth 0 means no prompt: false is reported and no dialog is created.
                        if (bean.getIsAuth() == 0) {
                            addictionListener.onResult(false);
                        } else {
                            boolean isMind = false;
                            // Only isAuth 2 combined with minorAuthClose 1 goes through the
                            // config-1013 throttle and sets isMind; every other nonzero isAuth
                            // shows the dialog with isMind false.
                            if (bean.getIsAuth() == 2 && bean.getMinorAuthClose() == 1) {
                                // Config 1013 "1", or any value other than "2" and "3", always
                                // shows the dialog. "2" suppresses it when auth_dialog_show_time
                                // falls today. "3" also checks that date: if it is today, the
                                // first call with count 0 sets the count to 1 and shows, and later
                                // calls return false. Neither key is written here except that
                                // count.
                                if (!ConfigManager.getInstance().getConfig(1013).equals("1")) {
                                    if (ConfigManager.getInstance().getConfig(1013).equals("2")) {
                                        if (TimeUtils.isToday(PreferenceHelper.getInstance().getLong("auth_dialog_show_time"))) {
                                            addictionListener.onResult(false);
                                            return;
                                        }
                                    } else if (ConfigManager.getInstance().getConfig(1013).equals("3")) {
                                        //一天展示一次
                                        if (TimeUtils.isToday(PreferenceHelper.getInstance().getLong("auth_dialog_show_time"))) {
                                            if (PreferenceHelper.getInstance().getInt("auth_dialog_today_count") != 0) {
                                                addictionListener.onResult(false);
                                                return;
                                            } else {
                                                PreferenceHelper.getInstance().putInt("auth_dialog_today_count", 1);
                                            }
                                        }
                                    }
                                }
                                // true is reported before the dialog is built, and the dialog's
                                // dismiss action can later report false.
                                addictionListener.onResult(true);
                                isMind = true;
                            } else {
                                addictionListener.onResult(true);
                                isMind = false;
                            }
                            PreventAddictionDialog dialog = new PreventAddictionDialog();
                            dialog.setContent(bean.getIsAuth(), bean.getMessage(), bean.getUrl());
                            dialog.setOnDismissAction(() -> {
                                addictionListener.onResult(false);
                            }, isMind && type != 5);
                            // context must be an AppCompatActivity whenever a dialog is due; any
                            // other Context throws ClassCastException here.
                            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(),
                                    PreventAddictionDialog.class.getSimpleName());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Server-side errors report false, the same result as a disabled check.
                        addictionListener.onResult(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        addictionListener.onResult(false);
                    }
                }
        );
    }

    /**
     * onResult(true) is sent when a dialog is about to show; false is sent when no prompt is
     * needed, on any error, or from the dialog's dismiss action.
     */
    public interface AddictionCallback {
        void onResult(boolean isChecked);
    }
}
