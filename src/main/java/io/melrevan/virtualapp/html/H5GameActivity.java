package io.melrevan.virtualapp.html;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * H5 游戏: the game "h5Link" in a WebView under its "title".
 */
public class H5GameActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra("h5Link");
        if (url != null) {
            WebView webView = findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }
}
