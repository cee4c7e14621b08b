/*
 * Shows a four-column grid of games cloned into the virtual environment, with a server-fed image
 * banner above it, and runs each game's launch flow. The presenter pushes data back through the
 * view callbacks: showGames fills the grid, addGame and removeGame patch it, and showLaunchDialog
 * covers the wait until uiListener reports the app open. A tap first asks for phone-state and
 * storage permissions, then shows a plugin tip dialog, then passes the checkBeforeLaunch gates.
 * Only after that does launchGame take either the architecture-helper path or the in-environment
 * path. Launch settings reach the game's process as flags in MultiProcessSp.
 */
package io.melrevan.virtualapp.ui.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import bzdevicesinfo.PermissionObserver;
import bzdevicesinfo.DownloadObserver;
import bzdevicesinfo.LocalGamePresenter;
import bzdevicesinfo.DownloadInfo;
import bzdevicesinfo.DialogCallback;
import bzdevicesinfo.ToastUtil;
import bzdevicesinfo.ResultCallback;
import bzdevicesinfo.LocalGameContract;
import bzdevicesinfo.RxSchedulers;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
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
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.RxLifecycleUtils;
import com.xmbz.base.utils.ActivityResultUtils;
import com.xmbz.base.utils.DensityUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.disposables.Disposable;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.LocalGameCloneLaunchpadAdapter;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.BannerBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.db.LocalCloneGameBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.dialog.GamePluginTipDialog;
import io.melrevan.virtualapp.download.strategy.DownloadListener;
import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.PluginManager;
import io.melrevan.virtualapp.manager.GameManager;
import io.melrevan.virtualapp.translate.TranslateConfig;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import top.multiProcessSp.ImeiSpUtils;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;
import top.niunaijun.blackbox.utils.TextUtils;

public class LocalGameFragment extends BaseLogicFragment implements LocalGameContract.View {

    /**
     * Bound by ButterKnife from the fragment layout, so every bound view is null until the base
     * fragment binds the views.
     */
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.iv_game)
    ImageView ivGame;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LocalGameCloneLaunchpadAdapter adapter;
    private LocalGameContract.Presenter presenter;
    /**
     * Created lazily on the first showLaunchDialog and then reused; uiListener dismisses it when
     * the virtual environment reports that an app has opened.
     */
    private Dialog launchDialog;

    private RxPermissions permissionHelper;
    /**
     * One tip dialog is kept for all taps, so isAdded can stop it being shown twice while it is
     * already on screen.
     */
    private GamePluginTipDialog tipDialog;
    private boolean pluginReady;
    @BindView(R.id.loading_view)
    DefaultLoadingView loadingView;
    @BindView(R.id.rl_title)
    RelativeLayout rlSearch;

    private int itemSpacing = 0; //RecyclerView的item的间隙

    /**
     * Registered with BlackBoxCore only on the first showLaunchDialog and removed in onDestroy.
     * Until then, app-open events do not dismiss anything.
     */
    UIListener uiListener = new UIListener() {
        @Override
        public void onAppOpen(String packageName) {
            if (launchDialog != null) {
                launchDialog.dismiss();
            }
        }

        @Override
        public void exitGameSuccess(String packageName) {
        }
    };

    public static LocalGameFragment newInstance() {
        return new LocalGameFragment();
    }


    /**
     * Requests banner items for position 2 and parses them as a list of BannerBean with a Gson
     * TypeToken. On error or failure both callbacks are empty, so the banner keeps its previous
     * state.
     */
    private void loadBanner() {
        HashMap<String, Object> params = new HashMap();
        params.put("position", 2);
        Type type = new TypeToken<ArrayList<BannerBean>>() {
        }.getType();
        OkhttpRequestUtil.get(mContext, ServiceInterface.getBanner, params, new JsonHttpCallback<List<BannerBean>>(mContext, type) {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(List<BannerBean> data, int id) {

                //设置图片加载器
                banner.setImageLoader(new ImageLoader() {
                    // Each path handed to the loader is one of the BannerBean objects passed to
                    // setImages, which is why it can be cast back and its picture loaded with 10
                    // dp rounded corners.
                    private static final long serialVersionUID = 6915727747993476759L;

                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        ImageLoader2.load(((BannerBean) path).getPic(), imageView, RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtil.dp2px(10), 0)));
                    }
                });

                // The listener captures this response's list, so a click position indexes the same
                // data the banner is showing.
                banner.setOnBannerListener(position -> openBanner(data, position));
                // 设置图片集合
                banner.setImages(data);
                //开始播放
                banner.start();

            }

            // Ignores out-of-range positions and null entries. Type 1 opens the game detail screen
            // for the item's game id, and type 2 opens FunctionActivity as page type 33 with title
            // colour, title and URL. Any other type does nothing.
            private void openBanner(List<BannerBean> data, int position) {

                if (data == null || position < 0 || position >= data.size()) {
                    return;
                }

                BannerBean model = data.get(position);
                if (model == null) {
                    return;
                }

                if (model.getType() == 1) { //游戏详情
                    GameDetailActivity.startDetail(mActivity, model.getGameId());
                } else if (model.getType() == 2) {//网页信息
                    Bundle b = new Bundle();
                    b.putInt("type", 33);
                    b.putString("title_color", model.getColor());
                    b.putString("content", model.getTitle());
                    b.putString("url", model.getUrl());
                    IntentUtils.startActivity(mActivity, FunctionActivity.class, b);
                }

            }

        });
    }

    @Override
    protected void initViews() {
        // The order matters: plugin loading and the banner request start first, then the grid is
        // built, and the presenter starts last, when the adapter it fills through showGames
        // already exists.
        setupCoordinator(rlSearch);

        // downloadListener is a field initializer and so already exists here, even though it is
        // declared further down.
        TranslateConfig.loadPlugin(mContext, downloadListener);

        loadBanner();
        setupRecyclerView();

        initPresenters();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_game;
    }

    /**
     * 计算item间隙
     */
    private void calculateItemSpacing() {

        // 创建用于模拟文本的StrokeTextView，并等同StrokeTextView的参数
        StrokeTextView strokeTextView = new StrokeTextView(getContext());
        strokeTextView.setTextSize(13);
        strokeTextView.setGravity(Gravity.CENTER);
        Paint paint = strokeTextView.getPaint();
        if (paint != null) {
            // The cast truncates the measured width before it is multiplied by four.
            int itemWidth = (int) paint.measureText("我我我我我") * 4 + DensityUtil.dp2px(48);
            int screenWidth = ScreenUtils.getScreenWidth();
            itemSpacing = (screenWidth - itemWidth) / 3;
        } else {
            itemSpacing = DensityUtil.dp2px(30);
        }
    }

    private void setupRecyclerView() {

        int verticalSpacing = DensityUtil.dp2px(20);

        // Has to run before the decoration is built, since SpacingDecoration receives itemSpacing
        // by value at construction.
        calculateItemSpacing();

        GridLayoutManager manager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new SpacingDecoration(itemSpacing, verticalSpacing, false, true, false));
        // Turning off item animations means setItem, updateItem and removeItem change the grid
        // without the default change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(manager);

        adapter = new LocalGameCloneLaunchpadAdapter(mContext);
        adapter.setOnItemListener(new LocalGameCloneLaunchpadAdapter.OnItemListener() {

            @Override
            public void onItemLongClick(int position, AppModel model) {
                // The manage dialog takes a list, so the one long-pressed game is wrapped with
                // both its package and its data checks set.
                List<MyGameBean> list = new ArrayList<>();
                MyGameBean bean = new MyGameBean();
                bean.setPackageName(model.getPackageName());
                bean.setGameName(model.getName());
                bean.setCheckPackage(true);
                bean.setCheckData(true);
                list.add(bean);
                DialogUtils.showGameManageDialog(mContext, list, (data, type) -> {
                    // 卸载游戏
                    if (type == 1) {
                        // The item is removed from the grid first, then the game with its data.
                        adapter.removeItem(model);
                        GameManager.getInstance().uninstallGame(model.getPackageName());
                    }
                });
            }

            @Override
            public void onItemClick(int pos, AppModel model) {
                // Both permissions are requested together and yield one combined Permission. It is
                // granted only if both are granted.
                permissionHelper.requestEachCombined("android.permission.READ_PHONE_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribeOn(RxSchedulers.mainThread())
                        .observeOn(RxSchedulers.mainThread())
                        .as(RxLifecycleUtils.bindLifecycle(getActivity()))
                        .subscribe(new PermissionObserver<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {

                                    // A model that is still loading ignores taps. The add tile
                                    // opens the local game picker, and real games go on to the
                                    // plugin tip dialog.
                                    if (!model.isLoading()) {

                                        if (model instanceof AddGameModel) {
                                            openLocalGameList();
                                        } else {
                                            MultiProcessSp.getInstance().putString("game_name", model.getName());
                                            if (tipDialog == null) {
                                                tipDialog = new GamePluginTipDialog();
                                            }
                                            if (tipDialog != null && !tipDialog.isAdded()) {
                                                tipDialog.setIcon(model.getIcon());
                                                GameDetailBean gameBean = new GameDetailBean();
                                                gameBean.setName(model.getName());
                                                // The tip dialog is given the package name's
                                                // hashCode as its id, the same value used as
                                                // game_plugin_id in launchPlugin and launchGame.
                                                gameBean.setLlBbh(String.valueOf(model.versionCode));
                                                gameBean.setSize(ApkFileUtil.getApkSize(getContext(), model.getPackageName()));
                                                gameBean.setId(model.getPackageName().hashCode());
                                                gameBean.setApk_name(model.getPackageName());
                                                // checkPlugin is handed to the dialog as its confirm
                                                // action, so the launch gates start only from the
                                                // dialog.
                                                tipDialog.setData(gameBean, () -> checkPlugin(model), true, true);
                                                tipDialog.show(getFragmentManager(), tipDialog.getClass().getSimpleName());
                                            }
                                        }

                                    }


                                } else if (!permission.shouldShowRequestPermissionRationale) {
                                    DialogUtils.showPermissionDialog(mContext, "启动游戏需要开启设备信息及存储权限：进入“权限”管理界面->开启“获取手机信息”和“存储”权限", (dialog, which) -> openAppSettings(dialog, which));
                                }
                            }

                            // Opens this app's details page in system settings. Any exception from
                            // starting the activity is caught and ignored.
                            private void openAppSettings(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                            }

                            private void checkPlugin(AppModel model) {
                                // 检查补丁及是否下载补丁
                                checkBeforeLaunch(model.is64Bit, (data, type) -> {
                                    // The values the gate passes back are not checked: reaching
                                    // this callback at all means the launch goes ahead.
                                    launchPluginAfterPermission(model, data, type);
                                });
                            }

                            private void launchPluginAfterPermission(AppModel model, Object data, int type) {

                                // The gates can call back from non-UI threads, such as the arch
                                // info fetch, so the launch is moved to the UI thread.
                                ThreadUtils.runOnUiThread(() -> {
                                    launchPlugin(model);
                                });
                            }

                            private void launchPlugin(AppModel model) {

                                // Each toggle is stored per package in PluginManager as an int and
                                // becomes true only when it equals 1. The values are written
                                // before launchGame so the game's process can read them.
                                MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(model.getPackageName().hashCode()));
                                MultiProcessSp.getInstance().putBoolean("speed_toggle", PluginManager.getInstance().getSpeedToggle(model.getPackageName()) == 1);
                                MultiProcessSp.getInstance().putBoolean("click_toggle", PluginManager.getInstance().getClickToggle(model.getPackageName()) == 1);
                                MultiProcessSp.getInstance().putBoolean("value_toggle", PluginManager.getInstance().getValueToggle(model.getPackageName()) == 1);
                                MultiProcessSp.getInstance().putBoolean("open_plugin", true);
                                launchGame(model);

                            }

                        });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Calls callback.onResult("", 200) as soon as any of these holds: the DMLW directory exists;
     * the plugin is needed but has no path yet (its download starts and the launch goes on without
     * waiting); or the game is 64-bit and the helper package is missing. A 64-bit game with the
     * helper installed is decided by handleArchCheck. Any other game first has to pass
     * GreenSpaceAdActivity.
     */
    private void checkBeforeLaunch(boolean is64BitGame, DialogCallback callback) {

        if (com.blankj.utilcode.util.FileUtils.isFileExists(AppConfig.DMLW_DIR_PATH)) {

            callback.onResult("", 200);

        } else if (TextUtils.isEmpty(TranslateConfig.pluginPath) && TranslateConfig.needPlugin) { //需要下载

            TranslateConfig.loadPlugin(mContext, downloadListener);
            callback.onResult("", 200);

        } else if (is64BitGame) {

            if (AppUtils.isAppInstalled("com.shanwan.zhushou")) {

                ArchInfoManager.getInstance().fetchArchInfo(mContext, bean -> handleArchCheck(callback, bean));

            } else {
                callback.onResult("", 200);
            }

        } else {

            // mContext must be an AppCompatActivity for the lifecycle binding cast. Any result
            // code other than RESULT_AD_DONE drops the launch without a message.
            ActivityResultUtils.startForResult(getFragmentManager(), GreenSpaceAdActivity.class)
                    .as(RxLifecycleUtils.bindLifecycle((AppCompatActivity) mContext))
                    .subscribe(r -> {

                        if (r.resultCode == GreenSpaceAdActivity.RESULT_AD_DONE) {
                            if (callback != null) {
                                callback.onResult("", 200);
                            }
                        }

                    });

        }

    }

    /**
     * Only success is acted on. Pause and failure leave pluginReady unchanged.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onPause() {

        }

        @Override
        public void onDownloadFailed(PluginDownloadBean data) {

        }

        @Override
        public void onDownloadSuccess(PluginDownloadBean data) {
            pluginReady = true;
        }
    };

    private void initPresenters() {
        // The presenter field is written only in setPresenter, and start() is called on whatever
        // that field holds once construction returns.
        new LocalGamePresenter(this);
        presenter.start();

        // Created here because it is needed only when a grid item is clicked, which can't happen
        // before the views are set up.
        permissionHelper = new RxPermissions(this);
    }

    /**
     * A non-null bean that needs an architecture download lets the launch go ahead at once,
     * because launchGame later offers that download itself. Otherwise the same ad activity gate as
     * in checkBeforeLaunch applies.
     */
    private void handleArchCheck(DialogCallback callback, ArchInfoBean bean) {

        if (bean != null && ArchInfoManager.getInstance().needsArchDownload(bean)) {
            callback.onResult("", 200);
        } else {
            ActivityResultUtils.startForResult(getFragmentManager(), GreenSpaceAdActivity.class)
                    .as(RxLifecycleUtils.bindLifecycle((AppCompatActivity) mContext))
                    .subscribe(r -> {

                        if (r.resultCode == GreenSpaceAdActivity.RESULT_AD_DONE) {
                            if (callback != null) {
                                callback.onResult("", 200);
                            }
                        }

                    });
        }

    }

    /**
     * When the game's bitness needs the architecture plugin, the launch is handed to
     * ArchInfoManager; an unsupported architecture returns without any message. Otherwise the game
     * runs inside the virtual environment: launch flags are reset, the launch time is recorded and
     * saved, and presenter.launchApp starts it.
     */
    private void launchGame(AppModel model) {

        if (ArchInfoManager.getInstance().needsArchPlugin(model.is64Bit)) {

            if (!ArchInfoManager.getInstance().isArchSupported(model.is64Bit)) {
                return;
            }

            // The source tag tells ArchInfoManager whether the game's base APK is already inside
            // the environment ("local_apk") or only cloned from the phone ("local_clone").
            String sourceApk = BEnvironment.getBaseApkDir(model.getPackageName()).exists() ? "local_apk" : "local_clone";

            ArchInfoManager.getInstance().fetchArchInfo(getContext(), new ResultCallback<ArchInfoBean>() {
                @Override
                public void onResult(ArchInfoBean result) {
                    if (result != null) {
                        if (ArchInfoManager.getInstance().needsArchDownload(result)) {
                            // Only the confirm button starts the download. Cancelling leaves the
                            // game unlaunched.
                            DialogUtils.showArchDialog(getContext(), result, (data, type) -> {
                                if (type == DialogUtils.CONFIRM) installArch(result, data, type);
                            });
                        } else {
                            ArchInfoManager.getInstance().launchGame(getContext(), model.getPackageName().hashCode(), model.getPackageName(), sourceApk, "");
                        }
                    } else {

                        // Without arch info, the launch is tried only when the helper package is
                        // installed. Otherwise nothing happens.
                        if (AppUtils.isAppInstalled("com.shanwan.zhushou")) {
                            ArchInfoManager.getInstance().launchGame(getContext(), model.getPackageName().hashCode(), model.getPackageName(), sourceApk, "");
                        }

                    }
                }

                private void installArch(ArchInfoBean result, Object data, int type) {

                    ArchInfoManager.getInstance().downloadArch(result, new DownloadObserver() {
                        // Shown when the download subscription starts and dismissed when it
                        // completes, after which the downloaded file at downloadInfo's path is
                        // handed to the installer.
                        private Dialog loadingDialog;

                        @Override
                        public void onNext(DownloadInfo downloadInfo) {
                            super.onNext(downloadInfo);
                        }

                        @Override
                        public void onComplete() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ApkFileUtil.installApk(new File(this.downloadInfo.getPath()));
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            loadingDialog = DialogUtils.showLoadingDialog(getContext());
                        }
                    });
                }
            });

        } else {


            // With no base APK copied into the environment, the game runs from the phone's
            // installed copy. Its current versionCode is synced into the model, and a missing
            // package ends the launch with a toast.
            if (!BEnvironment.getBaseApkDir(model.getPackageName()).exists()) {
                try {
                    PackageInfo packageInfo = BlackBoxCore.getPackageManager().getPackageInfo(model.getPackageName(), PackageManager.GET_META_DATA);
                    if (packageInfo != null && packageInfo.versionCode != model.versionCode) {
                        model.versionCode = packageInfo.versionCode;
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.show("手机上《" + model.name + "》应用可能卸载了！");
                    return;
                }
            }

            // Clears any ad-plugin mode left behind and sets this game's plugin id (its package
            // name hashCode) before the launch.
            MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
            MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(model.getPackageName().hashCode()));

            // Stamped before saving and refreshing the item, so the next showGames sort moves this
            // game to the front.
            model.lastLaunchTime = System.currentTimeMillis();
            GameManager.getInstance().updateGame(model);

            adapter.updateItem(model);
            presenter.launchApp(model);

        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisible(View.GONE);
        }
    }

    /**
     * Keeps only the presenter's models that GameManager already tracks, and syncs each one before
     * showing it. The add tile is appended, then everything is sorted by lastLaunchTime, newest
     * first, so the add tile's place depends on its own lastLaunchTime.
     */
    @Override
    public void showGames(List<AppModel> appModels) {

        List<AppModel> appModelList = new ArrayList<>();
        for (int x = 0; x < appModels.size(); x++) {
            if (GameManager.getInstance().containsGame(appModels.get(x).getPackageName())) {
                GameManager.getInstance().syncGame(appModels.get(x));
                appModelList.add(appModels.get(x));
            }
        }

        // Runs before the add tile is appended, so stored rows are compared only against real
        // games.
        removeUninstalledGames(appModelList);

        appModelList.add(new AddGameModel(mContext));
        Collections.sort(appModelList, (o1, o2) -> Long.compare(o2.lastLaunchTime, o1.lastLaunchTime));
        adapter.setData(appModelList);

        hideLoading();
    }

    /**
     * Deletes every stored LocalCloneGameBean whose package is missing from the given list. For
     * example, stored rows A, B and C against a list of A and C delete only B. All matching rows
     * are gathered first and deleted afterwards, outside the query loop.
     */
    private void removeUninstalledGames(List<AppModel> appModels) {

        List<LocalCloneGameBean> staleRows = new ArrayList<>();
        List<LocalCloneGameBean> storedRows = new Select().from(LocalCloneGameBean.class).execute();
        for (LocalCloneGameBean data : storedRows) {

            boolean installed = false;
            for (AppModel bean : appModels) {
                if (bean.getPackageName().equals(data.getPackageName())) {
                    installed = true;
                }
            }

            if (!installed) {
                staleRows.add(data);
            }
        }

        for (LocalCloneGameBean data : staleRows) {
            data.delete();
        }

    }

    @Override
    public void showLaunchDialog() {
        // The first call registers uiListener and builds the dialog. Later calls just show the
        // same dialog again.
        if (launchDialog == null) {
            BlackBoxCore.get().addlistener(uiListener);
            launchDialog = DialogUtils.showLaunchingDialog(mContext);
        } else {
            launchDialog.show();
        }
    }

    @Override
    public void onPluginLoaded() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onNoGames() {

    }

    @Override
    public void onCloneFinished() {

    }

    /**
     * Only the first selected app is added, so the list must not be empty.
     */
    @Override
    public void onAppInfoSelected(List<AppInfo> result) {
        presenter.addApp(new AppInfoLite(result.get(0)));
    }

    @Override
    public void onGameSelected(AppModel model) {

    }

    /**
     * Returns the base class's mContext rather than the fragment's own host lookup, so every
     * getContext() call in this class uses that context.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void showError(Throwable t) {
        t.printStackTrace();
        hideLoading();
    }

    @Override
    public void setPresenter(LocalGameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 6, a successful result with data launches the returned package under the
        // returned user id, or -1 if none was given. For request 5, the result code is not
        // checked, and each AppInfoLite in the returned list is passed to the presenter.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String packageName = data.getStringExtra("pkg");
                int userId = data.getIntExtra("user_id", -1);
                BlackBoxCore.get().launchApk(packageName, userId);
            }
        } else if (requestCode == 5 && data != null) {
            List<AppInfoLite> appInfoList = data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
            if (appInfoList != null) {
                for (AppInfoLite info : appInfoList) {
                    presenter.addApp(info);
                }
            }
        }
    }

    private void openLocalGameList() {
        Intent intent = new Intent(getContext(), LocalGameListActivity.class);
        // Request code 5 matches the branch in onActivityResult that adds the games picked there.
        startActivityForResult(intent, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that showLaunchDialog may have registered, so the environment no
        // longer calls back into this fragment after it is destroyed.
        BlackBoxCore.get().removelistener(uiListener);
    }

    /**
     * The new game takes the place of the first AddButtonModel in the grid if there is one, and is
     * appended otherwise. Either way its details are reported to the server.
     */
    @Override
    public void addGame(AppModel model) {
        List<AppModel> appModels = adapter.getData();
        boolean replaced = false;
        for (int x = 0; x < appModels.size(); x++) {
            AppModel appModel = appModels.get(x);
            if (appModel instanceof AddButtonModel) {
                adapter.setItem(x, model);
                replaced = true;
                break;
            }
        }

        if (!replaced) {
            adapter.addItem(model);
            adapter.notifyDataSetChanged();
        }

        reportAppInfo(model);
    }

    /**
     * Runs on a background executor because reading the APK's signatures and file size touches the
     * package manager and disk. It returns early if the package isn't installed on the phone.
     */
    private void reportAppInfo(AppModel model) {

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                AppUtils.AppInfo appInfo = AppUtils.getAppInfo(model.getPackageName());
                if (appInfo == null) {
                    return;
                }

                List<String> signs = AppUtils.getAppSignaturesSHA1(model.getPackageName());
                // Uses the first SHA-1 signature with colons removed, in lower case; for example
                // "AB:CD:EF" becomes "abcdef". If there is no signature, an empty string is sent.
                String sign = (signs.isEmpty() ? "" : signs.get(0)).replace(":", "").toLowerCase();
                // A missing APK path reports size 0 instead of creating a File from an empty path.
                Long apkSize = TextUtils.isEmpty(appInfo.getPackagePath()) ? 0L : new File(appInfo.getPackagePath()).length();

                Map<String, Object> params = new LinkedHashMap<>();
                params.put("app_name", appInfo.getName());
                params.put("apk_name", appInfo.getPackageName());
                params.put("app_sign", sign);
                params.put("app_version", appInfo.getVersionName());
                params.put("app_size", apkSize);

                // Only reports the app: every callback is empty, so the server's reply or an error
                // changes nothing here.
                OkhttpRequestUtil.post(mContext, ServiceInterface.space_gsa, params, new JsonHttpCallback<String>(mContext, String.class) {
                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }

                    @Override
                    public void onSuccess(String data, int id) {

                    }

                });

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // With onResume this keeps enable_imei true only while the fragment is in the foreground.
        ImeiSpUtils.getInstance().putBoolean("enable_imei", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImeiSpUtils.getInstance().putBoolean("enable_imei", true);

        // Each return to this screen clears the ad-plugin and video-recording flags that an
        // earlier launch may have left set.
        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", false);
        MultiProcessSp.getInstance().putBoolean("record_video_toggle", false);

    }

    @OnClick({R.id.iv_game})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_game:
                Bundle b = new Bundle();
                // Opens FunctionActivity as page type 34, the same screen used for web pages with
                // type 33.
                b.putInt("type", 34);
                IntentUtils.startActivity(mContext, FunctionActivity.class, b);
                break;
        }
    }

    @Override
    public void removeGame(AppModel model) {
        adapter.removeItem(model);
    }
}
