/*
 * Drives the game detail screen end to end under Robolectric against a local StandInServer. Each
 * test opens the screen by game id and waits on the main looper until background loads land. It
 * then clicks views and checks texts, launched intents, dialogs, toasts, the clipboard and what
 * the server recorded. setUp runs before each test: it points AppConfig.primaryBaseUrl at the
 * server and clears the user, so every test starts logged out, and tests that need a user call
 * login first. The helpers all lean on waitFor, and started consumes launches from the shared
 * application shadow.
 */
package io.melrevan.virtualapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shanwan.virtual.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.dialog.GameDetailMoreDialog;
import io.melrevan.virtualapp.dialog.UserAuthenticationDialog;
import io.melrevan.virtualapp.gameform.EditOrCreateNewGameFormActivity;
import io.melrevan.virtualapp.html.H5GameActivity;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.manager.UserAuthManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.album.PhotoAlbumShowActivity;
import io.melrevan.virtualapp.ui.archive.ArchiveDetailActivity;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.record.VideoActiveActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;
import top.niunaijun.blackbox.BlackBoxCore;

/**
 * The game detail page against the stand-in server: header and tabs, the intro tab, share, comments,
 * feedback and a delisted game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    /**
     * The Robolectric application, fetched again in each setUp; started and several tests read
     * launched intents from its shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        // Set before any screen is built, so the helpers' own requests (login, the apk download)
        // go to the same server as the screens.
        AppConfig.primaryBaseUrl = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Utils.init(app); // utilcode keeps the first test's application otherwise
        // Granted on the shadow up front, so permission checks made by the screens find these
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Clearing the user makes every test start logged out; commentNeedsLoginThenIsPublished
        // relies on this to reach the login screen first.
        UserManager.getInstance().setUserInfo(null);
    }

    /**
     * Polls up to 400 times, each round idling the main looper and then sleeping 20 ms, so a wait
     * lasts about 8 seconds plus work. This lets results posted from network threads run. An
     * interrupt or a condition still false at the end fails the test with an AssertionError
     * instead of hanging.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs anything posted during the last sleep before the final check.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * setup() takes the activity through create, start and resume. The wait ends in either of the
     * two loaded states: the pager has its adapter for a normal game, or the delisted stub exists,
     * as for game 106.
     */
    private GameDetailActivity open(int gameId) {
        Intent intent = new Intent(app, GameDetailActivity.class).putExtra("id", gameId);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null
                || activity.findViewById(R.id.tv_view_stub_go_game_collect) != null);
        return activity;
    }

    /**
     * A missing id gives a NullPointerException and a non-text view a ClassCastException; either
     * fails the calling test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Uses its own OkHttpClient and a blocking execute, posting mobile and code to user/login. The
     * "data" object of the JSON reply is mapped to a UserBean and stored as the current user.
     */
    private static void login() throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + "user/login")
                .post(new FormBody.Builder().add("mobile", "13700002468").add("code", "2468").build()).build())
                .execute().body().string();
        JsonObject data = new Gson().fromJson(body, JsonObject.class).getAsJsonObject("data");
        UserManager.getInstance().setUserInfo(new Gson().fromJson(data, UserBean.class));
    }

    /** The intro tab's header row, laid out. */
    private static View introHeader(GameDetailActivity activity) {
        // A RecyclerView creates its children only during layout, so the list is measured and laid
        // out by hand at 1080 by 6000 once it holds exactly one item. Each call lays it out again,
        // so callers fetch the header anew after the page changes.
        RecyclerView list = activity.findViewById(R.id.rv_introduction);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getChildAt(0);
    }

    @Test
    public void pageShowsTheHeaderAndTabs() {
        GameDetailActivity activity = open(101);

        assertEquals("星海远航", text(activity.getWindow().getDecorView(), R.id.tv_game_name));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_game_size).contains("86.5M"));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount()); // 简介 评论 福利 攻略 存档: data has gifts, strategies and saves
        assertEquals(View.GONE, activity.findViewById(R.id.defaultLoading_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_game_video_content).getVisibility());
        // Each list tab loads on its own, so each one is awaited separately until its llList holds
        // exactly one child.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof GameDetailListFragment) waitFor(() -> ((GameDetailListFragment) tab).llList.getChildCount() == 1);
        }
    }

    @Test
    public void introTabShowsItsSections() {
        View header = introHeader(open(101));

        // The description may arrive after the row is bound, so it is awaited; the other fields
        // are then checked directly.
        waitFor(() -> text(header, R.id.tv_game_des).contains("太空题材"));
        assertTrue(text(header, R.id.tv_game_feature).contains("自由航行"));
        assertTrue(text(header, R.id.tv_develop_name).contains("海星工作室"));
        assertEquals("星海新手礼包", text(header, R.id.tv_gift_name)); // welfare from the game's gifts
        assertEquals("同工作室新作：方块农场", text(header, R.id.tv_game_association_content)); // its notice
        assertEquals(1, ((RecyclerView) header.findViewById(R.id.rv_game_image)).getAdapter().getItemCount());
    }

    /** Builds the screen that the last click started. */
    private <A extends Activity> A started(Class<A> type) {
        // getNextStartedActivity removes the intent, so consecutive calls see consecutive
        // launches. The screen is built from that same intent so its extras reach it. If nothing
        // was started, getComponent throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loadedUrl(Activity page) {
        // The shadow only records the URL handed to the WebView, so callers read the page itself
        // over HTTP when they need its content.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void statementsShowTheGamesTexts() {
        View header = introHeader(open(101));
        // Both clicks open FunctionActivity; each started call takes one launch, so the second
        // assert reads the privacy screen, not the permission one.
        header.findViewById(R.id.tv_permission_des).performClick();
        assertEquals("存储：保存星图与存档；网络：同步舰队数据。", text(started(FunctionActivity.class).getWindow().getDecorView(), R.id.tv_content));
        header.findViewById(R.id.tv_privacy_des).performClick();
        assertEquals("海星工作室仅收集设备型号与游戏进度，不收集通讯录。", text(started(FunctionActivity.class).getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void theAgeTipOpensTheAgePage() throws Exception {
        View header = introHeader(open(101));
        header.findViewById(R.id.tv_age_tip).performClick();
        String url = loadedUrl(started(VideoActiveActivity.class));
        // The page at the loaded URL is fetched directly and its text checked, since the WebView
        // shadow renders nothing.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("游戏适龄 12+") && page.contains("适合12周岁以上用户"));
    }

    @Test
    public void anH5GameStartsItsPage() {
        // Game 109 is an H5 game: its start button shows the launch text instead of a download.
        GameDetailActivity activity = open(109);
        TextView start = activity.findViewById(R.id.game_detail_download_progress).findViewById(R.id.tv_start);
        waitFor(() -> "启动游戏".contentEquals(start.getText()));
        start.performClick();
        // peekNextStartedActivity leaves the intent queued, so started can still take it; the
        // launch may come after the click returns.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        H5GameActivity game = started(H5GameActivity.class);
        assertEquals("指尖拼图", text(game.getWindow().getDecorView(), R.id.tv_title));
        // The H5 page must load the play URL for this game id on the configured base URL.
        assertEquals(AppConfig.primaryBaseUrl + "h5/play?game_id=109", loadedUrl(game));
    }

    @Test
    public void theArchivePageListsTheGamesSaves() throws Exception {
        File apk = File.createTempFile("starsea", ".apk"); // the game, loaded into the space
        // The apk bytes come from the server's download endpoint.
        Files.write(apk.toPath(), new OkHttpClient().newCall(new Request.Builder()
                .url(AppConfig.primaryBaseUrl + "game/download?pkg=com.example.starsea").build()).execute().body().bytes());
        // Installed for user 0 before the page opens; after the click, the saves list is awaited
        // until its first row appears.
        BlackBoxCore.get().installPackageAsUser(apk, 0);
        GameDetailActivity activity = open(101);
        activity.findViewById(R.id.tv_upload_archive).performClick();
        ArchiveDetailActivity archives = started(ArchiveDetailActivity.class);
        waitFor(() -> archives.findViewById(R.id.tv_row_title) != null);
        assertEquals("第三星系通关存档", text(archives.getWindow().getDecorView(), R.id.tv_row_title));
    }

    @Test
    public void aGameListIsCreatedFromTheIntroTab() throws Exception {
        // Logged in first; the recommend button on the intro header then opens the form screen.
        login();
        View header = introHeader(open(101));
        header.findViewById(R.id.tv_recommend).performClick();
        EditOrCreateNewGameFormActivity form = started(EditOrCreateNewGameFormActivity.class);
        ((EditText) form.findViewById(R.id.et_form_title)).setText("太空迷必玩");
        form.findViewById(R.id.tv_form_submit).performClick();
        // The form finishes only after submitting, so the wait on isFinishing also covers the
        // request.
        waitFor(form::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welfareIsClaimedShownAndMoreOpensTheBenefitTab() throws Exception {
        login();
        GameDetailActivity activity = open(101);
        View header = introHeader(activity);
        // Both claim buttons are clicked before waiting. The condition calls introHeader each
        // round, so it reads the row as laid out after the claims, until both labels read 已领取.
        header.findViewById(R.id.tv_coupon_reword).performClick();
        header.findViewById(R.id.tv_gift_reword).performClick();
        waitFor(() -> "已领取".equals(text(introHeader(activity), R.id.tv_coupon_reword))
                && "已领取".equals(text(introHeader(activity), R.id.tv_gift_reword)));

        // Tapping the gift background opens a dialog whose message is the gift's content.
        introHeader(activity).findViewById(R.id.view_gift_bg).performClick();
        assertEquals("金币×1000", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        introHeader(activity).findViewById(R.id.tv_benefits_more).performClick();
        // Index 2 is the third tab, 福利, in the tab order checked in pageShowsTheHeaderAndTabs.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        Fragment benefit = activity.getSupportFragmentManager().getFragments().stream()
                .filter(GameDetailBenefitFragment.class::isInstance).findFirst().get();
        assertEquals("新手礼包与代金券限时领取，每周更新福利。", text(benefit.getView(), R.id.tv_list_header)); // its bonus_desc
    }

    @Test
    public void aDeviceGameTellsItsInstallWay() {
        // Game 108 runs on the device instead of in the space, so the install-way tip is shown
        // with its text in its first child.
        ViewGroup tip = open(108).findViewById(R.id.view_install_way_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("游戏将下载后经系统安装到手机运行", ((TextView) tip.getChildAt(0)).getText().toString());
    }

    @Test
    public void copyLinkPutsTheShareUrlOnTheClipboard() {
        GameDetailActivity activity = open(101);

        activity.findViewById(R.id.iv_more).performClick();
        // Idling commits the dialog's fragment transaction; without it findFragmentByTag would
        // find nothing.
        ShadowLooper.idleMainLooper();
        GameDetailMoreDialog dialog = (GameDetailMoreDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(GameDetailMoreDialog.class.getSimpleName());
        // The dialog is looked up by its simple class name as tag, and the copy button is reached
        // through its Dialog.
        dialog.getDialog().findViewById(R.id.tv_share_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the base URL plus the detail path for game 101.
        assertEquals(AppConfig.primaryBaseUrl + "game/detail?game_id=101",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void commentNeedsLoginThenIsPublished() throws Exception {
        // Three passes of the same button: logged out leads to the login screen, logged in but
        // unverified to the auth dialog, verified to the publish screen.
        GameDetailActivity activity = open(101);
        activity.findViewById(R.id.btn_comment).performClick();
        assertEquals(LoginResigterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login(); // a new user, not yet real-name verified: comments ask for it first
        // The auth config is loaded after login, so the second click waits until UserAuthManager
        // holds it.
        waitFor(() -> UserAuthManager.getInstance().getAuthConfig() != null);
        activity.findViewById(R.id.btn_comment).performClick();
        ShadowLooper.idleMainLooper();
        View auth = ((UserAuthenticationDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(UserAuthenticationDialog.class.getSimpleName())).getView();
        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_auth_id_card)).setText("110101199003077777");
        auth.findViewById(R.id.tv_auth_submit).performClick();
        // The user stored in UserManager must change to is_auth 1 once the server accepts the
        // verification.
        waitFor(() -> UserManager.getInstance().getUserInfo().getIs_auth() == 1);
        activity.findViewById(R.id.btn_comment).performClick();
        // The publish screen may start after the click returns, so its launch is awaited before
        // being taken.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentPublishActivity.class.getName(), publish.getComponent().getClassName());
        CommentPublishActivity screen = Robolectric.buildActivity(CommentPublishActivity.class, publish).setup().get();
        ((RatingBar) screen.findViewById(R.id.rb_publish_star)).setRating(5);
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("好玩");
        screen.findViewById(R.id.tv_publish_submit).performClick();

        // Finishing follows the submit request, so the toast is checked only after the screen
        // finishes.
        waitFor(screen::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFaceCellRecycledFromABlankOneTakesTaps() {
        // Built directly with a gameId extra, without the detail page.
        CommentPublishActivity screen = Robolectric.buildActivity(CommentPublishActivity.class,
                new Intent(app, CommentPublishActivity.class).putExtra("gameId", "101")).setup().get();
        screen.findViewById(R.id.iv_publish_face).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView page = (RecyclerView) ((ViewPager) screen.findViewById(R.id.vp_publish_faces)).getChildAt(0);
        // Position 19 is a blank cell; binding it to position 0 reuses the same view for the first
        // face, as the list would when recycling.
        RecyclerView.ViewHolder cell = page.findViewHolderForAdapterPosition(19); // a blank cell of the page
        page.getAdapter().bindViewHolder(cell, 0); // the list reuses it for the first face

        // A DOWN at time 0 and an UP at 10 ms on the same point (5, 5) form a tap through the real
        // touch path instead of performClick. A recycled cell that dropped its listener would
        // leave the text empty.
        cell.itemView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.itemView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();

        assertEquals("[微笑]", ((EditText) screen.findViewById(R.id.et_publish_content)).getText().toString());
    }

    @Test
    public void feedbackIsSentWithAPicture() throws Exception {
        View header = introHeader(open(101));
        header.findViewById(R.id.tv_feedback).performClick();
        // Taken from the application shadow because the intro header click launches it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();

        RecyclerView pics = screen.findViewById(R.id.rv_feedback_pics);
        View add = pics.getChildAt(0).findViewById(R.id.item_recycler_pic_select_img_add);
        assertTrue(add.getWidth() > 0 && add.getHeight() > 0); // there is a tile to tap
        add.performClick();
        // Taking the launch together with its request code lets receiveResult hand the result back
        // to the screen's onActivityResult for that request.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoAlbumShowActivity.class.getName(), album.getComponent().getClassName());
        File picture = File.createTempFile("shot", ".png");
        // The file holds only three bytes; the server record below is checked only for its picture
        // count.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoAlbumShowActivity.EXTRA_PATHS, paths));
        ((EditText) screen.findViewById(R.id.et_feedback_content)).setText("闪退");
        screen.findViewById(R.id.tv_feedback_submit).performClick();

        waitFor(screen::isFinishing);
        // lastFeedback returns what the server recorded from the latest feedback submission.
        JsonObject sent = StandInServer.lastFeedback();
        assertEquals("101", sent.get("game_id").getAsString());
        assertEquals(1, sent.get("pic_count").getAsInt());
    }

    /** Opens the page and waits for its loading view to say the game is gone, with no bottom menu. */
    private void openUnloadable(int gameId) {
        // Built without open because neither the pager adapter nor the stub ever appears here.
        // findViewsWithText appends to gone on every round, so the check reads the first match
        // found, which must also be shown.
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(app, GameDetailActivity.class).putExtra("id", gameId)).setup().get();
        ArrayList<View> gone = new ArrayList<>();
        waitFor(() -> {
            activity.findViewById(R.id.defaultLoading_view).findViewsWithText(gone, "该游戏已下架", View.FIND_VIEWS_WITH_TEXT);
            return !gone.isEmpty() && gone.get(0).isShown();
        });
        assertEquals(View.GONE, activity.findViewById(R.id.ly_bottom_menu).getVisibility());
    }

    @Test
    public void aGameThatCannotBeLoadedSaysSo() {
        openUnloadable(99999); // the server knows no such game
        // Two failures are expected: the page shows the delisted text and a toast reports the game
        // as missing.
        waitFor(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast())); // its dynamic info failed too
        // With the base URL pointing where no server answers, requests fail, which leads to the
        // network-failure toast.
        AppConfig.primaryBaseUrl = "http://127.0.0.1:9/";
        openUnloadable(101);
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Puts the base URL back on the server, as setUp does.
        AppConfig.primaryBaseUrl = StandInServer.start();
    }

    public static class TabJumps {
        final ArrayList<Integer> pages = new ArrayList<>();

        @Subscribe
        public void onJump(MainTabJumpEvent event) {
            pages.add(event.getPage());
        }
    }

    @Test
    public void delistedGameShowsTheStubAndGoesToTheLibrary() {
        GameDetailActivity activity = open(106);
        TabJumps jumps = new TabJumps();
        // Registered after the page has loaded and before the click. With EventBus's default
        // posting mode, a post made during the click is delivered on that same thread before
        // performClick returns, so unregistering right after is enough.
        EventBus.getDefault().register(jumps);

        TextView library = activity.findViewById(R.id.tv_view_stub_go_game_collect);
        assertEquals("前往游戏库", library.getText().toString());
        library.performClick();

        EventBus.getDefault().unregister(jumps);
        // The first event must carry this page, and the click must also start MainActivity.
        assertEquals(291, (int) jumps.pages.get(0));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
