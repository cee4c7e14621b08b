/*
 * Walks the app's launch under Robolectric as a scripted loop. Each pass settles the main looper
 * and captures the current screen. It then grants a pending permission request, launches the next
 * started activity, taps a confirming dialog button, or moves the swapped-in Rx computation clock
 * on by one second. The walk ends after 60 passes, on an intent that leaves the app, when the
 * current activity is finishing, or after 15 idle seconds. lastShot makes an unchanged screen with
 * unchanged texts get written only once, and shots numbers the files in order.
 */
package io.melrevan.virtualapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.melrevan.virtualapp.ui.splash.SplashActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.StandInServer;

/**
 * The start command (README, Start): starts the stand-in server, launches the launcher activity,
 * follows the activities the app starts, writes a PNG of each screen to target/screens/ and prints
 * its texts. -Dstart.run=first (default) runs a first start (protocol dialogs are agreed to);
 * -Dstart.run=later a start after the protocol was accepted (ad config, splash ad, timers).
 * Not part of the normal test run: mvn -B -o test -Dtest=StartApp -Dstart.run=first
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    /**
     * This is the action of the intent Android starts for a runtime permission request. Seeing it
     * among started activities means the current activity asked for permissions, not that a screen
     * should be launched.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * clickConfirm tries these button texts in this order and clicks the first shown TextView in
     * the top dialog that matches one of them.
     */
    private static final String[] CONFIRM_WORDS = {"同意", "确定", "允许", "去授权"};
    private final File dir = new File("target/screens");
    /**
     * Counts the screenshots written and becomes each file's two-digit prefix, so the first file
     * is 01-<name>.png.
     */
    private int shots;
    /**
     * Holds the key (screen name plus collected texts) of the last written shot; the same key
     * again skips the next shot.
     */
    private String lastShot;

    @Test
    public void start() throws Exception {
        // Any value other than "later", a misspelling included, gives the first-start run.
        boolean later = "later".equals(System.getProperty("start.run", "first"));
        dir.mkdirs();
        // Rx timers on the computation scheduler now fire only when the loop advances this
        // TestScheduler, so countdowns and delays run on demand instead of in real time.
        TestScheduler timers = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        // Set before any activity is built, so the requests the screens make go to the base URL
        // that StandInServer.start() returned.
        AppConfig.primaryBaseUrl = StandInServer.start();
        if (later) {
            // Both flags are stored before launch so the screens read them as already set; this is
            // the only setup that separates the later run from the first.
            PreferenceHelper.getInstance().putBoolean("isOpenProtocol", true);
            PreferenceHelper.getInstance().putBoolean("RxPermissionsShow", true);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (later) {
            // The splash shows the ad config that an earlier start stored (adOa answers while it
            // already decides), so one start goes first, unseen, to store it.
            Robolectric.buildActivity(SplashActivity.class, intent).setup();
            settle();
            // Drains every activity the unseen start queued, so the walk below sees only what its
            // own launch starts.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            System.out.println("== ad config stored by an earlier start: is_show="
                + PreferenceHelper.getInstance().getBoolean("is_show", false) + " show_time="
                + PreferenceHelper.getInstance().getInt("show_time") + " pull_time="
                + PreferenceHelper.getInstance().getInt("pull_time"));
        }
        System.out.println("== start (" + (later ? "later" : "first") + " run) " + intent);
        // A null result, from an intent without a component, ends the loop before its first pass.
        Activity current = launch(intent);
        int waited = 0;
        // The 60-pass cap ends the walk even if screens or dialogs keep changing.
        for (int step = 0; step < 60 && current != null; step++) {
            settle();
            shoot(current);
            Intent next = shadowOf(app).getNextStartedActivity();
            // A permission request is answered on the current activity instead of being launched,
            // so current stays the same.
            if (next != null && PERMISSIONS.equals(next.getAction())) {
                allow(current);
            } else if (next != null) {
                // A new screen resets the idle count, so each screen gets its own 15 seconds.
                current = launch(next);
                waited = 0;
            } else if (!clickConfirm()) {
                // With waited at 15 after fifteen one-second advances, a screen still waiting,
                // such as a countdown longer than 15 s, ends the walk on that screen.
                if (current.isFinishing() || waited >= 15) {
                    break;
                }
                timers.advanceTimeBy(1, TimeUnit.SECONDS);
                waited++;
            }
        }
        System.out.println("== end on " + (current == null ? "nothing" : current.getClass().getSimpleName()));
        // Restores RxJava's default schedulers so nothing later in the same JVM keeps this
        // TestScheduler.
        RxJavaPlugins.reset();
    }

    /** The runtime permission request the app made: agreed to, as the dialogs are. */
    private void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted.
        int[] results = new int[request.requestedPermissions.length];
        // Granting on the shadow application as well makes later checkSelfPermission calls agree
        // with the result delivered below.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        System.out.println("   allow " + String.join(", ", request.requestedPermissions));
        // Called directly because Robolectric shows no system permission screen that would deliver
        // the result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Activity launch(Intent intent) throws Exception {
        // An intent without a component, such as an implicit one handled by another app, can't be
        // built as an activity class here, so the walk ends.
        if (intent.getComponent() == null) {
            System.out.println("-> " + intent + " (outside the app)");
            return null;
        }
        System.out.println("-> " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the returned activity is already on screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the server's answers and posted work reach the main thread. */
    private void settle() throws InterruptedException {
        // Eight rounds of idling plus a 100 ms sleep give about 0.8 s of real time for answers on
        // network threads to post back; the final idle runs whatever the last sleep let in.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can still return a dismissed dialog, so the isShowing check makes a
        // closed dialog count as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private boolean clickConfirm() {
        Dialog dialog = topDialog();
        if (dialog == null) {
            return false;
        }
        // Because the words are tried in array order, a dialog holding both 同意 and 确定 gets 同意
        // clicked.
        for (String word : CONFIRM_WORDS) {
            View button = find(dialog.getWindow().getDecorView(), word);
            if (button != null) {
                System.out.println("   click " + word);
                button.performClick();
                return true;
            }
        }
        return false;
    }

    private View find(View view, String text) {
        // isShown skips hidden views, and contentEquals needs the whole text, so a label with
        // extra characters around the word does not match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shoot(Activity activity) throws Exception {
        Dialog dialog = topDialog();
        View decor = activity.getWindow().getDecorView();
        // An anonymous dialog class has an empty simple name, so it shows up as, for example,
        // SplashActivity+Dialog.
        String name = activity.getClass().getSimpleName() + (dialog == null ? "" : "+" + dialogName(dialog));
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // The key is the name followed by the list's toString. A screen whose texts change, such
        // as a countdown digit, is shot again; an unchanged screen is not.
        String key = name + texts;
        if (key.equals(lastShot)) {
            return;
        }
        lastShot = key;
        // A decor that is not yet laid out has size 0, which createBitmap rejects, so at least 1×1
        // is used.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            // A translucent black wash with alpha 0x99 dims the activity before the dialog is
            // drawn over it.
            canvas.drawColor(0x99000000);
            canvas.save();
            // The dialog's window is separate from the activity's decor, so it is centred by hand:
            // a 1080-wide screen and a 900-wide dialog give an x offset of 90.
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        // For example, the third shot of SplashActivity+Dialog is written to
        // 03-SplashActivity_Dialog.png; '+' is replaced only in the file name.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name.replace('+', '_')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen " + name + " -> " + file);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private String dialogName(Dialog dialog) {
        return dialog.getClass().getSimpleName().isEmpty() ? "Dialog" : dialog.getClass().getSimpleName();
    }

    private void collect(View view, List<String> texts) {
        // A hidden group is skipped with all its children, so texts of views that are not shown
        // never enter the key or the printout.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out so blank labels don't change the key.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
