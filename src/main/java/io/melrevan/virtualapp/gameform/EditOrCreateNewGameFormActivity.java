/*
 * Creates a new game list on the server from a title and an optional introduction.
 * BaseLogicActivity inflates getLayoutId and then calls setupContent, which binds the views and
 * the submit button. Submitting needs a non-empty trimmed title and posts uid, title and des. The
 * screen closes only on success; a failure leaves the input in place for another try.
 */
package io.melrevan.virtualapp.gameform;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.shanwan.virtual.R;

import java.util.HashMap;
import java.util.Map;

import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 创建游戏单: started from the game detail for a logged-in user; the name and the introduction
 * create the list on the server.
 */
public class EditOrCreateNewGameFormActivity extends BaseLogicActivity {
    private EditText etTitle;
    private EditText etDes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_form;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText("创建游戏单");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etTitle = findViewById(R.id.et_form_title);
        etDes = findViewById(R.id.et_form_des);
        findViewById(R.id.tv_form_submit).setOnClickListener(v -> createForm());
    }

    private void createForm() {
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("请输入游戏单名称");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The uid is read without a login check, so this screen must only be opened for a
        // logged-in user.
        params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        params.put("title", title);
        // The introduction may be empty; it is sent as an empty string.
        params.put("des", etDes.getText().toString().trim());
        OkhttpRequestUtil.post(this, ServiceInterface.createGameMenu, params, new ContextHttpCallback(this) {
            @Override
            public void onSuccess(String response, int id) {
                ToastUtil.show("创建成功");
                // The response body is not read; success only closes the screen.
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }
}
