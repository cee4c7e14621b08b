/*
 * Robolectric tests cover the screens started with extras that do more than show them: sign-in,
 * the order list, and FunctionActivity's web and text pages. Each test starts StandInServer and
 * signs out first. openLogin starts LoginResigterActivity for a result from an asking activity and
 * builds it from the intent Robolectric recorded. signIn then fills the phone and code fields and
 * taps the login button. The test class itself subscribes on EventBus to count register events.
 * waitFor is package-private so GameListScreensTest can reuse it.
 */
package io.melrevan.virtualapp.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.bean.PayOrderResult;
import io.melrevan.virtualapp.bean.event.UserRegisterSuccessEvent;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.cloud.CloudGamePayOrderActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import server.StandInServer;

/** The started screens that do more than show their extras: sign-in and the web page. */
@RunWith(RobolectricTestRunner.class)
public class StartedScreensTest {
    /**
     * Counts UserRegisterSuccessEvent posts received while this test object is registered on
     * EventBus. JUnit makes a new instance for each test, so it starts at 0.
     */
    private int registered;

    @Before
    public void setUp() {
        AppConfig.primaryBaseUrl = StandInServer.start();
        UserManager.getInstance().setUserInfo(null);
    }

    /**
     * Checks the condition, drains the main looper and sleeps 20 ms, over and over, and fails once
     * 5000 ms have passed. GameListScreensTest calls it too.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Subscribe
    public void onRegister(UserRegisterSuccessEvent event) {
        registered++;
    }

    /**
     * Starts sign-in for a result with request code 2000 and builds the screen from the intent
     * that was recorded. The screen then gets the same extras the app would give it.
     */
    private LoginResigterActivity openLogin(Activity asking) {
        IntentUtils.startForResult(asking, LoginResigterActivity.class, 2000);
        Intent intent = shadowOf(asking).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginResigterActivity.class, intent).setup().get();
    }

    private static void signIn(LoginResigterActivity login, String mobile, String code) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
    }

    /**
     * Signing in with the last four digits of the mobile as the code succeeds. The screen finishes
     * with RESULT_OK, UserManager holds the user, and exactly one register event arrives.
     */
    @Test
    public void signInLogsTheUserInAndAnswersTheAskingScreen() throws Exception {
        AppCompatActivity asking = Robolectric.setupActivity(AppCompatActivity.class);
        LoginResigterActivity login = openLogin(asking);
        // The subscription covers only the sign-in. The finally block unregisters even when the
        // wait fails, so the bus does not keep this object for later tests.
        EventBus.getDefault().register(this);
        try {
            signIn(login, "13712345678", "5678");
            waitFor(login::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("13712345678", UserManager.getInstance().getUserInfo().getMobile());
        assertEquals(1, registered);
    }

    @Test
    public void aWrongCodeKeepsTheUserOut() throws Exception {
        LoginResigterActivity login = openLogin(Robolectric.setupActivity(AppCompatActivity.class));
        signIn(login, "13712345678", "0000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void myOrdersListTheUsersUnpaidOrder() throws Exception {
        LoginResigterActivity login = openLogin(Robolectric.setupActivity(AppCompatActivity.class));
        signIn(login, "13712340001", "0001");
        waitFor(login::isFinishing);
        CloudGameVipActivity vip = Robolectric.setupActivity(CloudGameVipActivity.class);
        // A one-element array lets the callback lambda hand back the created order.
        PayOrderResult[] order = new PayOrderResult[1];
        // Creates an order of type 1 for the signed-in user on the server. The orders screen
        // should list it as unpaid.
        PayManager.getInstance().createOrder(vip, 1, (made, code) -> order[0] = made);
        waitFor(() -> order[0] != null);

        vip.findViewById(R.id.tv_order).performClick();
        Intent intent = shadowOf(vip).getNextStartedActivity();
        assertEquals(CloudGamePayOrderActivity.class.getName(), intent.getComponent().getClassName());
        CloudGamePayOrderActivity orders = Robolectric.buildActivity(CloudGamePayOrderActivity.class, intent).setup().visible().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("云游戏1小时卡", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The order number shown must be the one returned by createOrder.
        assertEquals("订单号：" + order[0].getOrderId(), ((TextView) row.findViewById(R.id.tv_card_time)).getText().toString());
        assertEquals("¥3.00 未支付", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        // The loading cover is hidden once the first page is in.
        assertEquals(View.GONE, orders.findViewById(R.id.default_loading_view).getVisibility());
    }

    /**
     * Type 33 uses the content extra as the title and loads the url extra in the WebView.
     */
    @Test
    public void aWebPageOpensItsUrlUnderItsTitle() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 33);
        bundle.putString("content", "活动详情");
        bundle.putString("url", "http://127.0.0.1/page");
        FunctionActivity page = Robolectric.buildActivity(FunctionActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        assertEquals("活动详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Type 28 has no url. The title comes from the type, the content extra shows as plain text,
     * and the WebView loads nothing.
     */
    @Test
    public void aStatementThatIsNoLinkIsShownAsText() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 28);
        bundle.putString("content", "本游戏不收集个人信息");
        FunctionActivity page = Robolectric.buildActivity(FunctionActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        TextView content = page.findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("本游戏不收集个人信息", content.getText().toString());
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
