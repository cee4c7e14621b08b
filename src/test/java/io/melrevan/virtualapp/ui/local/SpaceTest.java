package io.melrevan.virtualapp.ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.io.virtual.models.AddGameModel;
import com.io.virtual.models.AppModel;
import com.shanwan.virtual.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.adapter.LocalGameCloneLaunchpadAdapter;
import io.melrevan.virtualapp.dialog.GamePluginTipDialog;
import io.melrevan.virtualapp.manager.GameManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.StandInServer;
import top.niunaijun.blackbox.BlackBoxCore;

@RunWith(RobolectricTestRunner.class)
public class SpaceTest {

    private static final String GAME = "com.example.puzzle";
    private static final String DEVICE_APP = "com.example.racer";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppConfig.primaryBaseUrl = StandInServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceApp(GAME);
        deviceApp(DEVICE_APP);
        BlackBoxCore.get().installPackageAsUser(GAME, 0);
        BlackBoxCore.get().stopPackage(GAME, 0);
        AppModel game = new AppModel();
        game.packageName = GAME;
        GameManager.getInstance().updateGame(game);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void deviceApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView grid(Fragment fragment) {
        RecyclerView grid = fragment.requireView().findViewById(R.id.recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static List<AppModel> tiles(Fragment fragment) {
        return ((LocalGameCloneLaunchpadAdapter) grid(fragment).getAdapter()).getData();
    }

    private static void tap(Fragment fragment, int position, boolean longPress) {
        RecyclerView.ViewHolder holder = grid(fragment).findViewHolderForAdapterPosition(position);
        if (longPress) {
            holder.itemView.performLongClick();
        } else {
            holder.itemView.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridShowsTheEngineGamesAndTheAddTile() {
        LocalGameFragment fragment = LocalGameFragment.newInstance();
        host(fragment);
        List<AppModel> tiles = tiles(fragment);
        assertEquals(2, tiles.size());
        assertEquals(GAME, tiles.get(0).getPackageName());
        assertTrue(tiles.get(1) instanceof AddGameModel);
    }

    @Test
    public void addingADeviceAppPutsItInTheGridAndTheSpace() {
        LocalGameFragment fragment = LocalGameFragment.newInstance();
        AppCompatActivity activity = host(fragment);
        tap(fragment, 1, false);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocalGameListActivity.class.getName(), request.getComponent().getClassName());

        LocalGameListActivity list = Robolectric.buildActivity(LocalGameListActivity.class).setup().get();
        ListView apps = list.findViewById(R.id.list_apps);
        int position = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            if (apps.getItemAtPosition(i).toString().contains("racer")) {
                position = i;
            }
        }
        apps.performItemClick(null, position, position);
        shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertTrue(BlackBoxCore.get().isInstalled(DEVICE_APP, 0));
        assertTrue(GameManager.getInstance().containsGame(DEVICE_APP));
        boolean shown = false;
        for (AppModel tile : tiles(fragment)) {
            shown |= DEVICE_APP.equals(tile.getPackageName());
        }
        assertTrue(shown);
    }

    @Test
    public void tapPassesTheAdGateLaunchesAndClosesTheLaunchingDialog() {
        GreenSpaceAdActivity ad = Robolectric.buildActivity(GreenSpaceAdActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(200, shadowOf(ad).getResultCode());

        LocalGameFragment fragment = LocalGameFragment.newInstance();
        AppCompatActivity activity = host(fragment);
        tap(fragment, 0, false);
        GamePluginTipDialog tip = (GamePluginTipDialog) fragment.getParentFragmentManager()
                .findFragmentByTag(GamePluginTipDialog.class.getSimpleName());
        ((AlertDialog) tip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent gate = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GreenSpaceAdActivity.class.getName(), gate.getComponent().getClassName());
        assertFalse(BlackBoxCore.get().isProcessAlive(GAME, 0));

        shadowOf(activity).receiveResult(gate, 200, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper();
        assertTrue(BlackBoxCore.get().isProcessAlive(GAME, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteRemovesTheGameFromGridSpaceAndList() {
        LocalGameFragment fragment = LocalGameFragment.newInstance();
        host(fragment);
        tap(fragment, 0, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, tiles(fragment).size());
        assertFalse(BlackBoxCore.get().isInstalled(GAME, 0));
        assertFalse(GameManager.getInstance().containsGame(GAME));
    }

    @Test
    public void teenagerHomeShowsTheSpaceGames() {
        TeenagerModelHomeFragment fragment = TeenagerModelHomeFragment.newInstance();
        host(fragment);
        assertNotNull(fragment.requireView().findViewById(R.id.text_exit));
        List<AppModel> tiles = tiles(fragment);
        assertEquals(GAME, tiles.get(0).getPackageName());
        assertTrue(tiles.get(1) instanceof AddGameModel);
    }
}
