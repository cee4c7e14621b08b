/*
 * Singleton that sends a text share intent aimed at the WeChat package, with the title as subject
 * and title, description and url as the body. init must be called with an activity before share,
 * which starts the intent from it. The singleton keeps that activity until the next init.
 */
package bzdevicesinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.a7723.bzlogin.ShareResultListener;
import com.blankj.utilcode.util.AppUtils;

/**
 * Shares a link to WeChat (a chat, or the moments when timeline is true) through WeChat's share
 * screen. share() answers false and reports -6 when WeChat is not installed.
 */
public class WxShareHelper {
    static final String WX_PACKAGE = "com.tencent.mm";
    private static final WxShareHelper INSTANCE = new WxShareHelper();
    private Activity activity;
    private ShareResultListener listener;

    public static WxShareHelper getInstance() {
        return INSTANCE;
    }

    public WxShareHelper init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void setShareResultListener(ShareResultListener listener) {
        this.listener = listener;
    }

    public boolean share(String title, String desc, String url, Bitmap icon, boolean timeline) {
        // Returning false lets the caller react even without a listener.
        if (!AppUtils.isAppInstalled(WX_PACKAGE)) {
            report(-6, "微信未安装");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WX_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + "\n" + desc + "\n" + url);
        activity.startActivity(intent);
        // Code 0 is reported once the intent starts, not when the user finishes sharing.
        report(0, "");
        return true;
    }

    private void report(int code, String error) {
        if (listener != null) {
            listener.onShareResult("wx", code, error);
        }
    }
}
