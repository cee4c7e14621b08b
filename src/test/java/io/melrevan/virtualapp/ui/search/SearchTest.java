/*
 * Robolectric tests drive SearchActivity against StandInServer: results and their tab counts,
 * install and open buttons, history, hot words, suggestions, the no-results page, the combined tab
 * and rank lists. setUp starts the server, clears saved SearchHistory rows and builds a fresh
 * screen into the controller and activity fields. Tests that need a new screen replace both
 * fields. Most helpers wait through waitFor, which moves the main looper's clock forward as well,
 * so delayed posts run. resultNames, listOf and names find result lists by walking the ViewPager
 * and the attached fragments, and they read rows through the MultiTypeAdapter's items.
 */
package io.melrevan.virtualapp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.AppInfoManager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.download.strategy.DownloadStrategyHelper;
import io.melrevan.virtualapp.db.SearchHistory;
import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;
import top.niunaijun.blackbox.BlackBoxCore;

/** The search screen against the stand-in server: results, history, hot words, suggestions, no results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Replaced by tests that need a screen built after some setup. Later steps in the same test
     * then use the new screen.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void setUp() {
        AppConfig.primaryBaseUrl = StandInServer.start();
        Utils.init(RuntimeEnvironment.getApplication()); // utilcode keeps the first test's application otherwise
        // Empties the history table, so history counts start at zero whatever an earlier test
        // saved.
        new Delete().from(SearchHistory.class).execute();
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Tries up to 250 rounds. Each round advances and drains the main looper by 20 ms and sleeps
     * 20 ms, about 5 s in all. The final assert checks the condition once more, so a condition met
     * on the last round still passes.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Walks the tree depth first and collects the text of every visible TextView. Only a
     * TextView's own visibility is checked, so text inside a hidden parent is still collected.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private EditText field() {
        return activity.findViewById(R.id.et_search);
    }

    private void typeAndSearch(String key) {
        field().setText(key);
        activity.findViewById(R.id.tv_search).performClick();
    }

    /**
     * An exact 1080 by 1920 layout, so the RecyclerView binds its first rows before they are
     * looked up.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Assumes the row is bound after layout. A position beyond the screen gives a null holder and
     * a NullPointerException.
     */
    private static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Names shown in the game tab once its first page is in. */
    private List<String> resultNames() {
        // Waits until the ViewPager's current page holds a recyclerView, then returns the names
        // from that page's list.
        waitFor(() -> activity.findViewById(R.id.viewPager).findViewById(R.id.recyclerView) != null);
        return names(activity.findViewById(R.id.viewPager).findViewById(R.id.recyclerView));
    }

    /** The list of the shown fragment of that class whose view holds one. */
    private RecyclerView listOf(Class<?> type, int index) {
        List<RecyclerView> lists = new ArrayList<>();
        waitFor(() -> {
            lists.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) lists.add(f.getView().findViewById(R.id.recyclerView));
            }
            return lists.size() > index;
        });
        return lists.get(index);
    }

    /**
     * The wait ends only when at least one HomeGameBean is present, so this helper cannot show an
     * empty result; other items such as footers are skipped.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        waitFor(() -> {
            names.clear();
            if (list.getAdapter() != null) {
                for (Object item : ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems()) {
                    if (item instanceof HomeGameBean) names.add(((HomeGameBean) item).getName());
                }
            }
            return !names.isEmpty();
        });
        return names;
    }

    @Test
    public void aKeywordShowsTheMatchingGamesAndTheirCountInTheTabTitle() {
        // with the network cut the result page shows the error view, whose tap searches again
        AppConfig.primaryBaseUrl = "http://127.0.0.1:9/";
        // The address set just above is unreachable, so the search fails and the result page shows
        // its error text.
        typeAndSearch("星海");
        ArrayList<View> error = new ArrayList<>();
        waitFor(() -> {
            error.clear();
            activity.findViewById(R.id.viewPager).findViewsWithText(error, "网络异常，点击重试", View.FIND_VIEWS_WITH_TEXT);
            return !error.isEmpty() && error.get(0).isShown();
        });
        AppConfig.primaryBaseUrl = StandInServer.start();
        ((View) error.get(0).getParent()).performClick();
        assertEquals(List.of("星海远航"), resultNames());
        // The game tab's title adds the result count to its label, so one result gives "游戏1".
        waitFor(() -> texts(activity.findViewById(R.id.indicator)).contains("游戏1"));
    }

    @Test
    public void aResultRowInstallsItsGameWhereItRunsThenOpensIt() throws IOException {
        // a phone game (appStart 2): 安装 opens the system installer, and the row follows the phone's install
        typeAndSearch("悠然");
        assertEquals(List.of("悠然垂钓"), resultNames());
        RecyclerView phoneList = activity.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        layout(phoneList);
        TextView phoneButton = phoneList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_start);
        // The phone game's button asks first in a dialog. Confirming starts an intent with the APK
        // MIME type, which opens the system installer.
        phoneButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        // The game is not put into the BlackBox space; it stays a phone install.
        assertNull(BlackBoxCore.get().getInstalledAppInfo("com.example.fishing", 0));
        DownloadStrategyHelper.deleteDownloadFiles("com.example.fishing", 2); // the download manager outlives the test
        PackageInfo fishing = new PackageInfo();
        fishing.packageName = "com.example.fishing";
        fishing.versionCode = 100;
        // Installing the package in the shadow PackageManager and then giving the window focus
        // makes the row check again, and its button now reads 打开.
        shadowOf(activity.getPackageManager()).installPackage(fishing);
        controller.windowFocusChanged(true);
        assertEquals("打开", phoneButton.getText().toString());

        // a game of the space, searched on a new search screen
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
        typeAndSearch("泡泡");
        assertEquals(List.of("泡泡消消乐"), resultNames());
        RecyclerView list = activity.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        layout(list);
        TextView button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_start);
        // A space game not yet downloaded shows 下载 on a new search screen.
        assertEquals("下载", button.getText().toString());

        button.performClick(); // downloads; then the install dialog
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the install dialog installs into the space. Focus is returned the same way as
        // above so the row updates.
        ShadowLooper.idleMainLooper();
        controller.windowFocusChanged(true); // back on the search screen
        ShadowLooper.idleMainLooper();
        assertEquals("打开", button.getText().toString());

        // 打开 starts the game through the detail page's bar, for a signed-in, verified adult
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The login answer's data is parsed straight into UserBean, and the code is the mobile's
        // last four digits.
        UserManager.getInstance().setUserInfo(new Gson().fromJson(post("user/login", "mobile", "13900005678", "code", "5678"), UserBean.class));
        post("user/realNameAuth", "uid", UserManager.getInstance().getUserInfo().getUid(), "real_name", "张三", "id_card", "110101199003077777");
        // Stopping the package first means the process-alive wait below proves this click started
        // it.
        BlackBoxCore.get().stopPackage("com.example.bubble", 0);
        int downloads = StandInServer.requests("game/download", null);
        button.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<GameDetailActivity> page = Robolectric.buildActivity(GameDetailActivity.class, detail).setup();
        waitFor(() -> BlackBoxCore.get().isProcessAlive("com.example.bubble", 0));
        // The download count is unchanged, so opening an installed game asked for no new download.
        assertEquals(downloads, StandInServer.requests("game/download", null));
        page.pause().stop().destroy();
        AppInfoManager.getInstance().removeApp("com.example.bubble"); // its model outlives the test's space
    }

    /** The data of the server's answer to a form post. */
    private static JsonObject post(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        String answer = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.primaryBaseUrl + path).post(body.build()).build())
                .execute().body().string();
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        // A keyword of two dots is refused like an empty one: a toast shows, no result pager is
        // created, and no history is saved.
        typeAndSearch("..");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.viewPager));
        assertEquals(0, new Select().from(SearchHistory.class).execute().size());
    }

    @Test
    public void historyKeepsTheLastTenAndClears() throws InterruptedException {
        for (int i = 1; i <= 11; i++) {
            typeAndSearch("词" + i);
            // Successive searches do not share a millisecond.
            Thread.sleep(3);
        }
        // Going back leaves the results and shows the history list again.
        activity.onBackPressed();
        RecyclerView history = activity.findViewById(R.id.rv_history_word);
        List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) history.getAdapter()).getItems();
        // Eleven searches keep ten, newest first. The oldest, 词1, is deleted from the table as
        // well as from the list.
        assertEquals(10, items.size());
        assertEquals("词11", ((SearchHistory) items.get(0)).getSearchName());
        assertEquals(10, new Select().from(SearchHistory.class).execute().size());
        assertNull(new Select().from(SearchHistory.class).where("key=?", "词1").executeSingle());

        // The delete icon clears both the table and the list, and it hides the history block.
        activity.findViewById(R.id.iv_history_del).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife's click debouncer lets later tests' clicks through
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());
        assertEquals(0, new Select().from(SearchHistory.class).execute().size());
    }

    @Test
    public void aHotWordSearches() {
        RecyclerView hot = activity.findViewById(R.id.rv_hot_word);
        // The hot words arrive from the server after setup, so the list is waited for until it
        // holds its four entries.
        waitFor(() -> hot.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_hot_word).getVisibility());
        // Tapping a hot word puts it into the field and searches for it.
        clickRow(hot, 0);
        assertEquals("星海", field().getText().toString());
        assertEquals(List.of("星海远航"), resultNames());
    }

    @Test
    public void aSuggestionSearches() {
        field().setText("方块");
        // Typing alone brings up the suggestion list. Tapping a suggestion removes that list,
        // fills the field and searches.
        waitFor(() -> activity.findViewById(R.id.rv_correlation) != null);
        RecyclerView suggestions = activity.findViewById(R.id.rv_correlation);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        clickRow(suggestions, 0);
        assertNull(activity.findViewById(R.id.rv_correlation));
        assertEquals("方块农场", field().getText().toString());
        assertEquals(List.of("方块农场"), resultNames());
    }

    @Test
    public void noResultsOfferTheGameLibraryTab() {
        // MainActivity is built first, so the no-results button has a main screen whose tab it can
        // switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        typeAndSearch("不存在的游戏");
        Button[] library = new Button[1];
        waitFor(() -> {
            // The button is found among the window's touchables by its text, because it sits
            // inside the no-results page rather than under a known id.
            for (View v : activity.getWindow().getDecorView().getTouchables()) {
                if (v instanceof Button && "前往游戏库".contentEquals(((Button) v).getText())) library[0] = (Button) v;
            }
            return library[0] != null;
        });
        assertTrue(texts((View) library[0].getParent()).contains("未找到您查找的游戏～"));
        // The button closes the search screen and checks the game library tab on MainActivity,
        // which stays open.
        library[0].performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        RadioGroup tabs = main.findViewById(R.id.rg_main_tab);
        assertEquals(R.id.rb_main_library, tabs.getCheckedRadioButtonId());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theCombinedTabShowsCombinedEntriesThatDownloadAndOpen() {
        Utils.init(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The combined tab depends on config key 1008 being "1", so the screen is rebuilt after
        // the config has loaded.
        waitFor(() -> "1".equals(ConfigManager.getInstance().getConfig(1008)));
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
        typeAndSearch("方块");
        waitFor(() -> texts(activity.findViewById(R.id.indicator)).contains("游戏合集"));
        // Clicks the indicator tab whose text is exactly 游戏合集, before the count is added to it.
        for (View tab : activity.findViewById(R.id.indicator).getTouchables()) {
            if (tab instanceof TextView && "游戏合集".contentEquals(((TextView) tab).getText())) tab.performClick();
        }
        RecyclerView combined = listOf(CombinedGameFragment.class, 0);
        assertEquals(List.of("方块农场合集版"), names(combined));
        // Once the combined list has loaded, its tab title shows the count, here 1.
        waitFor(() -> texts(activity.findViewById(R.id.indicator)).contains("游戏合集1"));

        layout(combined);
        // The entry's button downloads the game and then asks in a dialog whether to install it.
        combined.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_start).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(texts(install.getWindow().getDecorView()).contains("游戏已下载完成，是否立即安装？"));
        PackageInfo installed = new PackageInfo(); // the user installs it on the phone
        installed.packageName = "com.example.blockfarm";
        installed.versionCode = 301;
        // Installing the package on the phone and giving the window focus turns the button to 打开
        // without the dialog being answered.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        controller.windowFocusChanged(true);
        TextView button = combined.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_start);
        assertEquals("打开", button.getText().toString());
        // A launcher activity is registered for the package, so the open click can resolve a main
        // intent for it.
        ComponentName main = new ComponentName("com.example.blockfarm", "com.example.blockfarm.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        button.performClick(); // 打开 opens the phone's app
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        // Tapping the row itself, not its button, opens CombinedDetailActivity, which shows the
        // entry's title.
        clickRow(combined, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        CombinedDetailActivity detail = Robolectric.buildActivity(CombinedDetailActivity.class, opened).setup().get();
        assertEquals("方块农场合集版", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aRankListEntryOpensItsGameMenu() {
        // The third SearchHotWordListFragment with a view holds the rank list used here, and its
        // two entries come from the server.
        RecyclerView topics = listOf(SearchHotWordListFragment.class, 2);
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);
        clickRow(topics, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameMenuDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The first entry opens the game menu with id 1.
        assertEquals(1, opened.getIntExtra("id", 0));
    }
}
