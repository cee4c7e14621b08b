package io.melrevan.virtualapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.io.virtual.models.AppModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bzdevicesinfo.HostBinderInterface;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import top.niunaijun.blackbox.BlackBoxCore;

@RunWith(RobolectricTestRunner.class)
public class PluginScreenTest {

    private static final String GAME = "com.example.puzzle";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.sourceDir = "/data/app/" + GAME + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        BlackBoxCore.get().installPackageAsUser(GAME, 0);
        BlackBoxCore.get().stopPackage(GAME, 0);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The host side of the plugin link, as the app that starts the plugin screen hands it in. */
    private static class RecordingHost extends HostBinderInterface.Stub {
        final List<String> calls = new ArrayList<>();

        @Override
        public void launch(String permission, String packageName, String installType, boolean fromPlugin) {
            calls.add("launch " + packageName);
        }

        @Override
        public void sendBundle(Bundle bundle) {
            calls.add("bundle " + bundle.getString("type"));
        }

        @Override
        public void notifyGameExit(String packageName) {
            calls.add("exit " + packageName);
        }

        @Override
        public void notifyAppOpen(String packageName) {
            calls.add("open " + packageName);
        }

        @Override
        public void syncAppModels(List<AppModel> models) {
            calls.add("models");
        }

        @Override
        public void syncComplete() {
            calls.add("complete");
        }
    }

    @Test
    public void pluginScreenLaunchesTheGameHandedToIt() throws Exception {
        RecordingHost host = new RecordingHost();
        Bundle sender = new Bundle();
        sender.putBinder("host_binder", host);
        Intent intent = new Intent(app, PluginStartActivity.class)
                .putExtra("package_name", GAME)
                .putExtra("install_type", "local_clone")
                .putExtra("sw_sender", sender);
        PluginStartActivity screen = Robolectric.buildActivity(PluginStartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        CountDownLatch synced = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(synced::countDown);
        synced.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BlackBoxCore.get().isProcessAlive(GAME, 0));
        assertEquals("bundle binding_plugin_binder", host.calls.get(0));
        assertTrue(host.calls.contains("complete"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pluginScreenWithoutHostSaysSoAndCloses() {
        Intent intent = new Intent(app, PluginStartActivity.class).putExtra("package_name", GAME);
        PluginStartActivity screen = Robolectric.buildActivity(PluginStartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals("游戏运行异常，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(BlackBoxCore.get().isProcessAlive(GAME, 0));
    }
}
