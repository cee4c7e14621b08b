/*
 * Sends a text share intent aimed at the QQ package. The subject is the title, and the text puts
 * title, summary and url on separate lines. shareToQQ and shareToQzone both take the same path,
 * and the result goes to the optional listener tagged "qq".
 */
package bzdevicesinfo;

import android.app.Activity;
import android.content.Intent;

import com.a7723.bzlogin.ShareResultListener;
import com.blankj.utilcode.util.AppUtils;

/**
 * Shares a link to QQ or Qzone through QQ's own share screen. Without QQ installed the listener
 * gets code -6; a share handed to QQ is reported with 20000.
 */
public class QQShareHelper {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final Activity activity;
    private ShareResultListener listener;

    public QQShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setShareResultListener(ShareResultListener listener) {
        this.listener = listener;
    }

    public void shareToQQ(String title, String summary, String url, String imageUrl, String appName) {
        share(title, summary, url);
    }

    public void shareToQzone(String title, String summary, String url, String imageUrl) {
        share(title, summary, url);
    }

    private void share(String title, String summary, String url) {
        // Checked first because starting an intent for a package that isn't installed would throw
        // ActivityNotFoundException.
        if (!AppUtils.isAppInstalled(QQ_PACKAGE)) {
            report(-6, "QQ未安装");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + "\n" + summary + "\n" + url);
        activity.startActivity(intent);
        // Reported as soon as the intent is started; what happens inside QQ is not known here.
        report(20000, "");
    }

    private void report(int code, String error) {
        // When no listener is set, results are dropped.
        if (listener != null) {
            listener.onShareResult("qq", code, error);
        }
    }

    /** QQ's share screen answers nothing back to this helper. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
