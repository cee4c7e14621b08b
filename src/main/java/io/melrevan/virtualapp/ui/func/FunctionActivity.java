/*
 * Reads an integer type and string extras from the intent and turns the shared web layout into one
 * of several pages. setupContent first wires the title bar through showPage without a url, then
 * picks the title and body by type and applies an optional title colour. Last, it loads url in the
 * WebView when url starts with http, or shows it as plain text otherwise. showPage is static, so
 * other activities that use the same layout can reuse it.
 */
package io.melrevan.virtualapp.ui.func;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import bzdevicesinfo.ToastUtil;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.home.GameLibraryFragment;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * 功能页. "type" 33 is a web page: "content" is its title, "url" the page, "title_color" the
 * title's colour. 27 (权限说明) and 28 (隐私政策) pass the statement as "content": a link is loaded,
 * any other text is shown as it is. 34 (游戏) shows the game library, 37 the teenager-mode switch.
 */
public class FunctionActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        int type = getIntent().getIntExtra("type", 0);
        String content = getIntent().getStringExtra("content");
        String url = getIntent().getStringExtra("url");
        // Called with a null title and url only to get the title view and wire the back button;
        // the page itself loads further down.
        TextView tvTitle = showPage(this, null, null);
        if (type == 27 || type == 28) {
            tvTitle.setText(type == 27 ? "权限说明" : "隐私政策");
            // For 27 and 28 the content extra replaces url, so any "url" extra is ignored for
            // these types.
            url = content;
        } else if (type == 34) {
            tvTitle.setText("游戏");
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, GameLibraryFragment.newInstance()).commit();
        } else if (type == 37) {
            tvTitle.setText("青少年模式");
            showTeenagerModel();
        } else {
            // Every other type, including 33 and the default 0, uses content as the title.
            tvTitle.setText(content);
        }
        String titleColor = getIntent().getStringExtra("title_color");
        // Only values starting with # are tried. Color.parseColor throws on a malformed value such
        // as "#12"; the catch keeps the title in its layout colour.
        if (!TextUtils.isEmpty(titleColor) && titleColor.startsWith("#")) {
            try {
                tvTitle.setTextColor(Color.parseColor(titleColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A value starting with http goes to the WebView. Any other non-empty text, such as a
        // statement passed for 27 or 28, is shown in tv_content, which is made visible only here.
        if (url != null && url.startsWith("http")) {
            showPage(this, null, url);
        } else if (!TextUtils.isEmpty(url)) {
            TextView tvContent = findViewById(R.id.tv_content);
            tvContent.setText(url);
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 青少年模式 (AppConfig.teenager_model): a password turns the mode on and is kept as
     * AppConfig.teenagerPassword; only that password turns it off.
     */
    private void showTeenagerModel() {
        // Inflated into fl_container and attached there, the same container the game library
        // fragment is added to.
        View page = getLayoutInflater().inflate(R.layout.layout_teenager_model, findViewById(R.id.fl_container));
        // on is read once when the page opens; the button label and the check in the listener both
        // use this snapshot.
        boolean on = PreferenceHelper.getInstance().getBoolean(AppConfig.teenager_model, false);
        EditText etPassword = page.findViewById(R.id.et_password);
        TextView tvConfirm = page.findViewById(R.id.tv_confirm);
        tvConfirm.setText(on ? "关闭青少年模式" : "开启青少年模式");
        tvConfirm.setOnClickListener(v -> {
            String password = etPassword.getText().toString();
            // An empty input always fails first. When turning the mode off, the input must also
            // equal the stored password. When turning it on, any non-empty input is accepted.
            if (TextUtils.isEmpty(password) || on && !password.equals(PreferenceHelper.getInstance().getString(AppConfig.teenagerPassword))) {
                ToastUtil.show(TextUtils.isEmpty(password) ? "请输入密码" : "密码错误");
                return;
            }
            // The entered password is stored on every success: turning off writes back the same
            // value, and turning on stores a new one. Then the flag is flipped and the screen
            // closes.
            PreferenceHelper.getInstance().putString(AppConfig.teenagerPassword, password);
            PreferenceHelper.getInstance().putBoolean(AppConfig.teenager_model, !on);
            finish();
        });
    }

    /**
     * Sets up the title bar of activity_screen_web (its back button closes the screen, a non-null
     * title is shown) and loads url, when there is one, in its WebView. Returns the title view.
     */
    public static TextView showPage(BaseLogicActivity activity, CharSequence title, String url) {
        TextView tvTitle = activity.findViewById(R.id.tv_title);
        if (title != null) {
            tvTitle.setText(title);
        }
        activity.findViewById(R.id.iv_back).setOnClickListener(v -> activity.finish());
        // A null url leaves the WebView untouched. A plain WebViewClient keeps link navigation
        // inside this view rather than handing it to a browser.
        if (url != null) {
            WebView webView = activity.findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
        return tvTitle;
    }
}
