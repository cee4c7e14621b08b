package io.melrevan.virtualapp.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bz.bzcloudlibrary.BzCloudManager;
import com.bz.bzcloudlibrary.CloudSdk;
import com.bz.bzcloudlibrary.dialog.RemainGameOfflineDialog;
import com.bz.bzcloudlibrary.dialog.ZjrxGameActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.TimeCardMarketWrapBean;
import io.melrevan.virtualapp.bean.TimeCardRemainDetailBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.dialog.pay.CloudGamePayDialog;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.manager.UserManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;

/**
 * The app's cloud screens against the stand-in server: the detail page's cloud-time gate and the time detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
    /**
     * Fetched in each setUp, because Robolectric gives each test its own application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The URL that start() returns serves both the app's requests and post() below; one test
        // calls start() again part-way to get a reachable URL back.
        AppConfig.primaryBaseUrl = StandInServer.start();
        // Initialised with this test's application before any cloud screen is built.
        CloudSdk.init(app, false);
        Utils.init(app); // utilcode keeps the first test's application otherwise (the queue dialogs go to its top activity)
    }

    /**
     * Talks to the server directly with a new OkHttpClient, bypassing the app's request code, and
     * returns the raw body; execute blocks, which suits setup steps and polls.
     */
    private static String post(String path, FormBody body) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + path).post(body).build())
                .execute().body().string();
    }

    private UserBean login(String mobile) throws Exception {
        // The code sent is everything after the seventh character, so an 11-digit number sends its
        // last four digits: 13900005678 sends 5678.
        String answer = post("user/login", new FormBody.Builder().add("mobile", mobile).add("code", mobile.substring(7)).build());
        // The answer is parsed twice: first as a JsonObject to take its data member, then that
        // member into UserBean.
        UserBean user = new Gson().fromJson(new Gson().fromJson(answer, JsonObject.class).get("data"), UserBean.class);
        // Stored before any screen is built, so the screens read this user from UserManager.
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10000);
    }

    /**
     * The condition is tested before each idle, so one already true returns at once; on timeout
     * assertTrue fails with "timed out" instead of returning.
     */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling first runs the main-thread work already posted; the sleep then gives network
            // threads 20 ms to post more.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Answers the latest alert dialog with its confirming button. */
    private static void confirmLatest() {
        // The cast throws unless the latest dialog is an androidx AlertDialog, so call this only
        // after one was seen showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the game's detail page and waits for its cloud button. */
    private TextView cloudButton(int gameId) throws Exception {
        // Granted beforehand so any check the detail page makes for these permissions passes
        // without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent open = new Intent(app, GameDetailActivity.class).putExtra("id", gameId);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        TextView cloudButton = activity.findViewById(R.id.tv_start_game_right);
        // Both must hold: a matching text on a hidden button keeps the wait going.
        waitFor(() -> "云玩游戏".equals(cloudButton.getText().toString()) && cloudButton.isShown());
        return cloudButton;
    }

    /** Taps the cloud button and, when not on Wi-Fi, continues on mobile data. */
    private static void tapCloud(TextView cloudButton) throws Exception {
        // Taken before the click so that a dialog which was already the latest is not mistaken for
        // a new prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        cloudButton.performClick();
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Only a new AlertDialog whose message contains 移动网络 is confirmed; with no such dialog, as
        // on Wi-Fi, nothing is clicked.
        if (shown != before && shown instanceof AlertDialog
                && ((TextView) shown.findViewById(android.R.id.message)).getText().toString().contains("移动网络")) {
            confirmLatest();
        }
    }

    @Test
    public void cloudPlayWithoutTimeOpensTheMembershipScreen() throws Exception {
        // A different number in each test gives a different uid, so time and orders set per uid on
        // the server stay apart between tests.
        UserBean user = login("13900005678");
        // With 1800 seconds marked used, the tap is expected to end on the dialog whose message
        // contains 时长.
        StandInServer.setCloudSecondsUsed(user.getShanwanUid(), 1800);
        TextView cloudButton = cloudButton(101);
        tapCloud(cloudButton);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("时长"));
        confirmLatest(); // the buy-time dialog
        // The activity the dialog's button started is queued on the detail activity, which is
        // reached through the button's context.
        Intent next = shadowOf((android.app.Activity) cloudButton.getContext()).getNextStartedActivity();
        assertEquals(CloudGameVipActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aQueueErrorLeavesTheCloudButtonUsable() throws Exception {
        login("13900001357");
        TextView cloudButton = cloudButton(105);
        tapCloud(cloudButton);
        // Waits until the tap has really queued the game before the queue is dropped.
        waitFor(() -> "游戏排队中".equals(cloudButton.getText().toString()));
        StandInServer.dropCloudQueue(); // the backend loses the held place: the next query answers 400
        // The wait is 15 s instead of 10, since the button changes back only after a later queue
        // query fails.
        waitFor(() -> "云玩游戏".equals(cloudButton.getText().toString()), 15000);
        tapCloud(cloudButton);
        // a new request is sent and queued, and its loading dialog closes
        waitFor(() -> "游戏排队中".equals(cloudButton.getText().toString()));
        // Showing dialogs that can't be cancelled are taken as loading dialogs, and none may
        // remain once the game is queued.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && !shadowOf(d).isCancelable()));
        // The queue is cancelled at the end, and the button text changing back confirms the cancel
        // took effect.
        BzCloudManager.cancelQueue();
        waitFor(() -> "云玩游戏".equals(cloudButton.getText().toString()));
    }

    @Test
    public void aFailedTimeCheckClosesItsLoadingAndALaterTapQueues() throws Exception {
        login("13900007531");
        TextView cloudButton = cloudButton(105);
        // Saved so the working server can be restored after the failed attempt.
        String server = AppConfig.primaryBaseUrl;
        AppConfig.primaryBaseUrl = "http://127.0.0.1:9/"; // the network is gone while the cloud time is asked for
        tapCloud(cloudButton);
        // This wait sees the loading dialog appear and the next one sees it gone; the second wait
        // alone could pass before the loading ever showed.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> !shadowOf(d).isCancelable())); // the loading
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !shadowOf(d).isCancelable()));
        AppConfig.primaryBaseUrl = server;
        tapCloud(cloudButton);
        waitFor(() -> "游戏排队中".equals(cloudButton.getText().toString()));
        BzCloudManager.cancelQueue();
        waitFor(() -> "云玩游戏".equals(cloudButton.getText().toString()));
    }

    @Test
    public void aCloudGameOffersTheHandleModesAndEndsOnItsScreenWhenTheTimeIsUsedUp() throws Exception {
        UserBean user = login("13900002468");
        StandInServer.setCloudSecondsUsed(user.getShanwanUid(), 1800 - 120); // two minutes left
        // commit writes synchronously, so the saved layout, with the a button at x 10, is in place
        // before the game screen reads it.
        app.getSharedPreferences("bz_cloud_settings", 0).edit().putString("starsea_handleConfig", "{\"aBtn\":{\"x\":10,\"y\":20}}").commit();
        // 1800 - 120 seconds used leaves 120 s, which matches the 剩余2分钟 check and the 120 s
        // advanced later.
        tapCloud(cloudButton(101));
        // two queue moves later the countdown asks, and the player enters the game while its next tick is on its way
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null, 30000);
        Dialog countdown = ShadowDialog.getLatestDialog();
        ((AlertDialog) countdown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time only until the dialog is gone, so work queued
        // behind the dismissal is still pending.
        while (countdown.isShowing()) {
            ShadowLooper.shadowMainLooper().runOneTask();
        }
        Thread.sleep(1500); // a tick comes in behind the answer
        Intent[] started = new Intent[1];
        // started is an array so the lambda can hand out the intent it found; started intents that
        // are not the game screen are taken off the queue and skipped.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null && started[0].getComponent().getClassName().equals(ZjrxGameActivity.class.getName()));
        // No dialog holding tv_content, the countdown's content view, may still be showing once
        // the game screen was started.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_content) != null));
        Thread.sleep(1000); // the game screen starts a second after the grant
        // Built from the captured intent so the game activity receives the extras the app put into
        // it.
        ZjrxGameActivity game = Robolectric.buildActivity(ZjrxGameActivity.class, started[0]).setup().get();
        ShadowLooper.idleMainLooper();

        // a data-free game offers 我的手柄, the player's saved layout; 默认手柄 lays the pad out as drawn
        game.findViewById(com.bz.bzcloudlibrary.R.id.tv_game_setting).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        View mine = panel.findViewById(com.bz.bzcloudlibrary.R.id.my_virtual_handle);
        assertTrue(mine.isShown());
        mine.performClick();
        // A leftMargin of 10 is the aBtn x stored in starsea_handleConfig, which shows 我的手柄
        // applied the saved layout.
        assertEquals(10, ((FrameLayout.LayoutParams) game.findViewById(com.bz.bzcloudlibrary.R.id.button_a).getLayoutParams()).leftMargin);
        panel.findViewById(com.bz.bzcloudlibrary.R.id.default_virtual_handle).performClick();
        // 默认手柄 places the button by gravity, vertical centre at the end side, instead of by the
        // saved margins.
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.END,
                ((FrameLayout.LayoutParams) game.findViewById(com.bz.bzcloudlibrary.R.id.button_a).getLayoutParams()).gravity);
        panel.dismiss();

        // two minutes left: the player is warned, then put out of the game on the game screen
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(com.bz.bzcloudlibrary.R.id.tv_valid_time)).getText().toString().contains("剩余2分钟"));
        // A further 120 s uses up the two minutes that were left.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof RemainGameOfflineDialog && notice.isShowing());
        assertFalse(game.isFinishing());
        // the game stopped: under the notice the seconds played are no longer counted
        java.lang.reflect.Field played = ZjrxGameActivity.class.getDeclaredField("playedSeconds");
        played.setAccessible(true);
        // Read by reflection because the counter is private; the same value before and after 60
        // more seconds shows the counting stopped.
        int playedAtStop = played.getInt(game);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(playedAtStop, played.getInt(game));
        notice.findViewById(com.bz.bzcloudlibrary.R.id.dialog_alert_exit).performClick();
        // The game screen, still open under the notice, finishes only through the notice's exit
        // button.
        assertTrue(game.isFinishing());
        // the backend counted the time played, from the grant's allowance: none is left
        waitFor(() -> {
            try {
                // Polls the wealth answer until duration is 0; the comma makes the match require
                // exactly 0 and not a longer number such as 0.5.
                return post("user/wealth", new FormBody.Builder().add("uid", user.getShanwanUid()).build()).contains("\"duration\":0,");
            } catch (Exception e) {
                // BooleanSupplier can't throw checked exceptions, so failures are rethrown
                // unchecked, which fails the test instead of retrying.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void timeDetailListsTheTimeAndAnUnpaidPurchaseIsReportedUnpaid() throws Exception {
        login("13900004321");
        CloudGameTimeDetailActivity activity = Robolectric.setupActivity(CloudGameTimeDetailActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // At least three items are needed: a header string, the sign-up gift row, and the cards
        // wrapper.
        waitFor(() -> list.getAdapter() != null && ((GeneralTypeAdapter) list.getAdapter()).getItems().size() >= 3);
        java.util.List<?> items = ((GeneralTypeAdapter) list.getAdapter()).getItems();
        assertTrue(items.get(0) instanceof String);
        assertEquals("新用户赠送", ((TimeCardRemainDetailBean.ListBean) items.get(1)).getName());
        assertTrue(items.get(2) instanceof TimeCardMarketWrapBean); // the list's footer follows it

        // buy the first card: the order is made, and the pay server's answer, unpaid, is told
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Position 2 is the TimeCardMarketWrapBean item checked above, and its first card view is
        // the one tapped.
        View market = list.getLayoutManager().findViewByPosition(2);
        ((android.view.ViewGroup) market.findViewById(R.id.ll_cards)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The pay dialog is a DialogFragment registered under its simple class name as tag.
        CloudGamePayDialog pay = (CloudGamePayDialog) activity.getSupportFragmentManager().findFragmentByTag(CloudGamePayDialog.class.getSimpleName());
        pay.getDialog().findViewById(R.id.tv_pay).performClick();
        waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // A null dialog and a dialog that is not showing both count as closed.
        assertTrue(pay.getDialog() == null || !pay.getDialog().isShowing());
    }

    @Test
    public void aFailedTimeDetailPageOffersARetryThatLoadsIt() throws Exception {
        UserBean user = login("13900007531");
        for (int i = 0; i < 20; i++) { // with the sign-up gift, 21 rows: a second page of one
            String order = post("pay/createOrder", new FormBody.Builder().add("uid", user.getShanwanUid()).add("product_id", "1").build());
            // Each order is marked paid on the server so it shows up as a row in the time detail.
            StandInServer.setOrderPaid(new Gson().fromJson(order, JsonObject.class).getAsJsonObject("data").get("order_id").getAsString());
        }
        CloudGameTimeDetailActivity activity = Robolectric.setupActivity(CloudGameTimeDetailActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 23); // header, 20 rows, cards, footer
        // Cut before scrolling so that the page-2 request fails.
        AppConfig.primaryBaseUrl = "http://127.0.0.1:9/";
        TextView[] footer = new TextView[1];
        waitFor(() -> { // scrolled to its end, the list asks for page 2, which fails
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The footer at position 22 has a holder only after it is scrolled into view; idling
            // 20 ms between tries lets the failed load reach it.
            list.scrollToPosition(22);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(22);
            // footer is an array so the lambda can hand out the found view for the click below.
            return holder != null && "加载失败，点击重试".contentEquals((footer[0] = (TextView) holder.itemView).getText());
        });
        // Calling start() again gives a reachable base URL back, and the rows created earlier must
        // still be served on page 2.
        AppConfig.primaryBaseUrl = StandInServer.start();
        footer[0].performClick();
        waitFor(() -> { // page 2 brings the last row; the cards stay last
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            list.scrollToPosition(23);
            // After the retry there are 24 items, with the footer now at position 23 showing
            // 没有更多了.
            return list.getAdapter().getItemCount() == 24 && list.findViewHolderForAdapterPosition(23) != null
                    && "没有更多了".contentEquals(((TextView) list.findViewHolderForAdapterPosition(23).itemView).getText());
        });
        // Index 21 holds the new row and index 22 the cards, so the row was inserted before the
        // cards and not after them.
        assertTrue(((GeneralTypeAdapter) list.getAdapter()).getItems().get(21) instanceof TimeCardRemainDetailBean.ListBean);
        assertTrue(((GeneralTypeAdapter) list.getAdapter()).getItems().get(22) instanceof TimeCardMarketWrapBean);
    }

    @Test
    public void theMembershipTabsShowTheWealthAgainAfterTheScreenIsRecreated() throws Exception {
        login("13900009753");
        ActivityController<CloudGameVipActivity> controller = Robolectric.buildActivity(CloudGameVipActivity.class).setup();
        waitFor(() -> "尚未开通会员".contentEquals(((TextView) controller.get().findViewById(R.id.tv_vip_state)).getText()));
        // recreate destroys and rebuilds the activity as a configuration change does, and
        // tv_remain must show 剩余时长： again afterwards.
        controller.recreate();
        waitFor(() -> "尚未开通会员".contentEquals(((TextView) controller.get().findViewById(R.id.tv_vip_state)).getText())
                && ((TextView) controller.get().findViewById(R.id.tv_remain)).getText().toString().startsWith("剩余时长："));
    }

    @Test
    public void aPaidMembershipCardMakesAMemberAndASecondOneWaitsItsTurn() throws Exception {
        UserBean user = login("13900008642");
        for (int i = 0; i < 2; i++) {
            // The same product_id 3 is bought twice, and both orders are marked paid.
            String order = post("pay/createOrder", new FormBody.Builder().add("uid", user.getShanwanUid()).add("product_id", "3").build());
            StandInServer.setOrderPaid(new Gson().fromJson(order, JsonObject.class).getAsJsonObject("data").get("order_id").getAsString());
        }
        CloudGameVipActivity vip = Robolectric.setupActivity(CloudGameVipActivity.class);
        waitFor(() -> vip.findViewById(R.id.tv_vip_state) != null
                && ((TextView) vip.findViewById(R.id.tv_vip_state)).getText().toString().startsWith("会员有效期至 "));
        CloudGameTimeDetailActivity detail = Robolectric.setupActivity(CloudGameTimeDetailActivity.class);
        // cl_un_effect being shown means the second card is listed as not yet in effect.
        waitFor(() -> detail.findViewById(R.id.cl_un_effect).isShown());
        assertEquals("云游戏月卡会员", ((TextView) detail.findViewById(R.id.tv_effect_title)).getText().toString());
    }
}
