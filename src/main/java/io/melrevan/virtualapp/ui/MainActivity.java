/*
 * Hosts four tab fragments in fl_main_container and switches among them with hide/show, so each
 * tab keeps its state once it has been created. Checking a radio button drives showTab(), which
 * creates a tab's fragment the first time it is visited; onTabJump and onResume both go through
 * it. While the screen is alive, it listens to BlackBoxCore for games opening and exiting and
 * starts or stops screenshot listening around them. On setup it also starts the install-way,
 * reservation and unfinished-download work.
 */
package io.melrevan.virtualapp.ui;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.manager.InstallWayManager;
import io.melrevan.virtualapp.manager.RefreshTimerManager;
import io.melrevan.virtualapp.manager.ScreenshotListenManager;
import io.melrevan.virtualapp.ui.home.GameLibraryFragment;
import io.melrevan.virtualapp.ui.home.MainHomeListFragment;
import io.melrevan.virtualapp.ui.local.LocalGameFragment;
import io.melrevan.virtualapp.ui.local.TeenagerModelHomeFragment;
import io.melrevan.virtualapp.ui.me.MainMeFragment;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;

/**
 * The app's main screen: bottom tabs 首页, 游戏库, 空间 and 我的. It stays on EventBus for its whole
 * life so MainTabJumpEvent(291) can select the game library.
 */
public class MainActivity extends BaseLogicActivity {

    /**
     * MainTabJumpEvent page of the game library tab.
     */
    public static final int PAGE_LIBRARY = 291;

    @BindView(R.id.rg_main_tab)
    RadioGroup rgMainTab;

    /**
     * Slots 0-3 follow the radio buttons' child order; a slot stays null until its tab is first
     * shown.
     */
    private final Fragment[] tabFragments = new Fragment[4];
    /**
     * -1 means no tab is shown yet, which tells showTab() there is nothing to hide.
     */
    private int currentTab = -1;

    /**
     * While a game of the space runs with its record toggle on, new screenshots and recordings
     * are reported.
     */
    private final UIListener gameListener = new UIListener() {
        @Override
        public void onAppOpen(String packageName) {
            if (MultiProcessSp.getInstance().getBoolean("record_video_toggle", false)) {
                // Stopping first means that a game opened without an earlier exit callback does
                // not leave two listeners running.
                ScreenshotListenManager.getInstance().stopListening();
                ScreenshotListenManager.getInstance().startListening(getApplicationContext(), MainActivity.this::onScreenshot);
            }
        }

        @Override
        public void exitGameSuccess(String packageName) {
            ScreenshotListenManager.getInstance().stopListening();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupContent() {
        EventBus.getDefault().register(this);
        // The index is the checked button's position among the group's children; an id not found
        // there gives -1, which showTab() ignores.
        rgMainTab.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        // The listener is set first, so this check already shows the home tab through showTab().
        rgMainTab.check(R.id.rb_main_home);
        BlackBoxCore.get().addlistener(gameListener);
        // Download and install: the install way, the user's reservations and an interrupted download.
        InstallWayManager.getInstance().fetchGameGim(this);
        GameReservationManager.getInstance().loadReservationList(this, true);
        FeDownloadManager.getInstance().resumeLastDownload(this);
    }

    /**
     * Type 0 is reported as a screenshot and any other value as a recording. For example, type 1
     * sends type=record with the game_id last stored under game_plugin_id, or an empty id when it
     * is unset.
     */
    private void onScreenshot(String path, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", MultiProcessSp.getInstance().getString("game_plugin_id", ""));
        map.put("type", type == 0 ? "screenshot" : "record");
        StatisticsUtil.onEvent("sw_game_screenshot", map);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the newest one instead of
        // the one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RefreshTimerManager.getInstance().checkRefreshTimers();
        // Teenager mode may have been switched on its page: the space tab is made again for it.
        if (tabFragments[2] != null && tabFragments[2] instanceof TeenagerModelHomeFragment
                != PreferenceHelper.getInstance().getBoolean(AppConfig.teenager_model, false)) {
            // The test reads as (slot filled) and ((is teenager fragment) != flag), so a filled
            // slot is rebuilt only when its kind no longer matches. For example, a
            // LocalGameFragment is rebuilt once the flag has become true.
            getSupportFragmentManager().beginTransaction().remove(tabFragments[2]).commitAllowingStateLoss();
            tabFragments[2] = null;
            // If the space tab is on screen, resetting currentTab to -1 keeps showTab() from
            // returning early and from hiding the fragment just removed. Otherwise the new
            // fragment is built the next time the tab is selected.
            if (currentTab == 2) {
                currentTab = -1;
                showTab(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus and BlackBoxCore registrations made in setupContent(); the
        // screenshot listener is also stopped in case a game was still running.
        EventBus.getDefault().unregister(this);
        BlackBoxCore.get().removelistener(gameListener);
        ScreenshotListenManager.getInstance().stopListening();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabJump(MainTabJumpEvent event) {
        // Only the library page is handled; checking its button fires the change listener, which
        // calls showTab().
        if (event.getPage() == PAGE_LIBRARY) {
            rgMainTab.check(R.id.rb_main_library);
        }
    }

    private void showTab(int index) {
        // Re-selecting the current tab, or an index of -1, changes nothing.
        if (index < 0 || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            // Every other tab is already hidden, so only the current one needs hiding.
            transaction.hide(tabFragments[currentTab]);
        }
        if (tabFragments[index] == null) {
            tabFragments[index] = createTab(index);
            // Added once with the tag main_tab_<index>; later visits only show it again.
            transaction.add(R.id.fl_main_container, tabFragments[index], "main_tab_" + index);
        } else {
            transaction.show(tabFragments[index]);
        }
        // Allowing state loss lets a switch still go through after the state has been saved, such
        // as one driven by an event.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        // Index 0, and any unexpected value, fall through to the home tab.
        switch (index) {
            case 1:
                return createLibraryTab();
            case 2:
                return createSpaceTab();
            case 3:
                return createMeTab();
            default:
                return createHomeTab();
        }
    }

    private Fragment createHomeTab() {
        return MainHomeListFragment.newInstance();
    }

    private Fragment createLibraryTab() {
        return GameLibraryFragment.newInstance();
    }

    private Fragment createSpaceTab() {
        // This is the same flag onResume() compares against when it decides whether to rebuild the
        // space tab.
        if (PreferenceHelper.getInstance().getBoolean(AppConfig.teenager_model, false)) {
            return TeenagerModelHomeFragment.newInstance();
        }
        return LocalGameFragment.newInstance();
    }

    private Fragment createMeTab() {
        return new MainMeFragment();
    }
}
