/*
 * Shows toasts with the application context and always on the main thread.
 */
package bzdevicesinfo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import io.melrevan.virtualapp.AppGlobals;

/** Short toasts from any thread, shown on the main thread with the application context. */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        // Empty messages, and calls made before the application is set, are ignored silently.
        if (TextUtils.isEmpty(msg) || AppGlobals.getApplication() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread the call re-posts itself, so the checks run again on the main
            // thread before the toast is shown.
            MAIN.post(() -> show(msg));
        }
    }
}
