/*
 * Drives the download bar of GameDetailActivity through its own buttons under Robolectric, against
 * the local HTTP server that StandInServer starts. setUp points the app at that server, signs a
 * user in, sends real-name data, loads remote config and resets state that libraries keep in
 * statics. Each test opens the page for a game id through open, taps tv_start, progressBar or
 * tv_down_state, and polls with waitFor until work on other threads has posted its result to the
 * main looper. Results are read from the bar's texts, DownloadStrategyHelper's status and
 * progress, BlackBoxCore's installed apps and the intents the app started. Downloaded files and
 * server reservations outlive a test, so some tests clear them first.
 */
package io.melrevan.virtualapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.activeandroid.ActiveAndroid;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shanwan.virtual.R;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.GamePackageInfo;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.dialog.PreventAddictionDialog;
import io.melrevan.virtualapp.download.strategy.ApkPathHelper;
import io.melrevan.virtualapp.download.strategy.DownloadStrategyHelper;
import io.melrevan.virtualapp.download.strategy.DownloadTask;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.zip.ZipInputStream;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.FileUtils;

/**
 * The download bar of the game detail page, driven by its buttons against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadProgressViewTest {

    private Application app;
    /**
     * The page opened by open, kept so tearDown can close it. A test that closes it itself and
     * reopens replaces it.
     */
    private ActivityController<GameDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        // StandInServer.start returns the base URL that every app request then uses. A chunk delay
        // of 0 lets downloads run at full speed unless a test raises it.
        AppConfig.primaryBaseUrl = StandInServer.start();
        StandInServer.setDownloadChunkDelay(0);
        app = RuntimeEnvironment.getApplication();
        Utils.init(app); // utilcode keeps the first test's application otherwise (Robolectric starts no provider to init it)
        ActiveAndroid.initialize(app);
        // Granted up front so no permission request stands between a tap and the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // A signed-in, verified adult: the anti-addiction check lets the start through.
        String body = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + "user/login")
                .post(new FormBody.Builder().add("mobile", "13800001234").add("code", "1234").build()).build())
                .execute().body().string();
        // The login reply's data object becomes the current UserBean. Its uid goes with the
        // real-name request so the anti-addiction check sees a verified user.
        JsonObject user = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        UserManager.getInstance().setUserInfo(new Gson().fromJson(user, UserBean.class));
        new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + "user/realNameAuth")
                .post(new FormBody.Builder().add("uid", user.get("uid").getAsString()).add("real_name", "张三")
                        .add("id_card", "110101199003077777").build()).build()).execute().close();
        ConfigManager.getInstance().init(app);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>()); // it keeps the first test's file roots
        // setUp is held until remote config 1009 reads "1"; waitFor fails the setup if it never
        // does.
        waitFor(() -> "1".equals(ConfigManager.getInstance().getConfig(1009)));
    }

    @After
    public void tearDown() {
        // Null when a test failed before it opened a page, leaving nothing to close.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the detail page for the game id sent as the "id" extra and runs it through setup to
     * the resumed state. It then waits until the bar reports VISIBLE before handing it back.
     */
    private View open(int gameId) {
        Intent intent = new Intent(app, GameDetailActivity.class).putExtra("id", gameId);
        controller = Robolectric.buildActivity(GameDetailActivity.class, intent).setup();
        View bar = controller.get().findViewById(R.id.game_detail_download_progress);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        return bar;
    }

    /**
     * Tries up to 400 rounds. Each round idles the main looper and sleeps 20 ms, so the wait is at
     * most about eight seconds. Callbacks posted from other threads reach the views only when
     * Robolectric idles the looper. The final idle and hard assert make a condition that never
     * comes true fail the test instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Finds the TextView by id under the given root. Robolectric's findViewById returns null when
     * the root lacks it, so the getText call would then throw.
     */
    private static String text(View bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    @Test
    public void startDownloadsInstallsIntoTheSpaceAndLaunches() {
        // Game 102 is the package com.example.blockfarm, which is downloaded and installed into
        // the space.
        View bar = open(102);
        assertEquals("启动游戏", text(bar, R.id.tv_start));

        bar.findViewById(R.id.tv_start).performClick();

        // The install into the space marks the end of download and install. The appStart 1 status
        // is then 10, and the button shows the start label again.
        waitFor(() -> BlackBoxCore.get().getInstalledAppInfo("com.example.blockfarm", 0) != null);
        assertEquals(10, DownloadStrategyHelper.getStatus("com.example.blockfarm", 1));
        assertEquals("启动游戏", text(bar, R.id.tv_start));
        assertEquals(View.GONE, bar.findViewById(R.id.progressBar).getVisibility()); // no finished bar over the button
        // The same tap also launched the game in the space for user 0.
        assertTrue(BlackBoxCore.get().isProcessAlive("com.example.blockfarm", 0));
        controller.pause().stop().destroy();
        assertEquals("启动游戏", text(open(102), R.id.tv_start)); // a copy in the space alone stays appStart 1
    }

    @Test
    public void progressTapPausesAndResumes() throws InterruptedException {
        // A 40 ms delay per chunk keeps the download slow enough to be caught while it runs.
        StandInServer.setDownloadChunkDelay(40);
        View bar = open(104);
        bar.findViewById(R.id.tv_start).performClick();
        // Status 14 with the first progress element above zero marks a download that is moving.
        // The pause below must turn it into 13, with the first element still below the second.
        waitFor(() -> DownloadStrategyHelper.getStatus("com.example.bubble", 1) == 14
                && DownloadStrategyHelper.getProgress("com.example.bubble", 1)[0] > 0);

        bar.findViewById(R.id.progressBar).performClick();

        waitFor(() -> DownloadStrategyHelper.getStatus("com.example.bubble", 1) == 13);
        assertEquals("继续", text(bar, R.id.tv_down_state));
        long[] paused = DownloadStrategyHelper.getProgress("com.example.bubble", 1);
        assertTrue(paused[0] > 0 && paused[0] < paused[1]);

        // The delay goes back to 0 so the resumed download can finish within waitFor's limit.
        StandInServer.setDownloadChunkDelay(0);
        Thread.sleep(600);
        // While paused, the tv_down_state label is what resumes the download.
        bar.findViewById(R.id.tv_down_state).performClick();

        waitFor(() -> BlackBoxCore.get().getInstalledAppInfo("com.example.bubble", 0) != null);
    }

    @Test
    public void unwritableStorageShowsTheError() throws Exception {
        // A plain file is created where the game's directory path lies, so the download cannot
        // write there. The bar then shows the retry message, and the status is 13, as after a
        // pause.
        File gameDir = new File(ApkPathHelper.getGameFile("com.example.blockfarm"));
        gameDir.getParentFile().mkdirs();
        assertTrue(gameDir.createNewFile());
        View bar = open(102);

        bar.findViewById(R.id.tv_start).performClick();

        waitFor(() -> "失败请重试".equals(text(bar, R.id.tv_down_state)));
        assertEquals(13, DownloadStrategyHelper.getStatus("com.example.blockfarm", 1));
    }

    @Test
    public void aMissingFileShowsTheErrorAndATapRetries() {
        // The server answers 404 for game 110's file, and that code is shown in the state text.
        View bar = open(110); // its file is gone from the server
        bar.findViewById(R.id.tv_start).performClick();

        waitFor(() -> "下载失败(404)".equals(text(bar, R.id.tv_down_state)));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tv_down_state).getVisibility());
        // The failed task is held so that, after the retry tap, a new task object at index 0
        // proves the download was started again.
        DownloadTask failed = FeDownloadManager.getInstance().getDownloadTasks().get(0);
        bar.findViewById(R.id.tv_down_state).performClick();
        waitFor(() -> FeDownloadManager.getInstance().getDownloadTasks().get(0) != failed);
    }

    /** The device's older copy of game 108, signed by the given certificate. */
    private PackageInfo olderCopy(byte[] certificate) {
        // A device copy of com.example.fishing at versionCode 90, with one signature built from
        // the given raw bytes through ShadowSigningInfo. The app's check compares it with the
        // signer of the file on the server.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.fishing";
        info.versionCode = 90;
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[]{new Signature(certificate)});
        return info;
    }

    @Test
    public void aLocalUpdateChecksTheSignatureThenInstalls() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // First a certificate unlike the served one: the tap brings up a dialog, its negative
        // button is pressed, and the start button stays visible.
        pm.installPackage(olderCopy("CN=someone else".getBytes()));
        View bar = open(108);
        assertEquals("更新游戏", text(bar, R.id.tv_start));
        bar.findViewById(R.id.tv_start).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tv_start).getVisibility());

        // The same copy signed by the store's signer, as in the served file.
        byte[] served = new OkHttpClient().newCall(new Request.Builder()
                .url(AppConfig.primaryBaseUrl + "game/download?pkg=com.example.fishing").build()).execute().body().bytes();
        // Walks the served APK's zip entries until META-INF/CERT.RSA and reads that entry's bytes
        // as the certificate. getNextEntry returns null at the end, so a file without the entry
        // would end in a NullPointerException.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(served));
        while (!zip.getNextEntry().getName().equals("META-INF/CERT.RSA")) {
        }
        pm.installPackage(olderCopy(zip.readAllBytes()));
        bar.findViewById(R.id.tv_start).performClick();

        // With matching certificates the tap goes on to the system installer, an intent of the APK
        // MIME type.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void gameOnTheDeviceOpensItsLocalCopy() {
        // The space records the game and the device has its package: it counts as appStart 2.
        File record = new File(BEnvironment.getAppDir("com.example.bubble"), AppConfig.GAME_ID_LOCAL_RECORD_KEY);
        // Writes GamePackageInfo(104) into the space's app directory for com.example.bubble. The
        // package is then added to the shadow package manager with a MAIN/LAUNCHER activity, so a
        // launch intent for com.example.bubble.Main can be resolved.
        FileUtils.writeSerializableToFile(new GamePackageInfo(104), record);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.bubble";
        info.versionCode = 240;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName("com.example.bubble", "com.example.bubble.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        View bar = open(104);
        assertEquals("本地打开", text(bar, R.id.tv_start));

        bar.findViewById(R.id.tv_start).performClick();

        waitFor(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && main.equals(started.getComponent());
        });
        // Opening the device's copy starts no download: the appStart 2 status stays 0.
        assertEquals(0, DownloadStrategyHelper.getStatus("com.example.bubble", 2));
    }

    @Test
    public void localCopyGameDownloadsAndOpensTheSystemInstaller() {
        View bar = open(108); // appStart 2: a local copy for the device, not the space
        assertEquals("下载游戏", text(bar, R.id.tv_start));

        bar.findViewById(R.id.tv_start).performClick();

        // The finished download goes to the system installer as an ACTION_VIEW intent of the APK
        // type. Its data path ends with the name of the downloaded file, and nothing is installed
        // into the space.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = DownloadStrategyHelper.getDownloadFile("com.example.fishing", 2);
        assertTrue(apk.exists() && install.getData().getPath().endsWith(apk.getName()));
        assertEquals(null, BlackBoxCore.get().getInstalledAppInfo("com.example.fishing", 0));

        assertEquals("下载游戏", text(bar, R.id.tv_start)); // left uninstalled: a tap installs the downloaded file
        // The file is already on disk, so this tap leads straight to another installer intent.
        bar.findViewById(R.id.tv_start).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void bookingGameIsReservedAndCancelled() throws Exception {
        // Start unreserved, whatever earlier tests left on the shared server and in the manager.
        new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + "reservation/cancel")
                .post(new FormBody.Builder().add("game_id", "103").build()).build()).execute().close();
        // After the server-side cancel, the manager's list is reloaded through a throwaway
        // AppCompatActivity so it holds no stale reservation before the page opens.
        GameReservationManager.getInstance().loadReservationList(Robolectric.setupActivity(AppCompatActivity.class), false);
        View bar = open(103);
        GameReservationManager.getInstance().loadReservationList(controller.get(), false);
        assertEquals("预约游戏", text(bar, R.id.tv_start));
        assertEquals("预约加速", text(controller.get().getWindow().getDecorView(), R.id.tv_expand_reservation_game));

        bar.findViewById(R.id.tv_start).performClick();
        // The tap shows the reservation dialog. tv_without_phone_reservation books the game
        // without sending a phone number.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_without_phone_reservation).performClick();

        waitFor(() -> "已预约".equals(text(bar, R.id.tv_start)));
        // The label has changed, but the manager learns of the booking only after its list is
        // reloaded from the server.
        GameReservationManager.getInstance().loadReservationList(controller.get(), false);
        waitFor(() -> GameReservationManager.getInstance().isBookedGame(103));

        // The 加速 reservation is apart from the plain one: claimed and cancelled on its own.
        controller.pause().stop().destroy();
        // The page is reopened so the reservation section starts from freshly loaded state.
        View reopened = open(103);
        View page = controller.get().getWindow().getDecorView();
        assertEquals("预约加速", text(page, R.id.tv_expand_reservation_game));
        page.findViewById(R.id.ll_expand_reservation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_without_phone_reservation).performClick();
        waitFor(() -> "已预约加速".equals(text(page, R.id.tv_expand_reservation_game)));
        // A tap on ll_expand_reservation while it is claimed cancels it without a dialog.
        page.findViewById(R.id.ll_expand_reservation).performClick();
        waitFor(() -> "预约加速".equals(text(page, R.id.tv_expand_reservation_game)));

        // A tap on tv_start while the game is booked cancels the plain reservation. The list
        // reload below confirms it is gone on the server too.
        reopened.findViewById(R.id.tv_start).performClick();

        waitFor(() -> "预约游戏".equals(text(reopened, R.id.tv_start)));
        GameReservationManager.getInstance().loadReservationList(controller.get(), false);
        ShadowLooper.idleMainLooper();
        assertFalse(GameReservationManager.getInstance().isBookedGame(103));
    }

    @Test
    public void aDownloadEndOrReloadUnderAScreenOfAnotherKindKeepsTheAppRunning() {
        // The app's notifier callbacks run while a screen of another kind is on top. The test
        // passes only if neither onComplete nor onError throws.
        ActivityController<ComponentActivity> top = Robolectric.buildActivity(ComponentActivity.class).setup(); // not an app-compat screen
        GameDownloadBean download = new GameDownloadBean(new Gson().fromJson(
                "{\"id\":108,\"apk_name\":\"com.example.fishing\",\"pkg_type\":4}", GameDetailBean.class));
        // onComplete gets game 108 and the path of its appStart 2 download file.
        FeDownloadManager.getInstance().getNotifier().onComplete(download, DownloadStrategyHelper.getDownloadFile("com.example.fishing", 2).getPath());

        // A cached download record is stored first, so the onError call can be shown to remove it.
        CacheDiskUtils.getInstance().put("last_game_download_info", download);
        FeDownloadManager.getInstance().getNotifier().onError(9011, "");
        ShadowLooper.idleMainLooper();
        assertEquals(null, CacheDiskUtils.getInstance().getSerializable("last_game_download_info")); // cleaned up, to load again
        top.pause().stop().destroy();
    }

    @Test
    public void aPhoneReservationSendsTheTypedNumberOfAUserWithoutAStoredOne() throws Exception {
        // One form body serves both cancel requests, before and after the test.
        FormBody game = new FormBody.Builder().add("game_id", "103").build();
        new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + "reservation/cancel").post(game).build()).execute().close();
        GameReservationManager.getInstance().loadReservationList(Robolectric.setupActivity(AppCompatActivity.class), false);
        View bar = open(103);
        // The uid is used to ask the server which phone number came with this user's reservation
        // of game 103.
        String uid = UserManager.getInstance().getUserInfo().getShanwanUid();
        bar.findViewById(R.id.tv_start).performClick(); // the dialog shows the user's stored number, and sends it
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_reservation).performClick();
        waitFor(() -> "13800001234".equals(StandInServer.reservationPhone(uid, "103")));
        // A tap on the booked game cancels it, so it can be booked again with a typed number.
        bar.findViewById(R.id.tv_start).performClick(); // cancels
        waitFor(() -> "预约游戏".equals(text(bar, R.id.tv_start)));
        // With no stored mobile, the dialog's et_phone field has to be filled in by hand.
        UserManager.getInstance().getUserInfo().setMobile(null);

        bar.findViewById(R.id.tv_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13900005678");
        dialog.findViewById(R.id.tv_phone_reservation).performClick();

        waitFor(() -> "13900005678".equals(StandInServer.reservationPhone(uid, "103")));
        // After the typed-number reservation an AlertDialog appears, and its message text contains
        // 短信.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString().contains("短信")); // the notice was taken
        // The reservation is cancelled on the server so later tests start with the game unbooked.
        new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + "reservation/cancel").post(game).build()).execute().close();
    }

    @Test
    public void addictionCheckStopsTheStartOfAUserWhoIsNotSignedIn() {
        UserManager.getInstance().setUserInfo(null);
        // The download files are deleted so that a file left by another test cannot send the tap
        // past the check.
        DownloadStrategyHelper.deleteDownloadFiles("com.example.blockfarm", 1); // other tests' downloads outlive them
        View bar = open(102);

        bar.findViewById(R.id.tv_start).performClick();

        // The tap shows PreventAddictionDialog as a fragment tagged with its simple class name. No
        // download starts: the status stays 0 and the label is unchanged.
        waitFor(() -> controller.get().getSupportFragmentManager()
                .findFragmentByTag(PreventAddictionDialog.class.getSimpleName()) != null);
        assertEquals(0, DownloadStrategyHelper.getStatus("com.example.blockfarm", 1));
        assertEquals("启动游戏", text(bar, R.id.tv_start));
    }
}
