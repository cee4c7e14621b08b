/*
 * Shows the user's game list and lets them delete games from it. GameDetailManager pushes lists
 * into an observer, which copies each list, moves recently played games to the front and hands it
 * to the adapter. In delete mode the llDel bar is visible, and while it is, observer updates and
 * item taps are ignored. Deleting collects the checked play ids, asks for confirmation and posts
 * them to the server. Only after the server succeeds does a background thread clear each game's
 * local traces on a copy of the list. The main thread then puts that copy in the adapter and
 * requests the game list again.
 */
package io.melrevan.virtualapp.ui.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import bzdevicesinfo.ToastUtil;
import bzdevicesinfo.ResultCallback;
import bzdevicesinfo.AppInfoManager;

import com.activeandroid.query.Delete;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.AppUtils;
import com.io.virtual.models.AppModel;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.RxLifecycleUtils;

import io.reactivex.Observable;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MyGameItemViewDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.MyGameObserver;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.download.strategy.DownloadStrategyHelper;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GameManager;
import io.melrevan.virtualapp.manager.GameDetailManager;
import io.melrevan.virtualapp.manager.GameDownloadManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.XLinearLayoutMamager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.FileUtils;

public class MyGameFragment extends BaseLogicFragment {
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView defaultLoadingView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_del)
    LinearLayout llDel;
    @BindView(R.id.ckb_all)
    CheckBox ckbAll;
    @BindView(R.id.tv_del)
    StrokeTextView tvDel;

    /**
     * Its item list holds the HomeGameBeans, and each bean's checked flag is the selection state
     * used in delete mode.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Set by collectCheckedIds and read by confirmDelete for the dialog, so the ids must be
     * collected before the dialog is shown.
     */
    private String deleteTitle;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    private MyGameObserver gameObserver;
    private JsonHttpCallback responseCallback;
    private MyGameItemViewDelegate gameItemDelegate;

    /**
     * Nothing happens when the list is empty or nothing is checked. The dialog's CONFIRM code is
     * the only path to the server request, and no local data is removed before the server answers.
     */
    private void confirmDelete() {
        String idsString = collectCheckedIds();

        if (adapter.getItemCount() > 0 && !TextUtils.isEmpty(idsString)) {
            DialogUtils.showDeleteGameDialog(mActivity, deleteTitle, (dialogTitle, code) -> {
                if (code == DialogUtils.CONFIRM) {
                    requestDeleteGames(idsString, dialogTitle, code);
                }
            });
        }
    }

    /**
     * Uninstalling packages and deleting files happen on the executor thread, so the callback also
     * runs there and must switch to the UI thread before touching views.
     */
    private void deleteInBackground(ResultCallback<List> callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deleteCheckedGames(callback);
            }
        });
    }

    /**
     * Removes every checked game from a copy of adapter.getItems() and clears its local traces.
     * The adapter is left as it is; the caller must set the copy on it on the main thread. It
     * locks on the fragment, the same lock as sortByStoredOrder.
     */
    private synchronized void deleteCheckedGames(ResultCallback<List> callback) {
        // Removals happen on this copy, so the adapter's own list is untouched until the UI thread
        // sets the copy.
        List<HomeGameBean> list = new ArrayList<>((List<HomeGameBean>) adapter.getItems());
        Iterator<HomeGameBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            HomeGameBean bean = iterator.next();
            if (bean.isChecked()) {
                iterator.remove();
                // The virtual package, its OBB dir, the app info entry and both download task
                // kinds (1 and 2) are all keyed by the original apk name.
                BlackBoxCore.get().uninstallPackage(bean.getApkName());
                FileUtils.deleteDir(BEnvironment.getAppVirtualObbDir(bean.getApkName()));
                AppInfoManager.getInstance().removeApp(bean.getApkName());
                DownloadStrategyHelper.clearTask(bean.getApkName(), 1);
                DownloadStrategyHelper.clearTask(bean.getApkName(), 2);

                // For game type 5 the bean's apk name is overwritten with its QQ appid. The
                // database row and the GameManager entry below are then keyed by that appid.
                if (bean.getGameType() == 5) {
                    bean.setApkName(bean.getQqAppid());
                }
                new Delete().from(MyGameBean.class).where("pkgName=?", bean.getApkName()).execute();
                GameManager.getInstance().removeGame(bean.getApkName());
                // Only for appStart 2: the base APK file is deleted and, if the package is
                // installed on the device, an uninstall of it is started through AppUtils.
                if (bean.getAppStart() == 2) {
                    File file = BEnvironment.getBaseApkDir(bean.getApkName());
                    if (file.exists()) {
                        com.blankj.utilcode.util.FileUtils.delete(file);
                    }
                    if (AppUtils.isAppInstalled(bean.getApkName())) {
                        AppUtils.uninstallApp(bean.getApkName());
                    }
                }

                // The hover config file is keyed by game id, not package name, and is removed for
                // every checked game.
                File file = BEnvironment.getHoverConfigFile(bean.getId());
                if (file.exists()) {
                    file.delete();
                }

            }
        }

        // Receives the copy, without the checked items. An empty list means every game
        // was deleted.
        callback.onResult(list);
    }


    private void moveUpdatableToFront(List<HomeGameBean> list) {
        List<HomeGameBean> updatable = new ArrayList<>();
        Iterator<HomeGameBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            HomeGameBean bean = iterator.next();
            if (bean.getAppStart() == 1 || bean.getAppStart() == 3) {
                AppModel appModel = AppInfoManager.getInstance().getAppModel(bean.getApkName());
                if (appModel != null) {
                    if (appModel.versionCode < Long.parseLong(bean.getVersion_code())) {
                        updatable.add(bean);
                        iterator.remove();
                    }
                }
            } else if (bean.getAppStart() == 2 || bean.getAppStart() == 3) {
                if (AppUtils.isAppInstalled(bean.getApkName())) {
                    int currentVer = AppUtils.getAppVersionCode(bean.getApkName());
                    if (currentVer < Integer.parseInt(bean.getVersion_code())) {
                        updatable.add(bean);
                        iterator.remove();
                    }
                }
            }
        }

        if (updatable.size() > 0) {
            list.addAll(0, updatable);
        }

    }

    /**
     * Joins the play ids of checked items with commas and drops the trailing comma. Checked play
     * ids 12 and 40 give "12,40," and then "12,40". Two checked items also make deleteTitle the
     * first checked name with a suffix. With nothing checked it returns "".
     */
    private String collectCheckedIds() {
        List<HomeGameBean> list = (List<HomeGameBean>) adapter.getItems();
        int checkedCount = 0;
        StringBuilder ids = new StringBuilder();
        String firstName = "";
        for (int i = 0; i < list.size(); i++) {
            HomeGameBean bean = list.get(i);
            if (bean.isChecked()) {
                ids.append(bean.getPlayId()).append(",");
                checkedCount++;
                if (checkedCount == 1) {
                    firstName = bean.getName();
                }
            }
        }
        if (checkedCount > 1) {
            deleteTitle = "<<" + firstName + ">>" + "等游戏";
        } else {
            deleteTitle = "<<" + firstName + ">>";
        }
        // TextUtils.isEmpty accepts the StringBuilder as a CharSequence and is true only when no
        // id was appended.
        if (!TextUtils.isEmpty(ids)) {
            return ids.substring(0, ids.length() - 1);
        } else {
            return "";
        }
    }


    private void requestDeleteGames(String idsString, String dialogTitle, int code) {
        Map<String, Object> params = new HashMap<>();
        params.put("my_game_id", idsString);

        String deviceImei = BaseParams.deviceImei;
        // A null device IMEI is sent as an empty string, so the "did" key is always present.
        params.put("did", deviceImei == null ? "" : deviceImei);

        OkhttpRequestUtil.post(mActivity, ServiceInterface.delmyGame, params, new JsonHttpCallback<String>(mActivity, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                // Local deletion runs only on success. On failure the server message is toasted
                // and no game is removed.
                deleteInBackground(new ResultCallback<List>() {
                    @Override
                    public void onResult(List list) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list without the deleted games replaces the adapter's.
                                adapter.setItems(list);
                                adapter.notifyDataSetChanged();

                                // An empty result means every game was deleted, so the no-data
                                // view replaces the list.
                                if (list.size() == 0) {
                                    if (defaultLoadingView != null) {
                                        defaultLoadingView.showNoData();
                                    }
                                }
                                // After 100 ms, bound to the activity's lifecycle, the game list
                                // is requested and refreshed again. Any resulting observer update
                                // is dropped while llDel is still visible.
                                Observable.timer(100L, TimeUnit.MILLISECONDS).as(RxLifecycleUtils.bindToLifecycle((AppCompatActivity) mActivity)).subscribe(tick ->
                                {
                                    GameDetailManager.getInstance().requestMyGames(mActivity);
                                    GameDetailManager.getInstance().refreshGameList();
                                });
                            }

                        });
                    }
                });


            }

            @Override
            public void onFailure(int code, String message) {

                ToastUtil.show(message);
            }

            @Override
            public void onNoData(int code, String message) {

            }
        });
    }


    /**
     * Types: 1000 opens the game, 1006 opens the detail page with auto-download, and 1001 launches
     * or downloads. Any other type does nothing. For game type 5, both 1000 and 1001 save the
     * game, record the launch and start the mini-game activity.
     */
    private void onItemAction(HomeGameBean bean, int type) {
        if (llDel.getVisibility() == View.VISIBLE) {//管理状态下，点击无效。
            return;
        }
        if (type == 1000) {
            if (bean.getGameType() == 5) {
                GameDetailBean gameDetailBean = bean.getGameDetailBean();
                GameDetailManager.getInstance().saveGame(gameDetailBean);
                GameDetailManager.getInstance().recordLaunch(mActivity, gameDetailBean);
                QQMiniGameActivity.start(mActivity, gameDetailBean);

            } else {
                GameDetailActivity.startDetailFromEntry(mActivity, bean.getId(), 1);
            }

        } else if (type == 1006) {
            GameDetailActivity.startDetailAutoDownload(mActivity, bean.getId(), true);

        } else if (type == 1001) {
            if (bean.getGameType() == 5) {
                GameDetailBean gameDetailBean = bean.getGameDetailBean();
                GameDetailManager.getInstance().saveGame(gameDetailBean);
                GameDetailManager.getInstance().recordLaunch(mActivity, gameDetailBean);
                QQMiniGameActivity.start(mActivity, gameDetailBean);
            } else {
                // The isPluginTranslate flag is reset before every non-mini-game download.
                MultiProcessSp.getInstance().putBoolean("isPluginTranslate", false);
                // The download starts only once arch info has been fetched. The bean's arch and
                // the fetched arch info are first set on the detail bean inside its download bean.
                ArchInfoManager.getInstance().fetchArchInfo(mActivity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean archInfoBean) {
                        GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();
                        GameDetailBean gameDetailBean = gameDownloadBean.getGameDetailBean();
                        gameDetailBean.setArch(bean.getArch());
                        gameDetailBean.setArch_info(archInfoBean);
                        GameDownloadManager.getInstance().startDownload(mActivity, gameDownloadBean);
                    }
                });
            }
        }
    }

    /**
     * Sets every item's checked flag to the checkbox state and redraws. With an empty adapter
     * nothing changes.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter.getItemCount() > 0) {
            List<HomeGameBean> list = (List<HomeGameBean>) adapter.getItems();
            for (HomeGameBean bean : list) {
                bean.setChecked(isChecked);
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void reloadGames() {
        GameDetailManager.getInstance().requestMyGames(mActivity);
    }

    /**
     * Moves games whose id is in the recent id list to the front, in the order of that list. For
     * example, ids [3,5,7] with recent [7,3] become [7,3,5]. Recent ids with no matching game are
     * skipped, and with no recent ids the list is left unchanged. It locks on the fragment, like
     * deleteCheckedGames.
     */
    private synchronized void sortByStoredOrder(List<HomeGameBean> list) {
        List<HomeGameBean> recentGames = new ArrayList<>();
        List<Integer> recentIds = GameDetailManager.getInstance().getRecentGameIds();
        if (recentIds == null || recentIds.size() == 0) {
            return;
        }
        for (Integer recentId : recentIds) {
            Iterator<HomeGameBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                HomeGameBean bean = iterator.next();
                if (recentId.intValue() == bean.getId()) {
                    recentGames.add(bean);
                    iterator.remove();
                }
            }
        }
        list.addAll(0, recentGames);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_game;
    }


    @Override
    protected void initViews() {
        defaultLoadingView.setNoDataText("当前还没有游戏哦～");

        recyclerView.setLayoutManager(new XLinearLayoutMamager(mActivity, RecyclerView.VERTICAL, false));
        // Item clicks from the delegate go to onItemAction with the action type.
        gameItemDelegate = new MyGameItemViewDelegate((bean, type) -> {
            onItemAction(bean, type);
        });
        adapter.register(HomeGameBean.class, gameItemDelegate);
        recyclerView.setAdapter(adapter);
        ckbAll.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            onSelectAllChanged(buttonView, isChecked);
        });
        gameObserver = new MyGameObserver() {
            @Override
            public void update(List<HomeGameBean> list) {
                if (llDel.getVisibility() == View.VISIBLE) {//管理状态下，被观察者类型不更新数据。
                    return;
                }

                // An empty or null list shows no-data when the network is connected and the error
                // view otherwise. From there, retry goes through the listener set below.
                if (list == null || list.size() == 0) {
                    if (NetworkUtils.isConnected()) {
                        defaultLoadingView.showNoData();
                    } else {
                        defaultLoadingView.showError();
                    }
                } else {
                    defaultLoadingView.setVisible(View.GONE);
                    // The manager's list is copied before sorting, so reordering never touches it.
                    List<HomeGameBean> actual = new ArrayList<>(list);
                    sortByStoredOrder(actual);
                    adapter.setItems(actual);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // The observer is registered before the first request, so the first result reaches it.
        GameDetailManager.getInstance().registerObserver(gameObserver);

        defaultLoadingView.showLoading();
        GameDetailManager.getInstance().requestMyGames(mActivity);

        // The loading view's retry calls reloadGames, which re-requests the list.
        defaultLoadingView.setOnDefaultLoadingListener(() -> {
            reloadGames();
        });

    }


    /**
     * tv_del is the only bound view, so every click leads to confirmDelete.
     */
    @OnClick({R.id.tv_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_del:
                confirmDelete();
                break;
        }
    }

    /**
     * Hides the bar, which re-enables observer updates and item taps. It also clears every checked
     * flag and puts the delegate back in normal mode.
     */
    public void exitDeleteMode() {
        llDel.setVisibility(View.GONE);
        List<HomeGameBean> list = (List<HomeGameBean>) adapter.getItems();
        for (HomeGameBean bean : list) {
            bean.setChecked(false);
        }
        gameItemDelegate.setDeleteMode(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * If the select-all box was checked, setChecked(false) fires its listener, which unchecks
     * every item. If it was already unchecked, no listener runs and item flags stay as they are.
     */
    public void enterDeleteMode() {
        if (llDel != null) {
            llDel.setVisibility(View.VISIBLE);
        }
        if (ckbAll != null) {
            ckbAll.setChecked(false);
        }
        gameItemDelegate.setDeleteMode(true);
        adapter.notifyDataSetChanged();
    }


    /**
     * Unregistering stops the manager from calling into this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameObserver != null) {
            GameDetailManager.getInstance().unregisterObserver(gameObserver);
        }
    }
}
