/*
 * Drives the home tab fragments and the game library under Robolectric against the server whose
 * base URL StandInServer.start() returns. The tests check which rows each list page loads, how
 * many times each page is requested, and how failures, retries, reservations, downloads and
 * recycled rows behave. Each test hosts fragments in the activity built by setUp and polls with
 * waitFor, which alternates main-looper idling with real sleeps because responses arrive on
 * background threads. Request counts come from StandInServer.requests keyed by path and page, so
 * tests record a count before acting and assert on the difference. Page contents are read from a
 * BaseMainHomeListFragment's listGroup data, its adapter and the holders of its RecyclerView.
 */
package io.melrevan.virtualapp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.shanwan.virtual.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayThreeImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.RankGameListViewDelegate;
import io.melrevan.virtualapp.bean.DiscoverCategoryBeanWrapper;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeTodayBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeTodayBigImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayMoreImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayThreeImageBean;
import io.melrevan.virtualapp.bean.RankTopList;
import io.melrevan.virtualapp.download.strategy.DownloadStrategyHelper;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import server.StandInServer;

/** The home tab strip, its list pages and the game library, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Host activity rebuilt for every test by setUp; show() attaches fragments to its content
     * view, and shadowOf(activity) reports the activities those fragments start.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Runs before any fragment is shown, so tests that point the base URL elsewhere start the
        // next test from the server's URL again.
        AppConfig.primaryBaseUrl = StandInServer.start();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be set on the not-yet-created activity, before setup() runs onCreate,
        // because AppCompat views need an AppCompat theme when they are inflated.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private <F extends Fragment> F show(F fragment) {
        // commitNow runs the transaction synchronously, so the fragment's view exists when show
        // returns and callers can call getView at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Polls up to 200 rounds, each idling 20 ms of looper time and then sleeping 20 ms of real
     * time so network threads can deliver, which caps the wait near 4 s. The condition is checked
     * once more after the loop so a timeout fails with the message.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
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
     * Keeps the row order, so tests can both check which modules arrived and find a row's index
     * with indexOf.
     */
    private static List<Class<?>> rowTypes(BaseMainHomeListFragment page) {
        List<Class<?>> types = new ArrayList<>();
        for (Object row : page.listGroup.getData()) types.add(row.getClass());
        return types;
    }

    /**
     * isInstance also counts rows of subclasses of the given type.
     */
    private static int count(BaseMainHomeListFragment page, Class<?> type) {
        int n = 0;
        for (Object row : page.listGroup.getData()) if (type.isInstance(row)) n++;
        return n;
    }

    /**
     * More than one row is required because a page whose first load failed still holds a single
     * row (the failure test asserts size 1), so size alone would not show that data arrived.
     */
    private static BaseMainHomeListFragment loaded(BaseMainHomeListFragment page) {
        waitFor(() -> page.listGroup != null && page.listGroup.getData().size() > 1 && !page.listGroup.loading);
        return page;
    }

    /**
     * requestId is the argument the list fragments read; tests pass each tab's lm value as a
     * string.
     */
    private static BaseMainHomeListFragment withArgs(BaseMainHomeListFragment page, String requestId) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("requestId", requestId);
        page.setArguments(bundle);
        return page;
    }

    @Test
    public void tabsLoadAndTheSelectedPageShowsItsModules() {
        // MainHomeListFragment fetches its tab list and builds the ViewPager's adapter from it;
        // the wait expects three tabs from the server.
        MainHomeListFragment home = show(MainHomeListFragment.newInstance());
        ViewPager pager = home.getView().findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(0, pager.getCurrentItem());
        // With the pager still on item 0, the first child fragment is taken as that item's page.
        Fragment first = home.getChildFragmentManager().getFragments().get(0);
        List<Class<?>> types = rowTypes(loaded((BaseMainHomeListFragment) first));
        assertTrue(types.contains(MainHomeBannerBeanWrap.class));
        assertTrue(types.contains(FindGameTitleBean.class));
        assertTrue(types.contains(HomeFindVerListBeanWrap.class));
        assertTrue(types.contains(HomeGameCardBean.class));
    }

    /**
     * Passes path and page through unchanged; tests use a null page for home/modules and
     * game/download.
     */
    private static int asked(String path, String page) {
        return StandInServer.requests(path, page);
    }

    /**
     * The footer is the adapter's last position; this returns null while that position has no
     * bound holder, so callers check for null before reading the text.
     */
    private static TextView footer(BaseMainHomeListFragment page) {
        RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(page.adapter.getItemCount() - 1);
        return holder == null ? null : (TextView) holder.itemView;
    }

    /**
     * Throws on the main looper once, within 10 s, a page was asked for twice: a request loop never
     * hands back to the test.
     */
    private static Thread failWhen(BooleanSupplier askedTwice) {
        // The throw is posted to the main looper so it surfaces inside the test thread's next
        // looper idling, where the test is blocked in waitFor.
        Handler main = new Handler(Looper.getMainLooper());
        Thread watcher = new Thread(() -> {
            try {
                // 500 polls of 20 ms make the window, and the loop ends early once the condition
                // holds.
                for (int i = 0; i < 500 && !askedTwice.getAsBoolean(); i++) Thread.sleep(20);
                // Checked again after the loop, so a window that runs out without a second request
                // posts nothing.
                if (askedTwice.getAsBoolean()) main.post(() -> {
                    throw new AssertionError("a page was asked for twice");
                });
            } catch (InterruptedException checked) {
                // the page reached its end
            }
        });
        // Callers interrupt the returned thread once the page has reached its end; the interrupt
        // lands in the catch and posts nothing.
        watcher.start();
        return watcher;
    }

    /** A pull on the page, once its spinner settles, runs the page's refresh listener. */
    private static void pullToRefresh(BaseMainHomeListFragment page) throws ReflectiveOperationException {
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection and invoked directly; this depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.mRefreshLayout)).onRefresh();
    }

    @Test
    public void eachPageScrolledToItsEndIsAskedOnceAndEndsTheList() throws Exception {
        // 推荐 (lm 1): its last module has 4 games at 2 a page, all appended; 云游戏 (lm 3): 2 games, all on page 1
        Object[][] tabs = {{new MainDiscountFragment(), "1", 1, 4}, {new MainCloudGameFragment(), "3", 0, 0}};
        for (Object[] tab : tabs) {
            // Snapshots taken before the page is shown, because the counters include requests from
            // earlier tabs and tests.
            int first = asked("home/modules", null), second = asked("home/moreGames", "2"), third = asked("home/moreGames", "3");
            // Fails the test if modules or page 2 is requested a second time while the page is
            // scrolled to its end.
            Thread watcher = failWhen(() -> asked("home/modules", null) - first > 1 || asked("home/moreGames", "2") - second > 1);
            BaseMainHomeListFragment page = show(withArgs((BaseMainHomeListFragment) tab[0], (String) tab[1]));
            // The scroll runs inside the condition, so each poll brings the last position back
            // into view after rows are appended, binds the footer and lets the next page load
            // start.
            waitFor(() -> {
                page.recyclerView.scrollToPosition(page.adapter.getItemCount() - 1);
                return footer(page) != null && "没有更多了".contentEquals(footer(page).getText());
            });
            // Real sleep, then idling, gives any extra request set off by the last scroll time to
            // reach the server before the counts are checked.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals(1, asked("home/modules", null) - first);
            assertEquals(1, asked("home/moreGames", "2") - second);
            // tab[2] is an Integer, so this compares boxed values through assertEquals(Object,
            // Object).
            assertEquals(tab[2], asked("home/moreGames", "3") - third);
            assertEquals(tab[3], count(page, HomeGameCardBean.class));

            // Stopped before the refresh, which requests modules a second time on purpose.
            watcher.interrupt();
            pullToRefresh(page);
            // The refresh makes the modules delta 2; waiting for loading to end keeps the next tab
            // from starting while this one still fetches.
            waitFor(() -> asked("home/modules", null) - first == 2 && !page.listGroup.loading);
        }
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndRetryReloads() {
        // 推荐, 新游, 云游戏 and QQ; the stand-in has no modules for QQ's lm 5, so its retry is answered with no data
        Object[][] tabs = {{new MainDiscountFragment(), "1"}, {new MainNewGameFragment(), "2"}, {new MainCloudGameFragment(), "3"}, {new MainQQFragment(), "5"}};
        for (Object[] tab : tabs) {
            // Base URL moved away from the server before the page is shown, so its first request
            // fails.
            AppConfig.primaryBaseUrl = "http://127.0.0.1:9/";
            BaseMainHomeListFragment page = show(withArgs((BaseMainHomeListFragment) tab[0], (String) tab[1]));
            ArrayList<View> error = new ArrayList<>();
            // findViewsWithText appends on every poll, so the list may hold duplicates; only the
            // first match is used.
            waitFor(() -> {
                page.mLoadingView.findViewsWithText(error, "网络异常，点击重试", View.FIND_VIEWS_WITH_TEXT);
                return !error.isEmpty() && error.get(0).isShown() && !page.listGroup.loading;
            });
            // A failed first page leaves a single row in the data.
            assertEquals(1, page.listGroup.getData().size());
            // Idling lets layout finish before the widths are measured.
            ShadowLooper.idleMainLooper();
            TextView text = (TextView) error.get(0);
            // The content width must equal the measured text width rounded up, i.e. the view wraps
            // its text rather than being stretched or clipped.
            assertEquals("the error text is as wide as it needs", (int) Math.ceil(text.getPaint().measureText("网络异常，点击重试")),
                    text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());

            AppConfig.primaryBaseUrl = StandInServer.start();
            int asked = asked("home/modules", null);
            // The loading view and each of its children are clicked, so the retry fires whichever
            // of them holds the click listener.
            page.mLoadingView.performClick();
            for (int i = 0; i < page.mLoadingView.getChildCount(); i++) page.mLoadingView.getChildAt(i).performClick();
            if (tab[0] instanceof MainQQFragment) {
                // For QQ the retry must ask modules exactly once, stop loading and show the error
                // text again.
                waitFor(() -> asked("home/modules", null) == asked + 1 && !page.listGroup.loading && text.isShown());
            } else {
                loaded(page);
                // Other tabs load their rows and hide the loading view.
                waitFor(() -> page.mLoadingView.getVisibility() == View.GONE);
            }
        }
    }

    @Test
    public void aFailedLibraryPageOffersARetryThatAsksForItAgain() {
        int second = asked("home/library", "2");
        // page 1 is asked for as the page is shown; the network is cut before a next page can be
        BaseMainHomeListFragment page = show(GameLibraryFragment.newInstance());
        AppConfig.primaryBaseUrl = "http://127.0.0.1:9/";
        loaded(page);
        // Scrolling to the end asks for page 2 against the failing URL.
        page.recyclerView.scrollToPosition(page.adapter.getItemCount() - 1);
        waitFor(() -> footer(page) != null && "加载失败，点击重试".contentEquals(footer(page).getText()) && !page.listGroup.loading);
        // The failed page 2 never reached the server's home/library count.
        assertEquals(second, asked("home/library", "2"));

        // a tap while the server still fails asks once (the stand-in answers an unknown path with a failure)
        AppConfig.primaryBaseUrl = StandInServer.start() + "down/";
        footer(page).performClick();
        // The wait confirms the tapped request reached the server under the down/ prefix and
        // failed again.
        waitFor(() -> asked("down/home/library", "2") > 0 && "加载失败，点击重试".contentEquals(footer(page).getText()) && !page.listGroup.loading);
        // 500 ms of looper time gives any automatic retry a chance to run, so the next assertion
        // catches repeated requests.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, asked("down/home/library", "2"));

        AppConfig.primaryBaseUrl = StandInServer.start();
        footer(page).performClick();
        // Restoring the URL and tapping the footer loads page 2, after which the library reports
        // its end.
        waitFor(() -> footer(page) != null && "没有更多了".contentEquals(footer(page).getText()));
        assertEquals(second + 1, asked("home/library", "2"));
    }

    @Test
    public void aGameCardOpensTheDetailPageAndItsButtonDownloads() {
        BaseMainHomeListFragment page = loaded(show(withArgs(new MainHomeFragment(), "1")));
        // Position of the first game card row in the page.
        int row = rowTypes(page).indexOf(HomeGameCardBean.class);
        page.recyclerView.scrollToPosition(row);
        waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(row) != null);
        // Tapping the card's item view starts GameDetailActivity, read from the activity's
        // started-intent queue.
        page.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());

        // The holder is looked up again at the same position to reach the card's start button.
        TextView button = page.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_start);
        assertEquals("下载", button.getText().toString());
        int downloads = asked("game/download", null);
        button.performClick();
        // The button first asks the server for a download before the helper reports a status.
        waitFor(() -> asked("game/download", null) > downloads);
        waitFor(() -> DownloadStrategyHelper.getStatus("com.example.blockfarm", 1) == 10);
        DownloadStrategyHelper.deleteDownloadFiles("com.example.blockfarm", 1); // the download manager outlives the test
    }

    @Test
    public void theNewGamePageSelectsItsSections() {
        BaseMainHomeListFragment page = loaded(show(withArgs(new MainNewGameFragment(), "2")));
        // Delayed UI tasks are run too, so work the page posts with a delay after loading has
        // finished before the section views are read.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        TextView recent = page.getView().findViewById(R.id.tv_recent);
        TextView today = page.getView().findViewById(R.id.tv_today);
        TextView soon = page.getView().findViewById(R.id.tv_soon);
        assertEquals("最近更新", recent.getText().toString());
        assertEquals("即将上线", soon.getText().toString());
        assertTrue(today.isSelected());
        soon.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(soon.isSelected() && !today.isSelected() && !recent.isSelected());
        // After the section tap the list is scrolled so that the section's title row, a plain
        // String in the data, is the first visible item.
        int first = ((LinearLayoutManager) page.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("即将上线", page.listGroup.getData().get(first));
    }

    @Test
    public void theReserveButtonReservesAndATapCancels() {
        // Loads the reservation list first, so bound rows know which games are already booked.
        GameReservationManager.getInstance().loadReservationList(activity, false);
        BaseMainHomeListFragment page = loaded(show(withArgs(new MainNewGameFragment(), "2")));
        // The second-to-last row is the big-image card of game 103, the one the reservation checks
        // use.
        int row = page.listGroup.getData().size() - 2;
        assertEquals(103, ((MainHomeTodayBigImageBean) page.listGroup.getData().get(row)).getGameId());
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        page.getView().findViewById(R.id.tv_soon).performClick(); // 即将上线
        // Selecting the upcoming section scrolls the list so that card's holder becomes bound.
        waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(row) != null);
        TextView button = page.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_start_one);
        assertEquals("预约", button.getText().toString());
        button.performClick();
        // The reservation dialog opens on the first tap; its no-phone option completes the
        // booking.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_without_phone_reservation).performClick();
        waitFor(() -> "已预约".equals(button.getText().toString()));

        // A second tap on a booked game cancels, and the manager must drop game 103 as well.
        button.performClick();
        waitFor(() -> "预约".equals(button.getText().toString()) && !GameReservationManager.getInstance().isBookedGame(103));
    }

    @Test
    public void aTodayCardWithSeveralImagesShowsThemAndItsTag() {
        BaseMainHomeListFragment page = loaded(show(withArgs(new MainNewGameFragment(), "2")));
        int row = rowTypes(page).indexOf(MainHomeTodayMoreImageBean.class);
        RecyclerView.Adapter adapter = page.recyclerView.getAdapter();
        // The holder is created and bound straight through the adapter, so the row's views exist
        // whatever its position on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(page.recyclerView, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        // The nested list shows one item per image of the card.
        assertEquals(4, ((RecyclerView) holder.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("独家", ((TextView) holder.itemView.findViewById(R.id.tv_tab)).getText().toString());
    }

    /** A holder of the delegate's rows, bound to the first item, as a list makes one. */
    private <T> RecyclerView.ViewHolder holder(MultiTypeAdapter adapter, Class<T> type, ItemViewBinder<T, ?> delegate) {
        // Registers the delegate for the type; every item in these adapters is of that type, so
        // position 0 yields the delegate's view type.
        adapter.register(type, delegate);
        // A throwaway RecyclerView with a layout manager serves as the parent createViewHolder
        // needs.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder;
    }

    private static HomeGameCardBean card(String json) {
        // A fresh Gson per call; field names in the JSON follow the bean's serialized names.
        return new Gson().fromJson(json, HomeGameCardBean.class);
    }

    @Test
    public void recycledRowsShowOnlyTheNewGamesImagesTagsAndCards() {
        // Image URLs point at the server so image loading fetches real bytes.
        String img = AppConfig.primaryBaseUrl + "img/";
        MultiTypeAdapter three = new MultiTypeAdapter(Arrays.asList(
                card("{\"game_id\":104,\"ll_logob\":[\"" + img + "E91E63.png\",\"" + img + "9C27B0.png\",\"" + img + "3F51B5.png\"]}")
                        .getMainHomeTodayThreeImageBean(),
                card("{\"game_id\":105,\"ll_logob\":[\"" + img + "009688.png\"]}").getMainHomeTodayThreeImageBean()));
        // The delegates receive no-op click callbacks, because only binding is tested.
        RecyclerView.ViewHolder row = holder(three, MainHomeTodayThreeImageBean.class, new MainNewGameTodayThreeImageDelegate((c, code) -> {
        }));
        ImageView third = row.itemView.findViewById(R.id.ll_iv_three);
        // Attached with a 1080-pixel width so the views are laid out and image requests start.
        activity.addContentView(row.itemView, new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT)); // laid out, so the images load
        waitFor(() -> third.getDrawable() != null);
        // Rebinding the same holder to game 105, which has one image, must clear the third image
        // left by game 104.
        three.bindViewHolder(row, 1); // one image
        assertEquals(null, third.getDrawable());

        MultiTypeAdapter ranks = new MultiTypeAdapter(Arrays.asList(
                new Gson().fromJson("{\"id\":101,\"rank\":4,\"tag_list\":[{\"name\":\"冒险\"}]}", HomeGameBean.class),
                new Gson().fromJson("{\"id\":102,\"rank\":5}", HomeGameBean.class)));
        RecyclerView.ViewHolder rank = holder(ranks, HomeGameBean.class, new RankGameListViewDelegate((g, code) -> {
        }));
        // Game 102 has no tag_list, so rebinding after game 101's tag must empty the tag
        // container.
        ranks.bindViewHolder(rank, 1);
        assertEquals(0, ((ViewGroup) rank.itemView.findViewById(R.id.ll_tab_container_three)).getChildCount());

        MultiTypeAdapter today = new MultiTypeAdapter(Arrays.asList(
                new MainHomeTodayBeanWrap("今日", Arrays.asList(card("{\"game_id\":101,\"style_type\":2}"))),
                new MainHomeTodayBeanWrap("明日", new ArrayList<>())));
        RecyclerView.ViewHolder cards = holder(today, MainHomeTodayBeanWrap.class, new MainNewGameTodayRvDelegate((c, code) -> {
        }));
        // The second wrap's card list is empty, so the nested adapter must show no cards after
        // holding game 101.
        today.bindViewHolder(cards, 1);
        assertEquals(0, ((RecyclerView) cards.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theLibraryShowsCategoriesAndTheRankList() {
        BaseMainHomeListFragment page = loaded(show(GameLibraryFragment.newInstance()));
        List<Class<?>> types = rowTypes(page);
        assertTrue(types.contains(DiscoverCategoryBeanWrapper.class));
        assertTrue(types.contains(RankTopList.class));
        // indexOf gives the first HomeGameBean row, whose rank the server data sets to 4.
        HomeGameBean fourth = (HomeGameBean) page.listGroup.getData().get(types.indexOf(HomeGameBean.class));
        assertEquals(4, fourth.getRank());
    }
}
