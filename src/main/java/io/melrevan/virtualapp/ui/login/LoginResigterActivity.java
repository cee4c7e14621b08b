/*
 * Runs a two-step sign-in. sendCode posts the trimmed mobile to sendSmsCode. login then posts the
 * mobile and code to ServiceInterface.login, plus the current uid when someone is already logged
 * in. On success, the returned UserBean replaces the stored user, one of two events is posted
 * depending on isNewUser, and the screen finishes with RESULT_OK. Failures and errors from either
 * request show the server's message as a toast and leave the screen open.
 */
package io.melrevan.virtualapp.ui.login;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.shanwan.virtual.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.event.UserLoginSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserRegisterSuccessEvent;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 登录 with a mobile number and an SMS code. "typeid" 8 binds a mobile to the logged-in user.
 * A success keeps the user in UserManager, posts UserRegisterSuccessEvent for a new user or
 * UserLoginSuccessEvent, and ends with RESULT_OK for the screen that asked.
 */
public class LoginResigterActivity extends BaseLogicActivity {
    public static final int TYPE_BIND_PHONE = 8;

    /**
     * Both fields are assigned in setupContent and read by sendCode and login, which are reachable
     * only through listeners set after them.
     */
    private EditText etPhone;
    private EditText etCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    protected void setupContent() {
        // typeid changes only the title and button text; both modes send the same login request.
        boolean bind = getIntent().getIntExtra("typeid", 0) == TYPE_BIND_PHONE;
        ((TextView) findViewById(R.id.tv_title)).setText(bind ? "绑定手机号" : "登录");
        ((TextView) findViewById(R.id.tv_login)).setText(bind ? "绑定" : "登录");
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.tv_login).setOnClickListener(v -> login());
    }

    private void sendCode() {
        Map<String, Object> params = new HashMap<>();
        // The trimmed mobile is posted as typed, and any failure shows the server's message.
        params.put("mobile", etPhone.getText().toString().trim());
        OkhttpRequestUtil.post(this, ServiceInterface.sendSmsCode, params, new JsonHttpCallback<String>(this, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                ToastUtil.show("验证码已发送");
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void login() {
        String mobile = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Both fields must be non-empty after trimming; otherwise a toast is shown and no request
        // is made.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入手机号和验证码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        // The uid is added only when a user is already logged in.
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        OkhttpRequestUtil.post(this, ServiceInterface.login, params, new JsonHttpCallback<UserBean>(this, UserBean.class) {
            @Override
            public void onSuccess(UserBean user, int id) {
                UserManager.getInstance().setUserInfo(user);
                // Only the string "1" counts as a new user. Any other value, null included, posts
                // UserLoginSuccessEvent.
                EventBus.getDefault().post("1".equals(user.getIsNewUser()) ? new UserRegisterSuccessEvent() : new UserLoginSuccessEvent());
                // RESULT_OK is set only here, so the calling screen receives it only after a
                // successful login.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }
}
