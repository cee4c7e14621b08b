package io.melrevan.virtualapp.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.CloudSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shanwan.virtual.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.primaryBaseUrl = StandInServer.start();
        CloudSdk.init(app, false);
    }

    private static String post(String path, FormBody body) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + path).post(body).build())
                .execute().body().string();
    }

    private UserBean login(String mobile) throws Exception {
        String answer = post("user/login", new FormBody.Builder().add("mobile", mobile).add("code", mobile.substring(7)).build());
        UserBean user = new Gson().fromJson(new Gson().fromJson(answer, JsonObject.class).get("data"), UserBean.class);
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Answers the latest alert dialog with its confirming button. */
    private static void confirmLatest() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cloudPlayWithoutTimeOpensTheMembershipScreen() throws Exception {
        UserBean user = login("13900005678");
        StandInServer.setCloudSecondsUsed(user.getShanwanUid(), 1800);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent open = new Intent(app, GameDetailActivity.class).putExtra("id", 101);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        TextView cloudButton = activity.findViewById(R.id.tv_start_game_right);
        waitFor(() -> "云玩游戏".equals(cloudButton.getText().toString()) && cloudButton.isShown());
        cloudButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        if (((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("移动网络")) {
            confirmLatest(); // not on Wi-Fi: "continue" on mobile data
            waitFor(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("时长"));
        }
        confirmLatest(); // the buy-time dialog
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudGameVipActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void timeDetailListsTheTimeAndAPurchaseStaysUnpaid() throws Exception {
        login("13900004321");
        CloudGameTimeDetailActivity activity = Robolectric.setupActivity(CloudGameTimeDetailActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && ((GeneralTypeAdapter) list.getAdapter()).getItems().size() >= 3);
        java.util.List<?> items = ((GeneralTypeAdapter) list.getAdapter()).getItems();
        assertTrue(items.get(0) instanceof String);
        assertEquals("新用户赠送", ((TimeCardRemainDetailBean.ListBean) items.get(1)).getName());
        assertTrue(items.get(2) instanceof TimeCardMarketWrapBean); // the list's footer follows it

        // buy the first card: the order is made, the pay server leaves it unpaid
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View market = list.getLayoutManager().findViewByPosition(2);
        ((android.view.ViewGroup) market.findViewById(R.id.ll_cards)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        CloudGamePayDialog pay = (CloudGamePayDialog) activity.getSupportFragmentManager().findFragmentByTag(CloudGamePayDialog.class.getSimpleName());
        pay.getDialog().findViewById(R.id.tv_pay).performClick();
        waitFor(() -> pay.getDialog() == null || !pay.getDialog().isShowing());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNotEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }
}
