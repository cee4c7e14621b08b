/*
 * Collects a real name and an ID number, checks them locally, and posts them with the logged-in
 * user's uid to the real-name endpoint. On success the cached user is marked authed and a
 * UserAuthSuccessEvent goes out on the default EventBus, so other screens can react. setAuthType
 * must be called before the view is built, because only the tip text reads it.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.shanwan.virtual.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.event.UserAuthSuccessEvent;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.UserManager;

/**
 * Real-name authentication: name and ID number go to the server; on success the user is marked
 * authed and UserAuthSuccessEvent is posted. authType says what asked for it: 291 login,
 * 292 register, 293 writing a comment.
 */
public class UserAuthenticationDialog extends DialogFragment {
    /**
     * Only 293 changes the tip wording; any other value, including the default 0, shows the
     * general tip.
     */
    private int authType;

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_authentication, container, false);
        ((TextView) view.findViewById(R.id.tv_auth_tip)).setText(authType == 293
                ? "根据相关规定，发表评论前需完成实名认证" : "根据相关规定，请先完成实名认证");
        EditText name = view.findViewById(R.id.et_auth_name);
        EditText idCard = view.findViewById(R.id.et_auth_id_card);
        // Both values are trimmed before submit, so surrounding spaces don't count toward the
        // 18-character check.
        view.findViewById(R.id.tv_auth_submit).setOnClickListener(v -> submit(name.getText().toString().trim(), idCard.getText().toString().trim()));
        view.findViewById(R.id.tv_auth_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    private void submit(String name, String idCard) {
        // The ID is checked only by length, so any 18-character entry goes on to the server. An
        // empty name or a 17- or 19-character ID stops here with a toast.
        if (TextUtils.isEmpty(name) || idCard.length() != 18) {
            ToastUtil.show("请输入正确的姓名和身份证号");
            return;
        }
        // Without a login there is no uid to send. The login flow starts instead, nothing is
        // posted, and the user has to submit again after logging in.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().login(requireContext());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        params.put("real_name", name);
        params.put("id_card", idCard);
        OkhttpRequestUtil.post(requireContext(), ServiceInterface.realNameAuth, params, new ContextHttpCallback(requireContext()) {
            @Override
            public void onSuccess(String response, int id) {
                // The cached user object is changed in place and stored back through setUserInfo,
                // so later reads of is_auth see 1.
                UserBean user = UserManager.getInstance().getUserInfo();
                user.setIs_auth(1);
                UserManager.getInstance().setUserInfo(user);
                ToastUtil.show("认证成功");
                // The event is posted only after the cache update, so subscribers that read
                // UserManager already see the authed user.
                EventBus.getDefault().post(new UserAuthSuccessEvent());
            }

            @Override
            public void onFailure(int code, String message) {
                // The server's failure message is shown as it arrives.
                ToastUtil.show(message);
            }
        });
    }
}
