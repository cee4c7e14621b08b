/*
 * Robolectric tests of the plugin start screen, and of the wait screen that leads to it, when a
 * game runs in a separate plugin package. Each screen gets a "package_name" extra and, through
 * pluginScreen, a Bundle under "sw_sender" that carries a HostBinder; that binder records every
 * launch it is asked for in launches. setUp runs RxJava's io work inline and installs GAME both in
 * the shadow package manager and in the BlackBoxCore engine for user 0. pluginScreen fills screens
 * and tearDown empties it back out of the engine, so the two must stay paired. Tests drive the
 * main looper by hand, and waitFor polls for results that other threads post.
 */
package io.melrevan.virtualapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;
import com.shanwan.virtual.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVMRuntime;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import bzdevicesinfo.HostBinderInterface;
import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.aidlserver.HostBinder;
import io.melrevan.virtualapp.aidlserver.PluginBinder;
import io.melrevan.virtualapp.download.strategy.DownloadStrategyHelper;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.StandInServer;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;

@RunWith(RobolectricTestRunner.class)
public class PluginScreenTest {

    /**
     * Installed for every test in setUp; tests about other packages set those up themselves.
     */
    private static final String GAME = "com.example.puzzle";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Package names handed to the host's launch, in call order, including calls the host does not
     * forward; JUnit builds a new instance per test, so it starts empty each time.
     */
    private final List<String> launches = new ArrayList<>();
    /**
     * Every screen built through pluginScreen, kept so tearDown can detach its uiListener from the
     * engine.
     */
    private final List<PluginStartActivity> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // With trampoline, io-scheduled work runs on the thread that subscribes, so its effects
        // are in place once the main looper is idled; tearDown undoes this with
        // RxJavaPlugins.reset.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Storage permission is held by default; theHostIsAskedOnceStoragePermissionIsHeld denies
        // it again on purpose.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.sourceDir = "/data/app/" + GAME + "/base.apk";
        // The package is made known to the shadow package manager before the engine installs it on
        // the next line.
        shadowOf(app.getPackageManager()).installPackage(info);
        BlackBoxCore.get().installPackageAsUser(GAME, 0);
        // Stopping straight after the install leaves no GAME process alive, which
        // pluginScreenWithoutHostSaysSoAndCloses checks with isProcessAlive.
        BlackBoxCore.get().stopPackage(GAME, 0);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        for (PluginStartActivity screen : screens) { // the engine outlives the test
            // Without this, listeners of screens from earlier tests would still get the engine's
            // events in later tests.
            BlackBoxCore.get().removelistener(screen.uiListener);
        }
    }

    /**
     * Polls at most 400 times with a 20 ms sleep in between, about 8 s in all, idling the main
     * looper each round so that callbacks posted from worker threads run; if the condition is
     * still false, the final assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than letting the poll end early.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The plugin screen for a game, linked to a host that counts the launches asked of it and answers them or not. */
    private ActivityController<PluginStartActivity> pluginScreen(String packageName, boolean answer) {
        Bundle sender = new Bundle();
        // launch records the name before it checks answer, so launches counts every request, even
        // those that never reach the real HostBinder.
        sender.putBinder("host_binder", new HostBinder() {
            @Override
            public void launch(String permission, String name, String installType, boolean fromPlugin) throws RemoteException {
                launches.add(name);
                if (answer) {
                    super.launch(permission, name, installType, fromPlugin);
                }
            }
        });
        // setup() drives create, start and resume, so the screen's start logic has run before the
        // controller is returned.
        ActivityController<PluginStartActivity> controller = Robolectric.buildActivity(PluginStartActivity.class,
                new Intent(app, PluginStartActivity.class).putExtra("package_name", packageName).putExtra("sw_sender", sender)).setup();
        screens.add(controller.get());
        return controller;
    }

    /** A 64-bit game on a 32-bit host: the detail page's start goes through the wait screen to the plugin. */
    @Test
    public void detailStartsA64BitGameInThePluginThroughTheHostLink() throws Exception {
        AppConfig.primaryBaseUrl = StandInServer.start();
        StandInServer.setDownloadChunkDelay(0);
        Utils.init(app); // utilcode keeps the first test's application otherwise
        // A 32-bit host makes a 64-bit game go through the plugin rather than the local engine.
        ShadowVMRuntime.setIs64Bit(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.arch64";
        // Listing the plugin package tells the host that the plugin is installed, so the start is
        // sent to it rather than to a plugin install.
        shadowOf(app.getPackageManager()).installPackage(plugin);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(app, GameDetailActivity.class).putExtra("id", 102)).setup().get();
        View start = detail.findViewById(R.id.tv_start);
        waitFor(start::isShown);

        start.performClick();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Robolectric only records started activities, so the wait screen is built by hand from
        // the recorded intent.
        Robolectric.buildActivity(PluginWaitActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The wait screen in turn asks for a screen in the plugin package, checked on the next
        // lines.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.arch64", intent.getComponent().getPackageName());
        PluginStartActivity screen = Robolectric.buildActivity(PluginStartActivity.class, intent).setup().get();
        // Runs main-thread tasks posted up to 200 ms ahead, such as the delayed steps of the
        // plugin screen's start.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        waitFor(screen::isFinishing);
        // The plugin screen runs in this same JVM, so the game it started is visible in the shared
        // engine.
        assertTrue(BlackBoxCore.get().isProcessAlive("com.example.blockfarm", 0));
        assertTrue(MultiProcessSp.getInstance().getLong(AppConfig.GAME_START_TIME, 0L) > 0);
        DownloadStrategyHelper.clearTask("com.example.blockfarm", 1); // the download manager outlives the test

        // the next start: the host tells the plugin to launch the game it opened, not to install it again
        List<String> actions = new ArrayList<>();
        // The host binder arrives through the plugin's intent; the plugin must register its
        // PluginBinder with a "binding_plugin_binder" bundle before launch, or the host would have
        // no plugin to tell.
        HostBinderInterface host = HostBinderInterface.Stub.asInterface(intent.getBundleExtra("sw_sender").getBinder("host_binder"));
        Bundle binding = new Bundle();
        binding.putString("type", "binding_plugin_binder");
        binding.putBinder("plugin_binder", new PluginBinder(event -> actions.add(event.action)));
        host.sendBundle(binding);
        // fromPlugin is true and the game is already installed, so exactly one "LAUNCH" action is
        // expected, with no install.
        host.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.example.blockfarm", "line_apk", true);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("LAUNCH"), actions);
    }

    /** A 64-bit game's desktop shortcut, started in a new process, starts the game in the server's plugin. */
    @Test
    public void shortcutOfA64BitGameStartsItInTheServersPlugin() throws Exception {
        AppConfig.primaryBaseUrl = StandInServer.start();
        // Points utilcode at this test's application again.
        Utils.init(app);
        ShadowVMRuntime.setIs64Bit(false);
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.arch64";
        shadowOf(app.getPackageManager()).installPackage(plugin);
        Field held = ArchInfoManager.class.getDeclaredField("instance"); // a new process holds no plugin info
        held.setAccessible(true);
        // Setting the static instance to null makes getInstance build a new manager whose archInfo
        // is still unset.
        held.set(null, null);
        // Protocol accepted and ad off, so the splash moves on at once without dialogs or timers.
        PreferenceHelper.getInstance().putBoolean("isOpenProtocol", true);
        PreferenceHelper.getInstance().putBoolean("is_show", false);
        // The BC uri names GAME's main intent and hoverParams carries game_id "12" as a string;
        // both are expected to reach the plugin screen.
        Intent shortcut = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("isShortcut", true).putExtra("is64bit", true)
                .putExtra("_BC_|_uri_", new Intent(Intent.ACTION_MAIN).setPackage(GAME).toUri(0))
                .putExtra("hoverParams", "{\"game_id\":\"12\"}");

        Robolectric.buildActivity(SplashActivity.class, shortcut).setup();

        // Started activities come off latest first: the wait screen, then MainActivity, which was
        // started before it.
        Intent wait = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // 关闭 while the info is fetched: nothing starts
        Field info = ArchInfoManager.class.getDeclaredField("archInfo");
        info.setAccessible(true);
        synchronized (StandInServer.class) { // the stand-in answers once the screen is closed
            // The wait screen is closed while its info request is still held back by the lock.
            Robolectric.buildActivity(PluginWaitActivity.class, wait).setup().get().findViewById(R.id.close_ly).performClick();
        }
        // Once archInfo is set, the fetch has finished, so an empty start list shows that closing
        // the screen stopped the start.
        waitFor(() -> {
            try {
                return info.get(ArchInfoManager.getInstance()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertNull(shadowOf(app).peekNextStartedActivity());

        // A new wait screen from the same intent now finds archInfo in place and goes on to the
        // plugin.
        Robolectric.buildActivity(PluginWaitActivity.class, wait).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.arch64", intent.getComponent().getPackageName());
        assertEquals(GAME, intent.getStringExtra("package_name"));
        // The "12" string from hoverParams arrives as the int extra 12.
        assertEquals(12, intent.getIntExtra("game_id", 0));
    }

    @Test
    public void pluginScreenWithoutHostSaysSoAndCloses() {
        // No "sw_sender" extra, so there is no host binder to ask.
        Intent intent = new Intent(app, PluginStartActivity.class).putExtra("package_name", GAME);
        PluginStartActivity screen = Robolectric.buildActivity(PluginStartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals("游戏运行异常，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The screen gives up without starting GAME in the engine.
        assertFalse(BlackBoxCore.get().isProcessAlive(GAME, 0));
    }

    /** The host asks to install a base APK that is no archive: nothing is installed and the screen stays. */
    @Test
    public void aBaseApkThatDoesNotParseInstallsNothing() throws Exception {
        File apk = BEnvironment.getBaseApkDir("com.example.broken");
        apk.getParentFile().mkdirs();
        // Sixteen bytes that do not form a zip archive are written where the engine reads the
        // game's base APK.
        Files.write(apk.toPath(), new byte[16]);
        // answer is true, so the real HostBinder handles the launch and reaches the broken file.
        PluginStartActivity screen = pluginScreen("com.example.broken", true).get();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // The host was asked exactly once, yet nothing got installed and the screen did not close.
        assertEquals(Collections.singletonList("com.example.broken"), launches);
        assertFalse(BlackBoxCore.get().isInstalled("com.example.broken", 0));
        assertFalse(screen.isFinishing());
    }

    /** The game's own permissions come back unanswered: 去授权, granted in the system settings, and back: the game is installed. */
    @Test
    public void backFromTheSettingsForTheGamesPermissionsTheGameIsInstalled() throws Exception {
        String game = "com.example.camera";
        // A minimal manifest targeting SDK 34 that declares CAMERA and RECORD_AUDIO, so the screen
        // must check those permissions for the game.
        File manifest = Files.createTempDirectory("game").resolve("AndroidManifest.xml").toFile();
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + game + "\">"
                + "<uses-sdk android:targetSdkVersion=\"34\"/><uses-permission android:name=\"android.permission.CAMERA\"/><uses-permission android:name=\"android.permission.RECORD_AUDIO\"/>"
                + "</manifest>").getBytes());
        File apk = BEnvironment.getBaseApkDir(game);
        apk.getParentFile().mkdirs();
        // Builds a real APK with aapt, which must be on the path along with that
        // framework-res.apk; any nonzero exit code fails the test here.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        // Denied, so the screen has to request the game's permissions.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<PluginStartActivity> controller = pluginScreen(game, true);
        PluginStartActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // Empty arrays stand for a request that came back unanswered; the screen then shows its
        // dialog.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 去授权
        ShadowLooper.idleMainLooper();
        // The positive button opens this app's page in the system settings, and the game is still
        // not installed.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(BlackBoxCore.get().isInstalled(game, 0));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Leaving for the settings and coming back again: the resume checks the permissions once
        // more and now installs the game.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(BlackBoxCore.get().isInstalled(game, 0));
    }

    /** The host is asked to launch the game once, and only with storage permission. */
    @Test
    public void theHostIsAskedOnceStoragePermissionIsHeld() {
        // Without storage permission the screen requests it instead of asking the host.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // answer is false, so launches only counts the requests and no game actually starts.
        ActivityController<PluginStartActivity> controller = pluginScreen(GAME, false);
        PluginStartActivity screen = controller.get();
        // an interrupted request answers with no results
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // Nothing may be launched while the permission is missing.
        assertTrue(launches.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // in the system settings
        // The resume after returning from the settings finds the permission and asks the host.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(GAME), launches);
        // left and opened again before the game opens
        controller.pause().stop().restart().start().resume();
        // A second resume with a launch already asked must not ask again.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(GAME), launches);
    }
}
