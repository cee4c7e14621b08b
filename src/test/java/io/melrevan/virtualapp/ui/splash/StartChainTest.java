package io.melrevan.virtualapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bz.devieceinfomod.BzDeviceManager;
import com.shanwan.virtual.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.melrevan.virtualapp.App;
import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.bean.event.GameListRefreshEvent;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.html.H5GameActivity;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import server.StandInServer;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private static final String GAME = "com.example.game";
    /**
     * Virtual clock: computation-scheduled delays elapse only when a test calls advanceTimeBy.
     */
    private final TestScheduler timers = new TestScheduler();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects GameListRefreshEvents through onEvent, but only while this test is registered with
     * EventBus.
     */
    private final List<Object> events = new ArrayList<>();
    /** The SDK inits install Bugly's crash handler JVM-wide; later test classes must not inherit it. */
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() {
        AppConfig.primaryBaseUrl = StandInServer.start();
        // Every computation scheduler handed out is the same timers instance, so the pull timer
        // and the show timer share one clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Puts back the handler captured when this instance was built.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        RxJavaPlugins.reset();
        // Only mainPostsListRefreshHalfAnHourAfterStart registers, so the check keeps other tests
        // from unregistering a subscriber that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(GameListRefreshEvent event) {
        events.add(event);
    }

    private Intent launcher() {
        // The app's own launch intent, as the launcher would send it to SplashActivity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private SplashActivity start(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    /**
     * Five rounds of idling the main looper; tasks due later stay queued until their time comes.
     */
    private void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String next(SplashActivity splash) {
        // Takes the latest started activity off the shadow's list, so calling it twice gives the
        // last two starts, newest first, and gives null once nothing is left.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * isOpenProtocol skips the protocol dialog and is_show picks ad or no ad; show_time 5 and
     * pull_time 3 are the seconds that laterRunShowsAdAndShowTimerLeadsToMain steps through.
     */
    private void laterRun(boolean showAd) {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putBoolean("isOpenProtocol", true);
        prefs.putBoolean("is_show", showAd);
        prefs.putString("ad_app_id", "demo_app");
        prefs.putString("code_id", "demo_splash");
        prefs.putInt("show_time", 5);
        prefs.putInt("pull_time", 3);
    }

    private void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    @Test
    public void firstRunShowsProtocolAndConfirmLeadsToMain() {
        SplashActivity splash = start(launcher());
        DialogFragment protocol = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("UserProtocolDialog");
        assertNotNull(protocol);
        protocol.requireView().findViewById(R.id.tv_confirm).performClick();
        idle();
        assertTrue(PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false));
        assertNull(next(splash));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(PreferenceHelper.getInstance().getBoolean("RxPermissionsShow", false));
        // the device-info init handed its token and the launch event went out
        assertEquals(BzDeviceManager.getBzID(app), BaseParams.deviceInfoToken);
    }

    @Test
    public void cancelShowsExitDialogWhoseConfirmShowsProtocolAgain() {
        SplashActivity splash = start(launcher());
        DialogFragment protocol = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("UserProtocolDialog");
        protocol.requireView().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(protocol.isAdded());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(protocol.isAdded());
        assertFalse(splash.isFinishing());
        assertNull(next(splash));
        assertFalse(PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false));
    }

    @Test
    public void laterRunShowsAdAndShowTimerLeadsToMain() {
        laterRun(true);
        SplashActivity splash = start(launcher());
        FrameLayout container = splash.findViewById(R.id.adcontainer);
        // Exactly one ad view was placed in the container.
        assertEquals(1, container.getChildCount());
        // the pull timer (3 s) passes: the ad was exposed, so the splash stays
        timers.advanceTimeBy(4, TimeUnit.SECONDS);
        idle();
        assertNull(next(splash));
        // Four seconds plus one reach show_time 5, so the show timer now ends the splash and
        // starts MainActivity.
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void isShowOffGoesStraightToMain() {
        // With is_show false no ad and no dialog come up, and MainActivity starts during start()
        // itself.
        laterRun(false);
        SplashActivity splash = start(launcher());
        assertEquals(MainActivity.class.getName(), next(splash));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shortcutOpensGameThroughEngineAfterTheAd() {
        laterRun(true);
        RxJavaPlugins.setIoSchedulerHandler(null); // the ad timers must bring the start back to the main thread
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(info);
        BlackBoxCore.get().installPackageAsUser(GAME, 0);
        List<String> opened = new ArrayList<>();
        // Records each package the engine reports as opened.
        BlackBoxCore.get().addlistener(new UIListener() {
            @Override
            public void onAppOpen(String packageName) {
                opened.add(packageName);
            }
        });
        // The BC uri names GAME's main intent, and hoverParams sets game_id "12" and speed_toggle
        // "open".
        Intent intent = launcher().putExtra("isShortcut", true)
                .putExtra("_BC_|_uri_", new Intent(Intent.ACTION_MAIN).setPackage(GAME).toUri(0))
                .putExtra("hoverParams", "{\"game_id\":\"12\",\"speed_toggle\":\"open\"}");
        SplashActivity splash = start(intent);
        // Five virtual seconds run out the ad's show time; after that the game opens through the
        // engine and hoverParams are written to MultiProcessSp.
        timers.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertEquals(MainActivity.class.getName(), next(splash));
        assertEquals(GAME, opened.get(0));
        assertTrue(MultiProcessSp.getInstance().getBoolean("speed_toggle", false));
        assertEquals("12", MultiProcessSp.getInstance().getString("game_plugin_id", ""));
    }

    @Test
    public void h5GameFlagStartsTheH5GameScreenAndNoOtherComponent() {
        laterRun(false);
        Intent game = new Intent(app, H5GameActivity.class).putExtra("h5Link", "https://example.com/h5");
        // The BC uri carries an H5GameActivity intent, which is started after MainActivity.
        SplashActivity splash = start(launcher().putExtra("isH5Game", true).putExtra("_BC_|_uri_", game.toUri(0)));
        assertEquals(H5GameActivity.class.getName(), next(splash)); // the latest first
        assertEquals(MainActivity.class.getName(), next(splash));

        Intent other = new Intent(app, PluginWaitActivity.class); // a screen of the app that is not exported
        laterRun(false); // the first start stored the server's ad config
        // Carried under "_BC_|_intent_", the screen that is not exported does not start: only
        // MainActivity does, and nothing follows it.
        splash = start(launcher().putExtra("isH5Game", true).putExtra("_BC_|_intent_", other));
        assertEquals(MainActivity.class.getName(), next(splash));
        assertNull(next(splash));
    }

    @Test
    public void laterStartInitsSdksFromApplication() {
        PreferenceHelper.getInstance().putBoolean("isOpenProtocol", true);
        // Cleared first, so the check below shows that onCreate set the token.
        BaseParams.deviceInfoToken = "";
        ((App) app).onCreate();
        idle();
        assertEquals(BzDeviceManager.getBzID(app), BaseParams.deviceInfoToken);
        // onCreate also stores the time of the start.
        assertTrue(PreferenceHelper.getInstance().getLong("app_start_timestamp") > 0);
    }

    @Test
    public void libraryJumpSelectsLibraryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The event picks the library tab: its radio button gets checked, main_tab_1 is shown and
        // main_tab_0 is hidden.
        EventBus.getDefault().post(new MainTabJumpEvent(291));
        idle();
        assertEquals(R.id.rb_main_library, ((android.widget.RadioGroup) main.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId());
        Fragment library = main.getSupportFragmentManager().findFragmentByTag("main_tab_1");
        assertTrue(library.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_0").isHidden());
    }

    @Test
    public void mainPostsListRefreshHalfAnHourAfterStart() {
        // A start 31 minutes ago is past the half hour, so MainActivity posts the refresh as it is
        // set up.
        PreferenceHelper.getInstance().putLong("app_start_timestamp", System.currentTimeMillis() - 31 * 60 * 1000L);
        AppConfig.primaryBaseUrl = "http://127.0.0.1:9/"; // no reservation list, whose answer also asks for a refresh
        // Registered before MainActivity is built, so the event it posts while being set up is
        // caught.
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Exactly one event: the refresh for the half hour, with nothing from a reservation list.
        assertEquals(1, events.size());
    }

    @Test
    public void mainListensForScreenshotsWhileRecordingGameRuns() {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Recording is turned on after MainActivity is running; launching GAME then makes it
        // register a content observer on external images.
        MultiProcessSp.getInstance().putBoolean("record_video_toggle", true);
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(info);
        BlackBoxCore.get().installPackageAsUser(GAME, 0);
        BlackBoxCore.get().launchApk(GAME, 0);
        idle();
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        // Registers Media under the media store authority so the query that follows a change has a
        // provider to answer it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null); // a screenshot is taken
        idle();
        // The new screenshot is reported under the StatisticsUtil log tag with a message starting
        // "sw_game_screenshot".
        assertTrue(ShadowLog.getLogsForTag("StatisticsUtil").stream().anyMatch(log -> log.msg.startsWith("sw_game_screenshot")));
        // Stopping the game removes the observer again.
        BlackBoxCore.get().stopPackage(GAME, 0);
        idle();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    /** The media store of newer platforms, whose sort order takes columns and directions only. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A new in-memory database is made for each query, holding one screenshot row whose
            // datetaken is the current time.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE media (_data TEXT, datetaken INTEGER, width INTEGER, height INTEGER, date_added INTEGER)");
            db.execSQL("INSERT INTO media VALUES ('/sdcard/Pictures/Screenshots/Screenshot_1.png', ?, 1080, 1920, 1)",
                    new Object[]{System.currentTimeMillis()});
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("media");
            Map<String, String> columns = new HashMap<>();
            // Each column maps to itself, so projections may name only these five columns.
            for (String column : new String[]{"_data", "datetaken", "width", "height", "date_added"}) columns.put(column, column);
            builder.setProjectionMap(columns);
            builder.setStrictGrammar(true);
            // The query gets no grouping and no having clause; selection, arguments and sort order
            // are passed on as the caller gave them.
            return builder.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
