/*
 * newInstance puts the url into the fragment's arguments. initViews reads it back and loads it in
 * a WebView with JavaScript and DOM storage on.
 */
package io.melrevan.virtualapp.ui.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicFragment;

/** Template 6: the tab's url in a WebView; links open in the same view. */
public class MainWebFragment extends BaseLogicFragment {

    public static MainWebFragment newInstance(String url) {
        MainWebFragment fragment = new MainWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_web;
    }

    @Override
    protected void initViews() {
        WebView webView = findView(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // With no arguments or no url, the WebView stays blank and nothing throws.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
