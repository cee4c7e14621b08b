package io.melrevan.virtualapp.ui.feedback;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 客服: the service page "url" in a WebView.
 */
public class KeFuWebActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText("在线客服");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            WebView webView = findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }
}
