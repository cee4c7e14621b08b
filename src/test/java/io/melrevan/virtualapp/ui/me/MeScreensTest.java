/*
 * Robolectric tests drive the Me tab of MainActivity and the screens it opens (my games, gifts,
 * space-clear days and teenager mode) against StandInServer. Each test starts with the server
 * running and nobody signed in. The login helper creates a user and its played games on the
 * server, then puts that user into UserManager, so screens built afterwards treat it as signed in.
 * The helpers waitFor, row and clickRow share one loop that drains the main looper until a view or
 * a count appears. State held by singletons such as UserManager, BackgroundExecutor and
 * PreferenceHelper carries over between the steps of a test.
 */
package io.melrevan.virtualapp.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shanwan.virtual.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameTimeDetailActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.local.LocalGameFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.tencent.qqmini.sdk.MiniSDK;
import server.StandInServer;
import io.melrevan.virtualapp.PrefKeys;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import java.util.List;

/**
 * The "我的" tab, my games, the gifts list, the space-clear setting and teenager mode, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    /**
     * The component class name that started intents carry when a screen sends a signed-out user to
     * sign in; tests compare it as a string.
     */
    private static final String LOGIN = "io.melrevan.virtualapp.ui.login.LoginResigterActivity";

    /**
     * Runs before every test, so each one begins signed out and with AppConfig.primaryBaseUrl
     * pointing at a server it started.
     */
    @Before
    public void setUp() {
        AppConfig.primaryBaseUrl = StandInServer.start();
        UserManager.getInstance().setUserInfo(null);
    }

    /**
     * Makes a blocking OkHttp call on the test thread and parses the whole answer, including its
     * data field, into a JsonObject. A network failure is thrown to the test rather than retried.
     */
    private static JsonObject post(String path, FormBody body) throws Exception {
        String answer = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + path).post(body).build())
                .execute().body().string();
        return new Gson().fromJson(answer, JsonObject.class);
    }

    /**
     * The code is taken from character 7 of the mobile, so "13900001111" sends "1111". The tests
     * sign in with the last four digits, and a wrong code such as "0000" is rejected. The user is
     * set in UserManager before any games are posted, and each game id is posted under that user's
     * shanwan uid. With no ids, the user has no games.
     */
    private static UserBean login(String mobile, int... playedGames) throws Exception {
        UserBean user = new Gson().fromJson(post("user/login", new FormBody.Builder().add("mobile", mobile)
                .add("code", mobile.substring(7)).build()).get("data"), UserBean.class);
        UserManager.getInstance().setUserInfo(user);
        for (int id : playedGames) {
            post("user/addMyGame", new FormBody.Builder().add("game_id", String.valueOf(id)).add("uid", user.getShanwanUid()).build());
        }
        return user;
    }

    /**
     * Checks the condition before each round, so a condition that already holds returns at once.
     * Each round drains the main looper and then sleeps 20 ms so OkHttp callbacks on other threads
     * can post their results. After 5000 ms the assertion fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Gives the list an exact size of 1080 by 4000 pixels and lays it out, so far positions such
     * as 7 in the Me list get bound. It then waits until a holder exists for that position.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns null when the click started nothing. getNextStartedActivity takes the intent off the
     * queue, so each call sees only the start caused by its own click.
     */
    private static String clickRow(Activity activity, RecyclerView list, int position) throws InterruptedException {
        row(list, position).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void meTabListsItsRowsAndEachOpensItsScreen() throws Exception {
        // The tab fragment is looked up by its tag "main_tab_3" once rb_main_me has been clicked
        // and the looper has run the transaction.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_me).performClick();
        ShadowLooper.idleMainLooper();
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_3").requireView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Signed out, the list has 8 rows. Rows 0 and 4 both send the user to sign in, and rows 1,
        // 5 and 6 open my games, space clear and feedback.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(LOGIN, clickRow(main, list, 0));
        assertEquals(LOGIN, clickRow(main, list, 4)); // cloud time needs a user
        assertEquals(MyGameActivity.class.getName(), clickRow(main, list, 1));
        assertEquals(SpaceClearSettingActivity.class.getName(), clickRow(main, list, 5));
        assertEquals(FeedBackActivity.class.getName(), clickRow(main, list, 6));

        // Switching to home and back makes the tab refresh for the new user. The same tab view
        // found above is read again, so that view is updated in place.
        login("13900001111");
        main.findViewById(R.id.rb_main_home).performClick();
        main.findViewById(R.id.rb_main_me).performClick();
        ShadowLooper.idleMainLooper();
        // The nickname the server gives ends with the mobile's last four digits.
        assertEquals("玩家1111", ((TextView) tab.findViewById(R.id.tv_nickname)).getText().toString());
        // Signed in, the list drops to 7 rows. Row 1 now opens the gifts, and rows 2 and 3 open
        // the VIP and the cloud time screens.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(MyGiftActivity.class.getName(), clickRow(main, list, 1));
        assertEquals(CloudGameVipActivity.class.getName(), clickRow(main, list, 2));
        assertEquals(CloudGameTimeDetailActivity.class.getName(), clickRow(main, list, 3));
    }

    @Test
    public void myGamesListsTheGamesAndDeleteModeRemovesTheCheckedOnes() throws Exception {
        // The user starts with games 101 and 102, so the list waits for exactly two rows.
        login("13900002222", 101, 102);
        MyGameActivity activity = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // tv_manage turns on delete mode, in which a row click toggles its check instead of
        // opening anything.
        activity.findViewById(R.id.tv_manage).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife's click debouncer lets the next click through
        row(list, 0).performClick(); // checks the first game
        ShadowLooper.idleMainLooper();
        // The check is read from the bean held by the MultiTypeAdapter, not from the row's views.
        HomeGameBean first = (HomeGameBean) ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().get(0);
        assertTrue(first.isChecked());
        activity.findViewById(R.id.tv_del).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // cancel deletes nothing
        ShadowLooper.idleMainLooper();
        // The sleep and the second idle give any work started by the cancel time to show up before
        // the count is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());

        // The number of delmyGame requests before confirming, so the wait below sees only the new
        // one.
        int deletes = StandInServer.requests(ServiceInterface.delmyGame, null);
        CountDownLatch held = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(() -> { // the local deletion waits behind this job
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        activity.findViewById(R.id.tv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> StandInServer.requests(ServiceInterface.delmyGame, null) > deletes);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(); // the server's answer
        // Queued after the local deletion, this job counts down only once the held job and the
        // deletion have both run.
        CountDownLatch deleted = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(deleted::countDown);
        held.countDown();
        deleted.await();
        assertEquals(2, list.getAdapter().getItemCount()); // the rows change on the main thread alone
        // Only when waitFor drains the main looper does the posted row update run and the count
        // reach 1.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        HomeGameBean left = (HomeGameBean) ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().get(0);
        // The row that is left is the unchecked game, not the one checked first.
        assertFalse(left.getId() == first.getId());
        // The server's own list agrees: one game is left for this user.
        assertEquals(1, post("user/myGames", new FormBody.Builder().add("uid", UserManager.getInstance().getUserInfo().getShanwanUid()).build())
                .getAsJsonArray("data").size());
    }

    @Test
    public void aVerifiedUsersMyGamesShowTheirSizeAndQuickPlayStartsTheQQGame() throws Exception {
        // Loads the remote config and waits until key 1009 is "1". Quick play depends on that
        // check, so it must be on before the screen is built.
        ConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        waitFor(() -> "1".equals(ConfigManager.getInstance().getConfig(1009))); // the anti-addiction check is on
        MiniSDK.startMiniAppById(null, null); // no game launched yet
        // The user has game 107 and passes real-name verification before MyGameActivity is built.
        UserBean user = login("13900005555", 107);
        post("user/realNameAuth", new FormBody.Builder().add("uid", user.getShanwanUid()).add("real_name", "张三")
                .add("id_card", "110101199003077777").build());
        MyGameActivity activity = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View game = row(list, 0);
        // The size text comes from the game's data as the server returns it.
        assertEquals("2.0M", ((TextView) game.findViewById(R.id.tv_size)).getText().toString());
        TextView start = game.findViewById(R.id.tv_start);
        assertEquals("秒玩", start.getText().toString());
        start.performClick();
        // The start is observed through MiniSDK's last launched app id. The call above ran with
        // nulls, so no launch has been recorded yet.
        waitFor(() -> "qq_mini_tantan".equals(MiniSDK.getLastLaunchedAppId()));
    }

    /** Opens the teenager-mode page from the view and confirms the password; true when the page closes. */
    private static boolean switchTeenagerModel(Activity from, View opener, String password) {
        // Reads the intent that the click queued and builds the page from it, so the page gets the
        // opener's extras.
        opener.performClick();
        FunctionActivity page = Robolectric.buildActivity(FunctionActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.tv_confirm).performClick();
        // isFinishing is true only when the page accepted the password and closed itself.
        return page.isFinishing();
    }

    @Test
    public void teenagerModeIsEnteredFromMeAndLeftWithItsPassword() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_main_me).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("main_tab_3").requireView().findViewById(R.id.recyclerView);
        // Row 7 of the Me list enters teenager mode, and "1234" becomes its password.
        assertTrue(switchTeenagerModel(main, row(list, 7), "1234"));
        // The pause and resume let MainActivity apply the mode. Tab 2 then shows the exit view
        // text_exit in place of its normal fragment.
        controller.pause().resume();
        main.findViewById(R.id.rb_main_space).performClick();
        ShadowLooper.idleMainLooper();
        View exit = main.getSupportFragmentManager().findFragmentByTag("main_tab_2").requireView().findViewById(R.id.text_exit);

        // A different password leaves the page open, so the mode stays on.
        assertFalse(switchTeenagerModel(main, exit, "0000"));
        assertTrue(switchTeenagerModel(main, exit, "1234"));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // Once the right password is given and MainActivity resumes, tab 2 holds a
        // LocalGameFragment again.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_2") instanceof LocalGameFragment);
    }

    @Test
    public void giftsListTheExpiredOnesAndAnEmptyPageShowsTheEmptyView() throws Exception {
        // Signed out, the gifts screen starts sign-in as soon as it is set up.
        MyGiftActivity loggedOut = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(LOGIN, shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        // A user with no games gets no gifts. The empty view shows and the list is hidden.
        login("13900003333");
        MyGiftActivity empty = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rv).getVisibility());

        // Games 101, 102 and 104 give two gifts, and the list adds a footer as a third item.
        login("13900004444", 101, 102, 104);
        MyGiftActivity gifts = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        RecyclerView rv = gifts.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3); // two gifts and the footer
        List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) rv.getAdapter()).getItems();
        assertEquals("农场开业礼包", ((GiftInfoBean) items.get(0)).getGiftName());
        assertEquals(View.GONE, gifts.findViewById(R.id.cl_empty).getVisibility());
    }

    @Test
    public void aGiftPageThatFailsSaysSoAndItsTapLoadsItAgain() throws Exception {
        login("13900006666", 101, 102, 104);
        String server = AppConfig.primaryBaseUrl;
        // Points the app at a local address that the tests treat as unreachable, so the first page
        // fails. The original address is saved so it can be restored.
        AppConfig.primaryBaseUrl = "http://127.0.0.1:9/";
        MyGiftActivity gifts = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        RecyclerView rv = gifts.findViewById(R.id.rv);
        // Row 0 is the footer TextView itself. Its error text shows when the page has failed, and
        // a tap loads the page again.
        waitFor(() -> {
            try {
                return "加载失败，点击重试".equals(((TextView) row(rv, 0)).getText().toString());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The server address must be restored before the tap, or the retry fails too.
        AppConfig.primaryBaseUrl = server;
        row(rv, 0).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3); // two gifts and the footer
    }

    @Test
    public void pickingASpaceClearDaySavesIt() throws Exception {
        // The list has five day options. The last one stands for no clearing and is selected when
        // nothing has been saved.
        SpaceClearSettingActivity activity = Robolectric.buildActivity(SpaceClearSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View last = row(list, 4);
        assertEquals("不设置(默认)", ((TextView) last.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(last.findViewById(R.id.checkbox_time_select).isSelected());

        // Option 1 saves "7" as the day count and 7 × 86,400,000 = 604,800,000 ms as the interval.
        // It also moves the single selection away from the last row.
        row(list, 1).findViewById(R.id.checkbox_time_select).performClick();
        assertEquals("7", PreferenceHelper.getInstance().getString(PrefKeys.SPACE_CLEAR_TIME_KEY));
        assertEquals(7L * 86_400_000L, PreferenceHelper.getInstance().getLong(PrefKeys.SPACE_CLEAR_TIMESTAMP_KEY));
        assertTrue(row(list, 1).findViewById(R.id.checkbox_time_select).isSelected());
        assertFalse(row(list, 4).findViewById(R.id.checkbox_time_select).isSelected());

        // Choosing the last option again saves "-1" and an interval of 0.
        row(list, 4).findViewById(R.id.checkbox_time_select).performClick();
        assertEquals("-1", PreferenceHelper.getInstance().getString(PrefKeys.SPACE_CLEAR_TIME_KEY));
        assertEquals(0L, PreferenceHelper.getInstance().getLong(PrefKeys.SPACE_CLEAR_TIMESTAMP_KEY));
    }
}
