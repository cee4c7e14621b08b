/*
 * Exercises the local game space under Robolectric: the launch grid of games installed in
 * BlackBoxCore, adding apps from the device list, launching through GreenSpaceAdActivity,
 * deleting, the teenager home, banners, the title-bar game page and the space-clear setting. setUp
 * registers three packages with Robolectric's package manager, each backed by a cache-dir APK of
 * APK_SIZE bytes, installs GAME into the engine for user 0 and records it in GameManager, so every
 * grid starts with GAME plus the add tile. RxJava io work runs on the trampoline scheduler, so
 * background loads finish on the calling thread, and tests then idle the main looper after each
 * tap. Grids are measured and laid out by hand so that row holders exist to be tapped.
 */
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
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;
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
import org.robolectric.shadows.ShadowVMRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import bzdevicesinfo.AppInfoManager;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.adapter.LocalGameCloneLaunchpadAdapter;
import io.melrevan.virtualapp.dialog.GamePluginTipDialog;
import io.melrevan.virtualapp.manager.GameManager;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.me.SpaceClearSettingActivity;
import io.melrevan.virtualapp.ui.splash.PluginWaitActivity;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.StandInServer;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;

@RunWith(RobolectricTestRunner.class)
public class SpaceTest {

    private static final String GAME = "com.example.puzzle";
    private static final String DEVICE_APP = "com.example.racer";
    private static final String SECOND_APP = "com.example.kart";
    /**
     * Length of every APK that deviceApp writes; the add test expects the tip dialog to show this
     * size as Formatter.formatFileSize prints it.
     */
    private static final int APK_SIZE = 2048;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppConfig.primaryBaseUrl = StandInServer.start();
        // The trampoline scheduler runs io-scheduled work right away on the subscribing thread, so
        // loads started from the main thread finish before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Granted up front so flows needing phone state or storage proceed without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceApp(GAME);
        deviceApp(DEVICE_APP);
        deviceApp(SECOND_APP);
        // Installed and then stopped, so GAME sits in the engine without a running process; the
        // launch test asserts it is not alive before the gate passes.
        BlackBoxCore.get().installPackageAsUser(GAME, 0);
        BlackBoxCore.get().stopPackage(GAME, 0);
        AppModel game = new AppModel();
        game.packageName = GAME;
        // Recording the model in GameManager is what puts GAME in the grid beside the add tile.
        GameManager.getInstance().updateGame(game);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers that setUp replaced.
        RxJavaPlugins.reset();
        MultiProcessSp.getInstance().putBoolean("click_toggle_" + GAME, false); // the shared preferences outlive the test
    }

    private void deviceApp(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The APK file's path becomes sourceDir, so code that reads the app's size or contents
        // reads this file.
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        // APK_SIZE zero bytes, which makes the file size exactly APK_SIZE.
        Files.write(apk.toPath(), new byte[APK_SIZE]);
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of idling the whole main looper and sleeping 20 ms, about 5 s of real
        // time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private AppCompatActivity host(Fragment fragment) {
        // Every call builds a new activity, so each test's fragment gets its own host and
        // started-activity queue.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView grid(Fragment fragment) {
        return grid((RecyclerView) fragment.requireView().findViewById(R.id.recyclerView));
    }

    private static RecyclerView grid(RecyclerView grid) {
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1080×1920 layout then makes the
        // RecyclerView create holders for visible positions, which
        // findViewHolderForAdapterPosition needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static List<AppModel> tiles(Fragment fragment) {
        return ((LocalGameCloneLaunchpadAdapter) grid(fragment).getAdapter()).getData();
    }

    private static void tap(Fragment fragment, int position, boolean longPress) {
        // Relies on grid() having laid out the list; the position has to be on screen or the
        // holder is null.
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

    private static int tileOf(Fragment fragment, String packageName) {
        List<AppModel> tiles = tiles(fragment);
        for (int i = 0; i < tiles.size(); i++) {
            // A null packageName looks for the add tile; the method returns -1 when no tile
            // matches.
            if (packageName == null ? tiles.get(i) instanceof AddGameModel : packageName.equals(tiles.get(i).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    private static void addFromTheDeviceList(LocalGameFragment fragment, AppCompatActivity activity, String packageName) {
        tap(fragment, tileOf(fragment, null), false);
        // Tapping the add tile must start LocalGameListActivity for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocalGameListActivity.class.getName(), request.getComponent().getClassName());

        // Robolectric does not launch started activities, so the list activity is built on its own
        // and its result is fed back by hand.
        LocalGameListActivity list = Robolectric.buildActivity(LocalGameListActivity.class).setup().get();
        ListView apps = list.findViewById(R.id.list_apps);
        for (int i = 0; i < apps.getCount(); i++) {
            // Rows are matched by their toString containing the package name.
            if (apps.getItemAtPosition(i).toString().contains(packageName)) {
                apps.performItemClick(null, i, i);
            }
        }
        // Hands the list's result code and intent to the host, which adds the chosen app.
        shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoDeviceAppsAddedOneAfterAnotherShowBesideTheAddTileWithTheirSize() {
        LocalGameFragment fragment = LocalGameFragment.newInstance();
        AppCompatActivity activity = host(fragment);
        addFromTheDeviceList(fragment, activity, DEVICE_APP);
        addFromTheDeviceList(fragment, activity, SECOND_APP);

        assertTrue(BlackBoxCore.get().isInstalled(DEVICE_APP, 0) && BlackBoxCore.get().isInstalled(SECOND_APP, 0));
        assertTrue(GameManager.getInstance().containsGame(DEVICE_APP) && GameManager.getInstance().containsGame(SECOND_APP));
        assertTrue(tileOf(fragment, DEVICE_APP) >= 0 && tileOf(fragment, SECOND_APP) >= 0 && tileOf(fragment, null) >= 0);

        // Tapping an added app opens GamePluginTipDialog, found under its simple class name as the
        // tag.
        tap(fragment, tileOf(fragment, SECOND_APP), false);
        GamePluginTipDialog tip = (GamePluginTipDialog) fragment.getParentFragmentManager()
                .findFragmentByTag(GamePluginTipDialog.class.getSimpleName());
        TextView message = tip.getDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("大小：" + Formatter.formatFileSize(app, APK_SIZE)));
    }

    @Test
    public void tapPassesTheAdGateLaunchesAndClosesTheLaunchingDialog() {
        GreenSpaceAdActivity ad = Robolectric.buildActivity(GreenSpaceAdActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The gate activity sets result 200 by itself once its looper work has run; the launch
        // below feeds the same code back.
        assertEquals(200, shadowOf(ad).getResultCode());

        MultiProcessSp.getInstance().putBoolean("click_toggle_" + GAME, true); // auto-click on, speed-up off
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
        // The launching dialog is already showing when the result arrives, before looper work
        // runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper();
        // After idling, the game's process is alive and the launching dialog has closed.
        assertTrue(BlackBoxCore.get().isProcessAlive(GAME, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The per-game toggle set above is copied into the global click_toggle key, and
        // speed_toggle is written as false.
        assertTrue(MultiProcessSp.getInstance().getBoolean("click_toggle", false));
        assertFalse(MultiProcessSp.getInstance().getBoolean("speed_toggle", true));
    }

    @Test
    public void deleteRemovesTheGameFromGridSpaceAndList() {
        LocalGameFragment fragment = LocalGameFragment.newInstance();
        host(fragment);
        // A long press opens the menu whose first entry deletes the game.
        tap(fragment, 0, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // Only the add tile remains once the game leaves the engine and GameManager.
        assertEquals(1, tiles(fragment).size());
        assertTrue(tiles(fragment).get(0) instanceof AddGameModel);
        assertFalse(BlackBoxCore.get().isInstalled(GAME, 0));
        assertFalse(GameManager.getInstance().containsGame(GAME));
    }

    @Test
    public void teenagerHomeShowsTheSpaceGamesAndItsDeleteUninstallsOneWithItsData() {
        // The data directory is created here so its removal can be checked; mkdirs returning true
        // shows it did not exist before.
        File data = BEnvironment.getExternalDataDirFilesPath(GAME, 0);
        assertTrue(data.mkdirs());
        TeenagerModelHomeFragment fragment = TeenagerModelHomeFragment.newInstance();
        host(fragment);
        // text_exit is present only in the teenager home layout.
        assertNotNull(fragment.requireView().findViewById(R.id.text_exit));
        List<AppModel> tiles = tiles(fragment);
        assertEquals(GAME, tiles.get(0).getPackageName());
        assertTrue(tiles.get(1) instanceof AddGameModel);

        tap(fragment, 0, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tiles(fragment).size());
        assertFalse(BlackBoxCore.get().isInstalled(GAME, 0) || data.exists() || GameManager.getInstance().containsGame(GAME));
    }

    /** A 64-bit-only app added before the app restarted reads as 64-bit and opens in the plugin. */
    @Test
    public void a64BitOnlyAppOpensInThePluginAfterARestart() throws Exception {
        Utils.init(app); // utilcode keeps the first test's application otherwise
        // Reports a 32-bit runtime, so an app with only arm64 libraries must open in the plugin.
        ShadowVMRuntime.setIs64Bit(false);
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.arch64";
        // Having the plugin package installed lets the launch go to PluginWaitActivity.
        shadowOf(app.getPackageManager()).installPackage(plugin);
        // Overwrites DEVICE_APP's APK with a zip holding a single arm64-v8a library, making the
        // app 64-bit-only.
        try (ZipOutputStream apk = new ZipOutputStream(new FileOutputStream(new File(app.getCacheDir(), DEVICE_APP + ".apk")))) {
            apk.putNextEntry(new ZipEntry("lib/arm64-v8a/libgame.so"));
        }
        BlackBoxCore.get().installPackageAsUser(DEVICE_APP, 0);
        AppModel added = new AppModel();
        added.packageName = DEVICE_APP;
        GameManager.getInstance().updateGame(added);
        AppInfoManager.getInstance().removeApp(DEVICE_APP); // the restarted app holds no model

        LocalGameFragment fragment = LocalGameFragment.newInstance();
        AppCompatActivity activity = host(fragment);
        tap(fragment, tileOf(fragment, DEVICE_APP), false);
        GamePluginTipDialog tip = (GamePluginTipDialog) fragment.getParentFragmentManager()
                .findFragmentByTag(GamePluginTipDialog.class.getSimpleName());
        ((AlertDialog) tip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The plugin start happens after background work, so the test polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PluginWaitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGameButtonOpensAPageWithTheGames() throws Exception {
        LocalGameFragment fragment = LocalGameFragment.newInstance();
        AppCompatActivity activity = host(fragment);
        ViewGroup bar = fragment.requireView().findViewById(R.id.rl_title);
        ArrayList<View> words = new ArrayList<>();
        bar.findViewsWithText(words, "游戏", View.FIND_VIEWS_WITH_TEXT);
        View word = words.get(0); // the button's word, a tap on it reaches the button
        // Centre of the word's bounds, in the bar's coordinates.
        float x = word.getLeft() + word.getWidth() / 2f, y = word.getTop() + word.getHeight() / 2f;
        // The touch goes through the bar's hit testing, so it reaches whichever view handles the
        // tap instead of calling performClick on the word.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // The started intent is replayed into a real FunctionActivity to check the page it opens.
        FunctionActivity page = Robolectric.buildActivity(FunctionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("游戏", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView games = page.getSupportFragmentManager().findFragmentById(R.id.fl_container).requireView().findViewById(R.id.recyclerView);
        // The games list loads in the background, so its size is polled.
        waitFor(() -> games.getAdapter() != null && games.getAdapter().getItemCount() > 5);
    }

    @Test
    public void aWebBannerOpensItsPageUnderItsColouredTitle() throws Exception {
        LocalGameFragment fragment = LocalGameFragment.newInstance();
        AppCompatActivity activity = host(fragment);
        // The banner's first child is its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) fragment.requireView().findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // Jumps to the third banner without animation, so scrollX settles at once.
        pages.setCurrentItem(2, false);
        // Exact specs and a layout are needed so the pages get positions to compare.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 360);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page whose left edge equals the pager's scrollX is the one on screen.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        FunctionActivity page = Robolectric.buildActivity(FunctionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        assertEquals("夏日活动", title.getText().toString());
        assertEquals(0xFFF57C00, title.getCurrentTextColor());
        assertEquals("https://example.com/summer", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theSpaceClearChoiceClearsTheGamesNotLaunchedWithinItsDays() {
        SpaceClearSettingActivity setting = Robolectric.buildActivity(SpaceClearSettingActivity.class).setup().get();
        RecyclerView days = grid(setting.findViewById(R.id.recyclerView));
        // The choice is made before the games exist; clearing runs later, when the grid is shown.
        days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox_time_select).performClick(); // 3天
        BlackBoxCore.get().installPackageAsUser(DEVICE_APP, 0);
        AppModel played = new AppModel();
        played.packageName = DEVICE_APP;
        // Launched one day ago (86,400,000 ms), inside the chosen window, so DEVICE_APP survives
        // the clearing.
        played.lastLaunchTime = System.currentTimeMillis() - 86_400_000L;
        GameManager.getInstance().updateGame(played);

        LocalGameFragment fragment = LocalGameFragment.newInstance();
        // Showing the grid runs the clearing, which removes GAME, set up with no launch time, from
        // the engine and GameManager.
        host(fragment);
        assertEquals(-1, tileOf(fragment, GAME));
        assertFalse(BlackBoxCore.get().isInstalled(GAME, 0) || GameManager.getInstance().containsGame(GAME));
        assertTrue(tileOf(fragment, DEVICE_APP) >= 0 && BlackBoxCore.get().isInstalled(DEVICE_APP, 0));
    }
}
