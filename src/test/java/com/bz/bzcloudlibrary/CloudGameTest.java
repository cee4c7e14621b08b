/*
 * Drives the cloud-game flow under Robolectric, either through BzCloudManager's queue calls or by
 * opening ZjrxGameActivity from an intent built by openGame. Recorder turns every callback into a
 * string in events. waitFor idles the main looper in a loop until the expected string appears or
 * its time runs out. What the game screen sends is read back from WhaleCloud's recorded gamepad
 * states and mouse events, reduced to one value by lastPadState and mouseHeld. Layout checks use
 * window-coordinate rectangles and assertItemsWhole.
 */
package com.bz.bzcloudlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bz.bzcloudlibrary.dialog.GameSettingLandscapeDialog;
import com.bz.bzcloudlibrary.dialog.ZjrxGameActivity;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;
import com.google.gson.Gson;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.melrevan.virtualapp.AppConfig;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;

/**
 * Cloud play through the library against the stand-in backend: queue, countdown, entering the game
 * screen, cancelling, and the in-game controls.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {
    private Application app;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test points the app's base URL at the URL StandInServer.start() returns before the
        // SDK is initialised.
        AppConfig.primaryBaseUrl = StandInServer.start();
        CloudSdk.init(app, false);
    }

    private static BzCloudBean bean(String key, int grade) {
        // Only game_key and queue_grade vary between tests; the other fields are fixed.
        return new Gson().fromJson("{\"game_key\":\"" + key + "\",\"title\":\"t\",\"queue_grade\":" + grade
                + ",\"handler_type\":1,\"client_sid\":\"100001\"}", BzCloudBean.class);
    }

    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Checks the condition and fails once the deadline passes, then runs pending main-looper
        // work and waits 20 ms; e.g. 5000 ms allows about 250 rounds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private class Recorder implements BzCloudCallback {
        final BzCloudBean bean;

        Recorder(BzCloudBean bean) {
            this.bean = bean;
        }

        @Override
        public void onQueueStatus(int status, int position) {
            // Queue updates are kept as "status:position", so a test waits for exact pairs such as
            // 201:2.
            events.add(status + ":" + position);
            if (status == 200 && position == 35) {
                // the player confirms the countdown dialog: the game is asked for again
                BzCloudManager.startGame(bean, this);
            }
        }

        @Override
        public void onQueueCancel() {
            events.add("cancel");
        }

        @Override
        public void onError(int code, String msg) {
            events.add("error" + code);
        }

        @Override
        public void onShare(String gameKey, String type) {
        }

        @Override
        public void onOnlineTime(int onlineTime) {
        }

        @Override
        public void onBuyVip() {
        }

        @Override
        public void onGameBegin() {
        }

        @Override
        public void onValidTime(int validTime) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    @Test
    public void queuedGameCountsDownAndEntersTheGameScreen() throws Exception {
        CloudSdk.setDeviceId("device-queue");
        BzCloudBean bean = bean("starsea", 2);
        BzCloudManager.startGame(bean, new Recorder(bean));
        waitFor(() -> events.contains("201:2"), 5000);
        // the first poll comes after 10 s; grade 2 moves two places, to the front
        waitFor(() -> events.contains("200:35"), 15000);
        Intent started = null;
        long end = System.currentTimeMillis() + 5000;
        // getNextStartedActivity returns null until an activity is started, so the loop polls,
        // with the looper idled, for up to 5 s.
        while (started == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(ZjrxGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("starsea", ((GamePara) started.getSerializableExtra("gameInfo")).getGame_key());
        assertTrue(started.getStringExtra("Play_token").contains("scId"));
        BzCloudManager.abandonGame();
    }

    @Test
    public void cancellingTheQueueFreesTheHeldPlace() throws Exception {
        CloudSdk.setDeviceId("device-cancel");
        BzCloudBean bean = bean("racer", 1);
        BzCloudManager.startGame(bean, new Recorder(bean));
        waitFor(() -> events.contains("201:2"), 5000);
        // cancelQueue must be answered through onQueueCancel, which Recorder logs as "cancel".
        BzCloudManager.cancelQueue();
        waitFor(() -> events.contains("cancel"), 5000);
        // the place was given back: another device queues behind the two ahead only
        String answer = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + "cloudgame/request")
                .post(new FormBody.Builder().add("game_key", "racer").add("queue_grade", "1").add("able_queue", "1").build())
                .build()).execute().body().string();
        // The reply text is the failure message, so a wrong queue position shows the whole reply.
        assertTrue(answer, answer.contains("\"queue_pos\":2"));
        // The new place's id is read so that the request below can cancel it and leave the queue
        // as it was.
        int id = new Gson().fromJson(answer, com.google.gson.JsonObject.class).getAsJsonObject("data").get("play_queue_id").getAsInt();
        new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + "cloudgame/cancel")
                .post(new FormBody.Builder().add("game_key", "racer").add("play_queue_id", String.valueOf(id)).build()).build()).execute().close();
    }

    private ZjrxGameActivity openGame(int controlMode) {
        GamePara para = new GamePara();
        para.setGame_key("starsea");
        para.setControllMode(controlMode);
        // The intent carries what the game screen reads: the GamePara under gameInfo and a token
        // under Play_token.
        Intent intent = new Intent(app, ZjrxGameActivity.class).putExtra("gameInfo", para).putExtra("Play_token", "{\"scId\":7}");
        // setup() runs the activity through create, start and resume, and the looper is then idled
        // for work posted meanwhile.
        ZjrxGameActivity activity = Robolectric.buildActivity(ZjrxGameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * On a landscape screen no key of the pad lies under another control, and each key touched at its centre sends
     * its own bits (LT/RT as 1 << 16/17) and releases.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void virtualHandleSendsButtonsToTheEngine() {
        ZjrxGameActivity activity = openGame(1);
        // After setup WhaleCloud holds the Play_token extra exactly as sent.
        assertEquals("{\"scId\":7}", WhaleCloud.getInstance().getPlayToken());
        assertItemsWhole((View) activity.findViewById(R.id.select).getParent()); // each key's label on one line
        // Each pair is a view id and the state its press must send; dpad_up_left expects 5, the up
        // bit 1 with the left bit 4. The last three entries hold -1 and are only checked for
        // overlap.
        int[][] keys = {{R.id.button_a, 0x1000}, {R.id.button_b, 0x2000}, {R.id.button_x, 0x4000}, {R.id.button_y, 0x8000},
                {R.id.dpad_up, 1}, {R.id.dpad_down, 2}, {R.id.dpad_left, 4}, {R.id.dpad_right, 8}, {R.id.dpad_up_left, 5},
                {R.id.dpad_up_right, 9}, {R.id.dpad_down_left, 6}, {R.id.dpad_down_right, 10}, {R.id.start, 0x10},
                {R.id.select, 0x20}, {R.id.back, 0x20}, {R.id.l3, 0x40}, {R.id.r3, 0x80}, {R.id.lb, 0x100}, {R.id.rb, 0x200},
                {R.id.lt, 1 << 16}, {R.id.rt, 1 << 17}, {R.id.yaogan_left, -1}, {R.id.yaogan_right, -1}, {R.id.tv_game_setting, -1}};
        Rect[] rects = new Rect[keys.length];
        for (int i = 0; i < keys.length; i++) {
            View view = activity.findViewById(keys[i][0]);
            int[] at = new int[2];
            // These are window coordinates, the same space as the touches sent to the decor view
            // below.
            view.getLocationInWindow(at);
            rects[i] = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // Each new rectangle is tested against all earlier ones, so every pair is compared
            // once.
            for (int j = 0; j < i; j++) {
                assertFalse(view + " over " + activity.findViewById(keys[j][0]), Rect.intersects(rects[i], rects[j]));
            }
        }
        View window = activity.getWindow().getDecorView();
        // keys.length - 3 leaves out the two sticks and the settings button, so 21 of the 24
        // entries are pressed.
        for (int i = 0; i < keys.length - 3; i++) {
            String name = activity.getResources().getResourceEntryName(keys[i][0]);
            // Sent to the decor view, not the key, so the touch lands on whatever view lies at
            // that point; a misplaced or covered key sends the wrong state.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rects[i].exactCenterX(), rects[i].exactCenterY(), 0));
            assertEquals(name, keys[i][1], lastPadState());
            window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, rects[i].exactCenterX(), rects[i].exactCenterY(), 0));
            // Release must send 0, so no key stays held into the next round.
            assertEquals(name, 0, lastPadState());
        }
    }

    /** In mouse mode a held button or wheel key is let go when its touch is cancelled, as when it is lifted. */
    @Test
    public void mouseKeysReleaseWhenTheirTouchIsCancelled() {
        ZjrxGameActivity activity = openGame(2);
        for (int id : new int[]{R.id.btn_mouse_left, R.id.btn_mouse_up}) {
            View key = activity.findViewById(id);
            // Sent to the key itself, so the coordinates only need to fall inside it.
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertTrue(mouseHeld());
            key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
            assertFalse(mouseHeld());
        }
    }

    private static boolean mouseHeld() {
        List<MouseEvent> sent = WhaleCloud.getInstance().getSentMouseEvents();
        // Reads the last mouse event, so at least one must have been sent; held means the left
        // button is down or the wheel value is non-zero.
        return sent.get(sent.size() - 1).isLeftButton() || sent.get(sent.size() - 1).getScroll() != 0;
    }

    /** Every text shown in the view has room: some width, and one line. */
    private static void assertItemsWhole(View view) {
        // Recurses through groups; only leaf TextViews that are shown and hold text are checked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertItemsWhole(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            TextView item = (TextView) view;
            // getLineCount counts the laid-out lines, so a wrapped label gives 2 or more.
            assertTrue(item.getText() + " cut", item.getWidth() > 0 && item.getLineCount() == 1);
        }
    }

    private static int lastPadState() {
        List<tController> sent = WhaleCloud.getInstance().getSentGamepadStates();
        tController s = sent.get(sent.size() - 1);
        // Low 16 bits of the buttons, plus bit 16 for any left trigger and bit 17 for any right;
        // e.g. only RT pressed gives 131072. At least one state must have been sent.
        return (s.getButtons() & 0xffff) | (s.bLeftTrigger != 0 ? 1 << 16 : 0) | (s.bRightTrigger != 0 ? 1 << 17 : 0);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void landscapeSettingsSaveGradeAndHandleMode() {
        ZjrxGameActivity activity = openGame(1);
        activity.findViewById(R.id.tv_game_setting).performClick();
        // The dialog opened by the click is the latest one Robolectric recorded.
        GameSettingLandscapeDialog dialog = (GameSettingLandscapeDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // the panel has its layout's width, and every item in it shows whole, on one line
        View panel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // 260 dp in pixels, rounded: 260 at density 1, 520 at density 2.
        assertEquals(Math.round(260 * app.getResources().getDisplayMetrics().density), panel.getWidth());
        assertItemsWhole(panel);
        dialog.findViewById(R.id.display_grade_level3).performClick();
        dialog.findViewById(R.id.my_virtual_handle).performClick();
        // The engine gets grade 9 for the third level, while preferences keep the level number 3.
        assertEquals(9, WhaleCloud.getInstance().getDisplayGrade());
        // Settings live in "bz_cloud_settings" under keys prefixed with the game key.
        android.content.SharedPreferences sp = app.getSharedPreferences("bz_cloud_settings", Context.MODE_PRIVATE);
        assertEquals(3, sp.getInt("starsea_displayGrade", -1));
        // my_virtual_handle turns the default handle off.
        assertEquals(false, sp.getBoolean("starsea_defaultHandle", true));
        // a game opened later starts with the saved choices
        openGame(1);
        assertEquals(9, WhaleCloud.getInstance().getDisplayGrade());
    }
}
