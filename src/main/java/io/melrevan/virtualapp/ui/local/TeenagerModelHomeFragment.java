/*
 * Runs a home screen that shows a banner carousel and a four-column grid of sandboxed games. From
 * the grid the user can add a game, launch one, or long-press to delete one. initViews wires
 * everything in order: an ad-plugin version check, the banner request, the grid and its adapter,
 * then the presenter. The presenter pushes data back through the LocalGameContract.View callbacks
 * such as showGames, addGame, removeGame and showLaunchDialog. Launch flags are shared with other
 * processes through MultiProcessSp keys ("game_name", "game_plugin_id", "is_ad_plugin").
 * BlackBoxCore's UIListener closes the launch dialog once the sandboxed app opens.
 */
package io.melrevan.virtualapp.ui.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import bzdevicesinfo.AdPluginManager;
import bzdevicesinfo.PermissionObserver;
import bzdevicesinfo.LocalGamePresenter;
import bzdevicesinfo.ToastUtil;
import bzdevicesinfo.LocalGameContract;
import bzdevicesinfo.RxSchedulers;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AddGameModel;
import com.io.virtual.models.AppModel;
import com.io.virtual.models.AddButtonModel;
import com.shanwan.virtual.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xmbz.base.bean.ActivityResult;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.RxLifecycleUtils;
import com.xmbz.base.utils.ActivityResultUtils;
import com.xmbz.base.utils.DensityUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.LocalGameCloneLaunchpadAdapter;
import io.melrevan.virtualapp.bean.AdpluginBean;
import io.melrevan.virtualapp.bean.BannerBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.db.LocalCloneGameBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.dialog.GamePluginTipDialog;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.DownloadListener;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.GameManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.ApkFileUtil;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;

public class TeenagerModelHomeFragment extends BaseLogicFragment implements LocalGameContract.View {

    /**
     * Assigned only by setPresenter. The contract calls below (launchApp, addApp) need it to be
     * non-null, so it must be set before presenter.start() in initViews.
     */
    private LocalGameContract.Presenter presenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;
    @BindView(R.id.rl_title)
    RelativeLayout rlSearch;
    @BindView(R.id.text_exit)
    TextView textExit;
    /**
     * Created in setupRecyclerView, which runs before presenter.start(), so showGames and addGame
     * always find an adapter.
     */
    private LocalGameCloneLaunchpadAdapter adapter;
    /**
     * Built lazily on the first showLaunchDialog and reused afterwards. uiListener dismisses it
     * when the game opens.
     */
    private Dialog loadingDialog;
    /**
     * One tip dialog is reused for every launch tap. Its isAdded check stops a second copy from
     * being shown while the first is still attached.
     */
    private GamePluginTipDialog pluginTipDialog;
    /**
     * Set true when a local plugin APK is already current or a download finishes. It stays false
     * after a failed download.
     */
    private boolean pluginReady;
    /**
     * Horizontal gap in pixels between grid columns, filled by calculateItemSpacing before the
     * item decoration is added.
     */
    private int itemSpacing = 0;
    @BindView(R.id.banner)
    Banner banner;
    /**
     * Created at the end of initViews. It is only used in grid click handlers, which cannot fire
     * before setup finishes.
     */
    private RxPermissions permissions;
    public TeenagerModelHomeFragment() {
    }

    public static TeenagerModelHomeFragment newInstance() {
        return new TeenagerModelHomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teenager_model_home;
    }

    /**
     * Runs before the banner and grid setup, so the ad-plugin version check starts as early as
     * possible.
     */
    protected void initData() {
        setupCoordinator(rlSearch);

        checkAdPlugin();
    }

    /**
     * The order matters. setupRecyclerView must create the adapter before presenter.start() can
     * deliver games. The presenter instance is not kept here, so start() relies on the
     * LocalGamePresenter constructor having called setPresenter.
     */
    @Override
    protected void initViews() {
        initData();

        //banner
        loadBanners();
        //setup RecyclerView
        setupRecyclerView();
        //Presenter
        new LocalGamePresenter(this);
        presenter.start();

        // 权限申请工具类
        permissions = new RxPermissions(this);
    }

    /**
     * Requests banners with position 2. On success it installs an image loader, a click handler
     * and the image list, then starts the carousel. On failure nothing happens and the banner
     * stays empty.
     */
    private void loadBanners() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("position", 2);

        // The anonymous TypeToken subclass keeps the generic ArrayList<BannerBean> type, so Gson
        // can build a typed list from the JSON.
        Type type = new TypeToken<ArrayList<BannerBean>>() {
        }.getType();
        OkhttpRequestUtil.post(mActivity, ServiceInterface.getBanner, params, new JsonHttpCallback<List<BannerBean>>(mActivity, type) {
            @Override
            public void onSuccess(List<BannerBean> response, int id) {
                banner.setImageLoader(new ImageLoader() {
                    private static final long serialVersionUID = 6915727747993476759L;

                    @Override
                    public void displayImage(Context context, Object url, ImageView imageView) {
                        // Each "url" handed in by the banner is actually the BannerBean from
                        // setImages(response). Its pic is loaded with 10dp rounded corners.
                        BannerBean bannerBean = (BannerBean) url;
                        ImageLoader2.loadImage(bannerBean.getPic(), imageView,
                                RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtil.dp2px(10f), 0)));
                    }
                });

                // The lambda captures this response list, so a click position maps back to the
                // same beans that were shown.
                banner.setOnBannerListener(position -> handleBannerClick(response, position));

                banner.setImages(response);
                banner.start();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onFinish(int code) {
            }
        });
    }

    /**
     * Ignores a null list or an out-of-range position, so a click cannot throw. A type of 1 opens
     * game details. A type of 2 opens FunctionActivity with the bean's color, title and url. Any
     * other type does nothing.
     */
    private void handleBannerClick(List<BannerBean> beans, int position) {
        if (beans == null || position < 0 || position >= beans.size()) return;

        BannerBean bannerBean = beans.get(position);
        if (bannerBean != null) {
            if (bannerBean.getType() == 1) {
                GameDetailActivity.startDetail(mActivity, bannerBean.getGameId());
            } else if (bannerBean.getType() == 2) {
                Bundle bundle = new Bundle();
                // FunctionActivity reads "type" to pick its content; the exit button passes 37 for
                // the same purpose.
                bundle.putInt("type", 33);
                bundle.putString("title_color", bannerBean.getColor());
                bundle.putString("content", bannerBean.getTitle());
                bundle.putString("url", bannerBean.getUrl());
                IntentUtils.startActivity(mActivity, FunctionActivity.class, bundle);
            }
        }
    }

    /**
     * Builds a vertical four-column grid with computed column gaps and 20dp spacing. Item
     * animations are turned off. Taps launch or add games, and long presses offer deletion.
     */
    private void setupRecyclerView() {
        int space = DensityUtil.dp2px(20f);

        // 计算item间隙
        calculateItemSpacing();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.addItemDecoration(new SpacingDecoration(itemSpacing, space, false, true, false));
        // With no item animator, setItem and updateItem refresh tiles in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new LocalGameCloneLaunchpadAdapter(mActivity);
        adapter.setOnItemListener(new LocalGameCloneLaunchpadAdapter.OnItemListener() {
            // Wraps the pressed game in a one-element MyGameBean list with both check flags set
            // for the delete dialog. A result code of 1 removes the tile and uninstalls the
            // package through GameManager. Any other code leaves both unchanged.
            @Override
            public void onItemLongClick(int position, AppModel model) {
                MyGameBean userGameBean = new MyGameBean();
                userGameBean.setPackageName(model.getPackageName());
                userGameBean.setGameName(model.getName());
                userGameBean.setCheckPackage(true);
                userGameBean.setCheckData(true);
                List<MyGameBean> list = new ArrayList<>();
                list.add(userGameBean);

                DialogUtils.showDeleteGameDialog(mActivity, list, (data, code) -> {
                    if (code == 1) {
                        adapter.removeItem(model);
                        GameManager.getInstance().uninstallGame(model.getPackageName());
                    }
                });
            }

            // requestEachCombined emits one combined Permission for both permissions. Only a full
            // grant continues, and only if the tile is not already loading.
            @Override
            public void onItemClick(int position, AppModel model) {
                // 权限申请
                permissions.requestEachCombined(android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribeOn(RxSchedulers.mainThread())
                        .observeOn(RxSchedulers.mainThread())
                        .as(RxLifecycleUtils.bindLifecycle(getActivity()))
                        .subscribe(new PermissionObserver<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    // The add tile opens the local game picker. Any other tile
                                    // stores its name and shows the plugin tip dialog, which calls
                                    // prepareGameLaunch when confirmed.
                                    if (!model.isLoading()) {
                                        // 添加游戏
                                        if (model instanceof AddGameModel) {
                                            openLocalGameList();
                                        } else {
                                            // 启动游戏
                                            MultiProcessSp.getInstance().putString("game_name", model.getName());
                                            if (pluginTipDialog == null) {
                                                pluginTipDialog = new GamePluginTipDialog();
                                            }
                                            if (pluginTipDialog.isAdded()) {
                                                return;
                                            }
                                            pluginTipDialog.setIcon(model.getIcon());
                                            GameDetailBean detailBean = new GameDetailBean();
                                            detailBean.setName(model.getName());
                                            detailBean.setLlBbh(String.valueOf(model.versionCode));
                                            detailBean.setSize(ApkFileUtil.getApkSize(getContext(), model.getPackageName()));
                                            // The package name's hashCode serves as the id.
                                            // prepareGameLaunch later writes the same value to
                                            // "game_plugin_id".
                                            detailBean.setId(model.getPackageName().hashCode());
                                            detailBean.setApk_name(model.getPackageName());
                                            pluginTipDialog.setData(detailBean, () -> {
                                                MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(detailBean.getId()));
                                                prepareGameLaunch(model);
                                            }, true, true);
                                            pluginTipDialog.show(getFragmentManager(), pluginTipDialog.getClass().getSimpleName());

                                        }
                                    }
                                } else if (!permission.shouldShowRequestPermissionRationale) {
                                    DialogUtils.showPermissionDialog(mActivity,
                                            "启动游戏需要开启设备信息及存储权限：进入“权限”管理界面->开启“获取手机信息”和“存储”权限",
                                            (dialog, which) -> openAppSettings(dialog, which));
                                }
                            }
                        });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * If the sandbox has no base APK for the package and its installed versionCode is higher than
     * the model's, the launch stops with a toast asking for a restart. A NameNotFoundException is
     * logged and the launch goes ahead. Otherwise it clears the ad-plugin flag, records the plugin
     * id and launch time, persists and redraws the tile, then asks the presenter to launch.
     */
    private void prepareGameLaunch(AppModel model) {
        /**
         * 应用升级的时候，联系下版本
         */
        File baseApkFile = BEnvironment.getBaseApkDir(model.getPackageName());
        if (!baseApkFile.exists()) {
            try {
                PackageInfo packageInfo = BlackBoxCore.getPackageManager().getPackageInfo(model.getPackageName(), PackageManager.GET_META_DATA);
                if (packageInfo != null && packageInfo.versionCode > model.versionCode) {
                    ToastUtil.show("《" + model.name + "》应用升级，请重启须弥！");
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
        // 保存插件id
        MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(model.getPackageName().hashCode()));
        // The new timestamp puts this game first the next time showGames sorts by most recent
        // launch.
        model.lastLaunchTime = System.currentTimeMillis();
        GameManager.getInstance().updateGame(model);
        adapter.updateItem(model);
        presenter.launchApp(model);
    }

    /**
     * Treats a five-character label at 13sp as the widest item text. That width times four, plus
     * 48dp, is the space the four columns take. The rest of the screen width is split into three
     * gaps. For example, with a 1080px screen, a label measuring 160.4px (truncated to 160), and
     * 48dp = 144px: (1080 − (640 + 144)) / 3 = 98px.
     */
    private void calculateItemSpacing() {
        TextView textView = new StrokeTextView(getContext());
        textView.setTextSize(13f);
        textView.setGravity(Gravity.CENTER);
        if (textView.getPaint() != null) {
            // The int cast applies before the multiplication, so the fractional part is dropped
            // from one label's width first.
            int textWidth = (int) textView.getPaint().measureText("我我我我我") * 4;
            int itemWidth = textWidth + DensityUtil.dp2px(48f);

            itemSpacing = (ScreenUtils.getScreenWidth() - itemWidth) / 3;

        } else {
            // Fallback gap used when no paint is available to measure text.
            itemSpacing = DensityUtil.dp2px(30f);
        }
    }

    /**
     * Keeps only the packages GameManager still holds and syncs each into GameManager. It deletes
     * clone records for everything else, appends the add tile, and sorts newest launch first. For
     * example, launch times 100, 300, 200 become 300, 200, 100.
     */
    @Override
    public void showGames(List<AppModel> list) {
        List<AppModel> filteredList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (GameManager.getInstance().containsGame(list.get(i).getPackageName())) {
                GameManager.getInstance().syncGame(list.get(i));
                filteredList.add(list.get(i));
            }
        }
        // Runs before the add tile is appended, so only real games are compared with the stored
        // clone rows.
        removeStaleClones(filteredList);
        filteredList.add(new AddGameModel(mActivity));
        Collections.sort(filteredList, (left, right) ->
                Long.compare(right.lastLaunchTime, left.lastLaunchTime));
        adapter.setData(filteredList);

        hideLoading();
    }

    /**
     * Deletes every stored LocalCloneGameBean whose package matches none of the current games.
     * Matches are collected in one pass and deleted in a second. Several rows for one kept package
     * all survive. With no stored rows it does nothing.
     */
    private void removeStaleClones(List<AppModel> currentGames) {
        List<LocalCloneGameBean> staleClones = new ArrayList<>();
        List<LocalCloneGameBean> cloneGameBeanList = new Select().from
                (LocalCloneGameBean.class).execute();

        for (LocalCloneGameBean cloneGame : cloneGameBeanList) {
            boolean isGone = true;
            for (AppModel game : currentGames) {
                if (game.getPackageName().equals(cloneGame.getPackageName())) {
                    isGone = false;
                    break;
                }
            }
            if (isGone) {
                staleClones.add(cloneGame);
            }
        }

        for (LocalCloneGameBean staleClone : staleClones) {
            staleClone.delete();
        }
    }

    /**
     * Opens the system details page for this app. Any exception, for example when no activity can
     * handle the intent, is swallowed and the dialog simply closes.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            startActivity(intent);

        } catch (Exception ignored) {

        }
    }

    /**
     * Fetches the server's ad-plugin info. The local plugin is downloaded again when it is
     * missing, cannot be parsed as an APK, or has a lower versionCode than the server's. Otherwise
     * the plugin is marked ready. Request failures are ignored.
     */
    private void checkAdPlugin() {
        // 获取广告插件
        OkhttpRequestUtil.post(mActivity, ServiceInterface.getLocalGameAdPlugin, new HashMap<>(),
                new JsonHttpCallback<AdpluginBean>(mActivity, AdpluginBean.class) {
                    @Override
                    public void onSuccess(AdpluginBean response, int id) {
                        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
                        String pluginPath = AdPluginManager.getInstance().getPluginPath(mActivity);
                        File pluginFile = new File(pluginPath);
                        if (pluginFile.exists()) {
                            PackageManager pm = mActivity.getPackageManager();
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(pluginPath,
                                    PackageManager.GET_META_DATA);
                            if (packageInfo != null) {
                                long versionCode = packageInfo.versionCode;
                                // From API 28 the long version code is read, so values beyond the
                                // int range compare correctly against the server's.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    versionCode = packageInfo.getLongVersionCode();
                                }
                                if (versionCode < response.getVersionCode()) {
                                    // The outdated file is deleted before the download, which
                                    // writes to the same pluginPath.
                                    File oldPluginFile = new File(pluginPath);
                                    if (oldPluginFile.exists()) {
                                        oldPluginFile.delete();
                                    }
                                    PluginDownloadBean pluginDownloadBean = new PluginDownloadBean(response.getPlugin_url(), response.getPkg_name(), pluginPath);
                                    FeDownloadManager.getInstance().downloadPlugin(pluginDownloadBean, downloadListener);
                                } else {
                                    pluginReady = true;
                                }
                            } else {
                                PluginDownloadBean pluginDownloadBean = new PluginDownloadBean(response.getPlugin_url(), response.getPkg_name(), pluginPath);
                                FeDownloadManager.getInstance().downloadPlugin(pluginDownloadBean, downloadListener);
                            }
                        } else {
                            PluginDownloadBean pluginDownloadBean = new PluginDownloadBean(response.getPlugin_url(), response.getPkg_name(), pluginPath);
                            FeDownloadManager.getInstance().downloadPlugin(pluginDownloadBean, downloadListener);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }

                    @Override
                    public void onFinish(int code) {

                    }
                });
    }

    /**
     * Shared by every plugin download started in checkAdPlugin. Only success changes state, by
     * setting pluginReady. Failures and pauses are ignored.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadSuccess(PluginDownloadBean pluginDownloadBean) {
            pluginReady = true;
        }

        @Override
        public void onDownloadFailed(PluginDownloadBean pluginDownloadBean) {

        }

        @Override
        public void onPause() {

        }
    };

    /**
     * Registered with BlackBoxCore on the first showLaunchDialog and removed in onDestroy. It
     * closes the launch dialog when the sandboxed app opens.
     */
    UIListener uiListener = new UIListener() {
        @Override
        public void onAppOpen(String pkgName) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void exitGameSuccess(String pkgName) {

        }
    };

    /**
     * These contract callbacks have no behaviour on this screen. Loading is cleared only through
     * hideLoading.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onGameSelected(AppModel model) {

    }

    /**
     * The first call registers uiListener and creates the dialog through DialogUtils. Later calls
     * reshow the same dialog, so the listener is added only once.
     */
    @Override
    public void showLaunchDialog() {
        if (loadingDialog == null) {
            BlackBoxCore.get().addlistener(uiListener);
            loadingDialog = DialogUtils.showLaunchDialog(mActivity);
        } else
            loadingDialog.show();

    }

    private void checkItem(int position) {
        AppModel user = adapter.getData().get(position);
    }

    /**
     * Returns the host activity, which calculateItemSpacing and ApkFileUtil use as their Context.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Logs the error and hides the loading view, so a failed load does not leave the spinner
     * showing.
     */
    @Override
    public void showError(Throwable e) {
        e.printStackTrace();
        hideLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.setVisible(View.GONE);
    }

    @Override
    public void setPresenter(LocalGameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only the first entry of the list is passed to the presenter.
     */
    @Override
    public void onAppInfoSelected(List<AppInfo> addedList) {
        presenter.addApp(new AppInfoLite(addedList.get(0)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 6 with RESULT_OK, launches the returned package in the sandbox.
        // "user_id" defaults to -1 when absent.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            String pkg = data.getStringExtra("pkg");
            int userId = data.getIntExtra("user_id", -1);
            BlackBoxCore.get().launchApk(pkg, userId);
        }
    }

    /**
     * Removes uiListener so BlackBoxCore stops calling back into the destroyed fragment and its
     * dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BlackBoxCore.get().removelistener(uiListener);
    }

    /**
     * Adds each AppInfoLite returned under "va.extra.APP_INFO_LIST" through the presenter. A null
     * result, null data or a missing list adds nothing.
     */
    private void handleAppInfoResult(ActivityResult activityResult) throws Exception {
        if (activityResult != null && activityResult.data != null) {
            ArrayList<AppInfoLite> arrayList = activityResult.data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
            if (arrayList != null) {
                for (AppInfoLite info : arrayList) {
                    presenter.addApp(info);
                }
            }
        }
    }

    @Override
    public void onResumeHook() {

    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onStopHook() {

    }

    @Override
    public void removeGame(AppModel model) {
        adapter.removeItem(model);
    }

    /**
     * Starts LocalGameListActivity for a result. The subscription is bound to this fragment's
     * lifecycle and feeds handleAppInfoResult.
     */
    private void openLocalGameList() {
        ActivityResultUtils.startForResult(getFragmentManager(), LocalGameListActivity.class)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(this::handleAppInfoResult);
    }

    /**
     * Puts the new game into the first AddButtonModel slot in place. If there is none, it appends
     * the game and redraws the whole list.
     */
    @Override
    public void addGame(AppModel model) {
        List<AppModel> list = adapter.getData();
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof AddButtonModel) {
                adapter.setItem(i, model);
                found = true;
                break;
            }

        }
        if (!found) {
            adapter.addItem(model);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The exit text opens FunctionActivity with type 37.
     */
    @OnClick({R.id.text_exit})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.text_exit) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 37);
            IntentUtils.startActivity(mActivity, FunctionActivity.class, bundle);
        }
    }
}
