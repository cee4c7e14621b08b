/*
 * Runs game and plugin downloads through one shared manager: startDownload and startH5Download
 * mark the blocks of any current task paused, replace that task in downloadTasks, hand the new
 * task to a TaskExecutor and cache the request on disk under "last_game_download_info". Block
 * progress is held in two static maps keyed by package name plus file attribute. Tasks fill these
 * maps through putBlockData and putBlockChildData, and saveDownloadState writes them to the
 * database. The anonymous notifier passes task events to every registered listener. On completion
 * it checks that the APK parses, retries once if it does not, reports the download to the server
 * and offers installation on the top screen.
 */
package io.melrevan.virtualapp.download.strategy;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import bzdevicesinfo.DialogCallback;
import bzdevicesinfo.ToastUtil;
import bzdevicesinfo.DownloadRecords;
import bzdevicesinfo.ThreadPool;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ActivityUtils;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.AppSettings;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.GamePackageInfo;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GameDetailManager;
import io.melrevan.virtualapp.manager.GameDownloadManager;
import io.melrevan.virtualapp.manager.InstallWayManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.search.CombinedDetailActivity;
import io.melrevan.virtualapp.utils.ApkFileUtil;
import io.melrevan.virtualapp.utils.GameFileHelper;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.DownloadHelper;
import io.melrevan.virtualapp.utils.ProgressFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.Slog;

public class FeDownloadManager {
    /**
     * Block records per game download, keyed by package name followed by the file attribute: 1 for
     * black-start games, 2 otherwise. For example, a black-start "com.example.game" is stored
     * under "com.example.game1". The field is static, so every caller of the singleton sees the
     * same map.
     */
    static volatile Map<String, List<BlockData>> blockDataMap = new ConcurrentHashMap<>();
    /**
     * Child block records. onComplete removes them under the key pkgName + type + fileAttrs taken
     * from each parent BlockData, so entries are expected to follow that shape.
     */
    static volatile Map<String, List<BlockChildData>> blockChildDataMap = new ConcurrentHashMap<>();
    /**
     * Receives events from running tasks and forwards each one to every entry in listeners.
     * onComplete and onError also trigger the verification, counting, install and recovery steps.
     */
    DownloadNotifier notifier = new DownloadNotifier() {
        static final String TAG = "Download";

        @Override
        public void onPause() {
            for (DownloadCallback listener : listeners) {
                listener.onPause();
            }
        }

        @Override
        public void onRequestInstallPermission() {
            Slog.i(TAG, "onRequestInstallPermission()");
            // With no install callback set, the request is only logged. Otherwise the callback
            // runs on a ThreadPool worker, not on the thread that raised the event.
            if (installCallback != null) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        installCallback.onRequestInstallPermission();
                    }
                });
            }
        }


        // The record file sits in the package's BEnvironment app directory, so the game id can
        // later be found from the package name alone.
        private void saveGameInfo(GameDownloadBean gameDownloadBean) {
            File appDir = BEnvironment.getAppDir(gameDownloadBean.getPackageName());
            File gamePackageInfoFile = new File(appDir, AppConfig.GAME_ID_LOCAL_RECORD_KEY);
            //记录 当前安装游戏的 gameId 到本地
            FileUtils.writeSerializableToFile(new GamePackageInfo(gameDownloadBean.getGameId()), gamePackageInfoFile);
        }

        @Override
        public void onStart(GameDownloadBean info) {
            for (DownloadCallback listener : listeners) {
                listener.onDownloadStateChanged(info);
            }
        }

        @Override
        public void onMessage(String message) {

        }

        // Only result code 200 restarts the download. A request with a detail bean picks the
        // key-config route or the H5 route by whether the H5 link is empty. One with only a
        // combined detail bean always takes the H5 route, and one with neither bean does nothing.
        private void onRetryDialogResult(GameDetailBean detailBean, GameDownloadBean downloadBean, Object o, int code) {
            if (code != 200) {
                return;
            }
            if (detailBean != null) {
                if (TextUtils.isEmpty(detailBean.getH5Link())) {
                    //非 H5游戏 走 key配置下载
                    startDownload(downloadBean);
                } else {
                    //H5 游戏
                    startH5Download(downloadBean);
                }
            } else if (downloadBean.getCombinedDetailBean() != null) {
                startH5Download(downloadBean);
            }
        }

        @Override
        public void onComplete(GameDownloadBean info, String apkPath) {

            // 进度100%通知
            onProgress(info, 100, 100);

            //保存游戏相关的 信息 到 本地
            saveGameInfo(info);
            GameDetailBean gameDetailBean = info.getGameDetailBean();
            // 黑科技 block标志位 作区分
            int fileBlock = gameDetailBean != null && gameDetailBean.isBlackStart() ? 1 : 2;
            // Clears this download's block list first, then the child list of each of its blocks.
            // This works because the removed list still holds each block's pkgName, type and
            // fileAttrs needed to build the child keys.
            List<BlockData> removed = blockDataMap.remove(info.getPackageName() + fileBlock);
            if (removed != null) {
                for (BlockData blockData : removed) {
                    blockChildDataMap.remove(blockData.getPkgName() + blockData.getType() + blockData.getFileAttrs());
                }
            }

            // Removes the first task for this package. The break matters: going on with the
            // for-each after ArrayList.remove would throw ConcurrentModificationException.
            for (DownloadTask task : downloadTasks) {
                if (task.packageName.equals(info.getPackageName())) {
                    downloadTasks.remove(task);
                    break;
                }
            }
            //验证 是否安装包 完整性
            if (gameDetailBean != null
            && gameDetailBean.getPkg_type() != 4
            && gameDetailBean.getPkg_type() != 3
            && ( gameDetailBean.getAppStart() == 2 || (gameDetailBean.getAppStart() == 3 && !gameDetailBean.isBlackStart()) ||  ArchInfoManager.getInstance().isArchSupported(info.isIs64Bit()))) {
                // The parse check runs only for a detail-bean download whose pkg_type is neither 3
                // nor 4, and only if appStart is 2, or appStart is 3 without black start, or the
                // device supports the APK's bitness. getPackageArchiveInfo returns null for an
                // unparsable archive; throwing on null sends both failure paths into one catch.
                try {
                    PackageInfo packageInfo = AppGlobals.getApplication().getPackageManager()
                            .getPackageArchiveInfo(apkPath, PackageManager.GET_PERMISSIONS);
                    if (packageInfo == null) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // ReTry permits exactly one automatic re-download. The first failure sets it
                    // to 1, deletes the files and restarts on the same route. Because reTry is now
                    // above 0, startDownload also records the game id and URL. A second failure
                    // goes to onError with 9001, which notifies listeners. The return skips
                    // counting and installing for a bad file.
                    if (info.getReTry() < 1) {
                        ToastUtil.show("文件损坏,正在重新加载");
                        info.setReTry(1);
                        // getGameDetailBean() is the same object as gameDetailBean, so it is
                        // non-null inside this branch.
                        int type = info.getGameDetailBean().isBlackStart() ? 1 : 2;
                        DownloadStrategyHelper.deleteDownloadFiles(info.getPackageName(), type);
                        if (TextUtils.isEmpty(gameDetailBean.getH5Link())) {
                            //非 H5游戏 走 key配置下载
                            startDownload(info);
                        } else {
                            //H5 游戏
                            startH5Download(info);
                        }
                    } else {
                        ToastUtil.show("抱歉，可能数据有误");
                        onError(9001, "apk包解析异常");
                    }
                    return;
                }
            }


            // 游戏针对不同入口刷新
            GameDetailManager.getInstance().refreshGameList();
            // Listeners hear of completion only after the parse check has passed and the game
            // lists have been refreshed.
            for (DownloadCallback listener : listeners) {
                listener.onDownloadComplete(info, apkPath);
            }


            // The same top screen is used for both the download-count request and the install
            // dialog. If no live screen exists, neither happens, although listeners have already
            // been told.
            Activity activity = ActivityUtils.getTopActivity();
            // 游戏统计下载数
            if (null != activity && ActivityUtils.isActivityAlive(activity)) {

                // Combined-detail downloads whose crack_game is not 1 are counted by id.
                // Everything else goes to updateGameDownData with game_id, src and, when logged
                // in, uid. For example, a black-start game with appStart 2 sends src 4; with
                // appStart 3 it sends 1.
                if (info.getCombinedDetailBean() != null && info.getCombinedDetailBean().getCrack_game() != 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", info.getGameId());
                    OkhttpRequestUtil.post(activity, ServiceInterface.countCombinedGameDown, map,
                            new ContextHttpCallback(activity));

                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("game_id", info.getGameId());
                    if (gameDetailBean != null) {
                        map.put("src", gameDetailBean.getAppStart() != 2 && gameDetailBean.isBlackStart() ? 1 : 4);

                    } else {
                        map.put("src", 1);
                    }

                    if (UserManager.getInstance().isLogin()) {
                        map.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
                    }
                    OkhttpRequestUtil.post(activity, ServiceInterface.updateGameDownData, map,
                            new ContextHttpCallback(activity));

                }
            }

            // 直接安装apk
            if (null != activity && ActivityUtils.isActivityAlive(activity)) {
                // On GameDetailActivity, only combined-detail downloads are installed from here.
                // On CombinedDetailActivity, only detail-bean downloads are, with isInstallApk set
                // to the opposite of black start. Any other AppCompat screen installs either kind,
                // checking the detail bean first. For example, a black-start game finishing on
                // such a screen calls installApk with false.
                if (activity instanceof GameDetailActivity || activity instanceof CombinedDetailActivity) {
                    if (activity instanceof GameDetailActivity) {
                        if (info.getCombinedDetailBean() != null) {
                            installApk((AppCompatActivity) activity, apkPath, info, true);
                        }
                    } else {
                        if (info.getGameDetailBean() != null) {
                            if (!info.getGameDetailBean().isBlackStart()) {
                                installApk((AppCompatActivity) activity, apkPath, info, true);
                            } else {
                                installApk((AppCompatActivity) activity, apkPath, info, false);
                            }
                        }
                    }
                } else {
                    // Other screens must be an AppCompatActivity for the casts below.
                    if (!(activity instanceof AppCompatActivity)) {
                        return;
                    }
                    if (info.getGameDetailBean() != null) {
                        if (!info.getGameDetailBean().isBlackStart()) {
                            installApk((AppCompatActivity) activity, apkPath, info, true);
                        } else {
                            installApk((AppCompatActivity) activity, apkPath, info, false);
                        }
                    } else if (info.getCombinedDetailBean() != null) {
                        installApk((AppCompatActivity) activity, apkPath, info, true);
                    }
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            // Listeners are notified before recovery starts, so they see code 9011 even when a
            // retry dialog follows.
            for (DownloadCallback listener : listeners) {
                listener.onError(code, msg);
            }
            if (code == 9011) {
                restoreLastDownload();
            }
        }

        // Reads the cached request and, if it has a detail bean, cleans up and offers a retry.
        // Blocks are marked paused while their list is still in blockDataMap; removeBlockData then
        // drops that list and the matching task. The cache entry is cleared before the dialog, so
        // a second 9011 finds nothing to restore.
        private void restoreLastDownload() {
            //恢复正常下载
            Activity topActivity = ActivityUtils.getTopActivity();
            GameDownloadBean lastDownloadGame = (GameDownloadBean) com.blankj.utilcode.util.CacheDiskUtils.getInstance().getSerializable("last_game_download_info");
            if (lastDownloadGame == null) {
                return;
            }
            GameDetailBean gameDetailBean = lastDownloadGame.getGameDetailBean();
            if (gameDetailBean == null) {
                return;
            }
            // Both this value and type below come out as 1 for black start and 2 otherwise,
            // matching the keys used in blockDataMap.
            int fileAttrs = gameDetailBean.isBlackStart() ? 1 : 2;
            markBlocksPaused(gameDetailBean.getApk_name(), fileAttrs);
            //删除解压的文件
            deleteGameFiles(gameDetailBean);
            //删除blockData
            int type = !gameDetailBean.isBlackStart() ? 2 : 1;
            removeBlockData(gameDetailBean.getApk_name(), type);
            com.blankj.utilcode.util.CacheDiskUtils.getInstance().remove("last_game_download_info");
            // The dialog is posted to the UI thread because onError may be called from a download
            // thread. It needs an app-compat top screen; without one only the cleanup is done.
            if (topActivity instanceof AppCompatActivity) {
                ThreadUtils.runOnUiThread(() -> showRetryDialog((AppCompatActivity) topActivity, gameDetailBean, lastDownloadGame));
            }
        }

        private void showRetryDialog(AppCompatActivity topActivity, GameDetailBean gameDetailBean, GameDownloadBean lastDownloadGame) {
            // When the screen is not yet started, the observer waits for the first lifecycle event
            // at which it is started. It removes itself before showing the dialog, so the dialog
            // appears once, not on every later event.
            if (!topActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                // 页面可见后再弹窗
                topActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                        if (topActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            topActivity.getLifecycle().removeObserver(this);
                            DialogUtils.showConfirmDialog(topActivity, "温馨提示", "游戏加载异常,请选择重新加载方可体验游戏", "取消", "重新加载", (o, code) -> {
                                onRetryDialogResult(gameDetailBean, lastDownloadGame, o, code);
                            });
                        }
                    }
                });
            } else {
                DialogUtils.showConfirmDialog(topActivity, "温馨提示", "游戏加载异常,请选择重新加载方可体验游戏", "取消", "重新加载", (o, code) -> {
                    onRetryDialogResult(gameDetailBean, lastDownloadGame, o, code);
                });
            }
        }


        @Override
        public void onProgress(GameDownloadBean info, long progressSoFar, long total) {
            for (DownloadCallback listener : listeners) {
                listener.onProgress(info, progressSoFar, total);
            }
        }

        @Override
        public void onSpeed(long speed) {
            // The formatted text is only used for the log; listeners receive the raw speed value.
            String s = ProgressFormatter.formatSize(speed, true) + "/s";
            Slog.i(TAG, "download speed is" + s);
            for (DownloadCallback listener : listeners) {
                listener.onSpeed(speed);
            }
        }

        @Override
        public void onUnzip(GameDownloadBean info, int progress) {
            Slog.i(TAG, "Unziping()  progress:" + progress);
            for (DownloadCallback listener : listeners) {
                listener.onUnzipProgress(info, progress);
            }
        }
    };
    /**
     * Static and copy-on-write, so the notifier's loops iterate over a snapshot while listeners
     * are added or removed from other threads.
     */
    static List<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
    private TaskExecutor taskExecutor;
    private InstallCallback installCallback;
    /**
     * Game tasks. startDownload, startH5Download, pauseDownloads and saveDownloadState all treat
     * index 0 as the current task.
     */
    private volatile List<DownloadTask> downloadTasks = new ArrayList<>();

    /**
     * Plugin downloads in flight. Used to skip a request whose package name and save path match an
     * entry already here.
     */
    private volatile List<PluginDownloadBean> pluginTasks = new ArrayList<>();

    /**
     * Downloads queued by addPendingDownload and taken off the queue by pauseDownloads once their
     * task is run.
     */
    private List<GameDownloadBean> pendingDownloads = new ArrayList<>();


    private static FeDownloadManager instance;

    /**
     * Creates the TaskExecutor that every game and plugin task from this manager runs on.
     */
    private FeDownloadManager() {
        if (taskExecutor == null) {
            taskExecutor = new TaskExecutor();
        }
    }

    /**
     * 获取downloadManager实例
     */
    public static FeDownloadManager getInstance() {
        // Lazy creation with a second check under the class lock, so two threads arriving together
        // still build one instance.
        if (instance == null) {
            synchronized (FeDownloadManager.class) {
                if (instance == null) {
                    instance = new FeDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, with a contains check, so the same request (by equals) is queued only once.
     */
    public synchronized void addPendingDownload(GameDownloadBean info) {
        if (!pendingDownloads.contains(info)) {
            pendingDownloads.add(info);
        }
    }

    /**
     * Goes ahead only if there is a current game, a cached request and a BlockData row matching
     * the package, with appStart used as fileAttrs. A finished download gets the install dialog
     * and its cache entry cleared. An unfinished, unpaused one restarts on its route only when
     * AppSettings reports Wi-Fi; paused downloads are left alone.
     */
    public void resumeLastDownload(Activity topActivity) {

        MyGameBean lastGameInfo = GameDetailManager.getInstance().getCurrentGame();


        GameDownloadBean gameDownloadBean = (GameDownloadBean) com.blankj.utilcode.util.CacheDiskUtils.getInstance().getSerializable("last_game_download_info");

        if (lastGameInfo == null || gameDownloadBean == null) {
            return;
        }
        // 数据库 是否 有关联的 blockData
        BlockData blockData = new com.activeandroid.query.Select().from(BlockData.class).where("pkgName=? AND fileAttrs=?",
                lastGameInfo.getPackageName(), lastGameInfo.getAppStart()).executeSingle();
        if (blockData == null) {
            return;
        }
        // 应用下载状态
        int downloadState = DownloadStrategyHelper.getStatus(lastGameInfo.getPackageName(), lastGameInfo.getAppStart());

        if (downloadState == DownloadStrategyHelper.STATUS_DONE) {
            DialogUtils.showInstallDialog(topActivity, gameDownloadBean.getIcon(), gameDownloadBean.getName(), (object, code) -> {
                if (code == 200) {
                    //安装应用
                    GameDownloadManager.getInstance().install(topActivity, gameDownloadBean, true);
                }
            });
            com.blankj.utilcode.util.CacheDiskUtils.getInstance().remove("last_game_download_info");
        } else if (downloadState != DownloadStrategyHelper.STATUS_PAUSED
                //判断现在的网络类型
                && AppSettings.getInstance(AppGlobals.getApplication()).getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
            GameDetailBean gameDetailBean = gameDownloadBean.getGameDetailBean();
            if(gameDetailBean != null){
                if (TextUtils.isEmpty(gameDetailBean.getH5Link())) {
                    //非 H5游戏 走 key配置下载
                    startDownload(gameDownloadBean);
                } else {
                    //H5 游戏
                    startH5Download(gameDownloadBean);
                }
            }else if( gameDownloadBean.getCombinedDetailBean() != null){
                //H5 游戏
                startH5Download(gameDownloadBean);
            }
        }
    }

    /**
     * For each task, looks for a queued request with the same package name. If a live top screen
     * is on mobile data while AppSettings reports Wi-Fi, it shows a confirmation dialog from a
     * ThreadPool worker and returns. Otherwise it marks every task's blocks paused, runs the
     * matched task when the first task is not running, and dequeues the request. Only the first
     * match per task is handled.
     */
    public void pauseDownloads() {
        if (downloadTasks.size() > 0) {
            for (DownloadTask task : downloadTasks) {
                for (GameDownloadBean pendingDownload : pendingDownloads) {
                    if (TextUtils.equals(pendingDownload.getPackageName(), task.packageName)) {
                        Activity topActivity = ActivityUtils.getTopActivity();
                        if (null != topActivity && ActivityUtils.isActivityAlive(topActivity)) {
                            NetworkUtils.NetworkType networkType = AppSettings.getInstance(topActivity).getNetworkType();
                            if (NetworkUtils.isMobileData() && networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                                //显示弹窗提醒
                                ThreadPool.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showDownloadDialog(topActivity, pendingDownload, new DialogCallback<GameDownloadBean>() {
                                            @Override
                                            public void onResult(GameDownloadBean result, int code) {
                                                //继续
                                                for (DownloadTask task : downloadTasks) {
                                                    // The dialog branch follows the same sequence as the
                                                    // direct branch below: pause all blocks, then run
                                                    // the task and dequeue the chosen request if the
                                                    // first task is idle.
                                                    markBlocksPaused(task.packageName, task.fileAttrs);
                                                }

                                                if (!(downloadTasks.get(0).running)) {
                                                    taskExecutor.execute(task);
                                                    pendingDownloads.remove(result);
                                                }
                                            }
                                        });
                                    }
                                });
                                return;
                            }
                        }
                        for (DownloadTask progressTask : downloadTasks) {
                            markBlocksPaused(progressTask.packageName, progressTask.fileAttrs);
                        }

                        if (!(downloadTasks.get(0).running)) {
                            taskExecutor.execute(task);
                            pendingDownloads.remove(pendingDownload);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新下载监听者
     */
    public void addListener(DownloadCallback listener) {
        // The contains check keeps a listener from being registered twice and then receiving each
        // event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 删除下载监听者
     */
    public void removeListener(DownloadCallback listener) {
        listeners.remove(listener);
    }


    /**
     * 开始一个下载任务
     */
    public synchronized void startDownload(GameDownloadBean info) {

        // An empty URL is reported through the notifier, so listeners receive 9003. Nothing is
        // queued and the cached request is left as it was.
        if (TextUtils.isEmpty(info.getUrl())) {
            notifier.onError(9003, "下载链接格式不正确！");
            return;
        }

        // Downloads triggered by the one-time retry in onComplete are logged with the game id and
        // URL.
        if (info.getReTry() > 0) {
            DownloadRecords.record(info.getGameId(), info.getUrl());
        }

        // Example: while A downloads, a request for B marks A's blocks paused, empties the list,
        // then adds and runs a task for B. A second request for A while its task is running adds
        // no new task.
        if (downloadTasks.size() > 0) {
            // 切换下载,把原来的正在下载的任务标记为暂停
            for (DownloadTask task : downloadTasks) {
                markBlocksPaused(task.packageName, task.fileAttrs);
            }
            // 当前下载任务
            DownloadTask downloadTask = downloadTasks.get(0);
            if (info.getPackageName().equals(downloadTask.packageName)) {
                Slog.i("777777", "-----------------------------------------------------------");
                // 同一个包名,即当前下载的游戏
                if (!downloadTask.running) {
                    downloadTasks.clear();
                    Slog.i("777777", "add DownloadHeadInfo Task:");
                    // Key-config downloads use ApkPathHelper tasks, while startH5Download uses
                    // ApkDownloadTask; the surrounding switching rules are the same in both.
                    ApkPathHelper task = new ApkPathHelper(info);
                    downloadTasks.add(task);
                    taskExecutor.execute(task);
                }

            } else {
                // 新的游戏,清空下载任务,开始新的下载
                downloadTasks.clear();
                Slog.i("777777", "-----------------------------------------------------------");
                Slog.i("777777", "add new DownloadHeadInfo Task:");
                ApkPathHelper task = new ApkPathHelper(info);
                downloadTasks.add(task);
                taskExecutor.execute(task);
            }
        } else {
            Slog.i("Download", "DownloadHeadInfoTask: new task");
            ApkPathHelper task = new ApkPathHelper(info);
            downloadTasks.add(task);
            taskExecutor.execute(task);
        }

        // Cached even when no new task was started, so restoreLastDownload and resumeLastDownload
        // always see the latest request.
        com.blankj.utilcode.util.CacheDiskUtils.getInstance().put("last_game_download_info", info);
    }

    /**
     * Skips a request that duplicates one in flight by package name and save path. The wrapping
     * listener removes the bean from pluginTasks on success or failure before passing the event
     * on. The caller's listener may be null.
     */
    public void downloadPlugin(PluginDownloadBean downloadBean, DownloadListener listener) {

        for (PluginDownloadBean pluginTask : pluginTasks) {
            if (downloadBean.getPackageName().equals(pluginTask.getPackageName())
                    && downloadBean.getSavePath().equals(pluginTask.getSavePath())) {
                return;
            }
        }

      PluginDownloadTask task = new PluginDownloadTask(downloadBean, new DownloadListener() {
          @Override
          public void onDownloadSuccess(PluginDownloadBean downloadBean) {
              // Removes the bean handed back by the task, which shadows the outer parameter;
              // removal relies on equals matching the stored entry.
              pluginTasks.remove(downloadBean);
              if (listener != null) {
                  listener.onDownloadSuccess(downloadBean);
              }
          }

          @Override
          public void onDownloadFailed(PluginDownloadBean downloadBean) {
              pluginTasks.remove(downloadBean);
              if (listener != null) {
                  listener.onDownloadFailed(downloadBean);
              }
          }

          // A pause leaves the bean in pluginTasks, so a later request for the same package and
          // save path is skipped by the loop above.
          @Override
          public void onPause() {
              if (listener != null) {
                  listener.onPause();
              }
          }
      });
        pluginTasks.add(downloadBean);
        taskExecutor.execute(task);
    }

    /**
     * 删除一个下载任务的block分配记录
     */
    public void removeBlockData(String packageName, int fileAttrs) {
        blockDataMap.remove(packageName + fileAttrs);
        int taskIndex = -1;
        for (int i = 0; i < downloadTasks.size(); i++) {
            if (downloadTasks.get(i).packageName.equals(packageName) && downloadTasks.get(i).fileAttrs == fileAttrs) {
                taskIndex = i;
                break;
            }
        }

        if (taskIndex != -1) {
            downloadTasks.remove(taskIndex);
        }
    }


    /**
     * Everything is located by apk_name: the downloaded or extracted files for the matching file
     * attribute, the virtual OBB directory, the BEnvironment app directory, and ApkPathHelper's
     * game file.
     */
    private void deleteGameFiles(GameDetailBean gameDetailBean) {
        // 删除游戏应用安装包(解压文件)
        int fileAttrs = gameDetailBean.isBlackStart() ? 1 : 2;
        DownloadStrategyHelper.deleteDownloadFiles(gameDetailBean.getApk_name(), fileAttrs);

        // 删除游戏Obb文件夹
        FileUtils.deleteDir(BEnvironment.getAppVirtualObbDir(gameDetailBean.getApk_name()));

        // 删除游戏内部存放文件夹
        com.blankj.utilcode.util.FileUtils.delete(BEnvironment.getAppDir(gameDetailBean.getApk_name()));

        // 删除未安装游戏数据路文件
        com.blankj.utilcode.util.FileUtils.delete(ApkPathHelper.getGameFile(gameDetailBean.getApk_name()));
    }

    /**
     * 保存下载数据到数据库
     */
    public synchronized void saveDownloadState() {
        // Only the first task's block list is saved, while every child list in the map is saved
        // whatever task it belongs to. For example, with task A current and child lists for A and
        // B present, A's blocks and both child lists reach the database.
        if (downloadTasks.size() > 0 && downloadTasks.get(0) != null) {
            DownloadTask downloadTask = downloadTasks.get(0);
            List<BlockData> blocks = blockDataMap.get(downloadTask.packageName + downloadTask.fileAttrs);
            if (blocks != null) {
                for (BlockData blockData : blocks) {
                    blockData.save();
                    Slog.i("saveDownTaskToDataBase", "blockData-" + blockData.getdlState());
                }
            }

            for (String key : blockChildDataMap.keySet()) {
                List<BlockChildData> blockChildDatas = blockChildDataMap.get(key);
                if (blockChildDatas != null) {
                    for (BlockChildData blockChildData : blockChildDatas) {
                        blockChildData.save();
                    }
                }
            }
        }
    }

    /**
     * 设置安装回调
     */
    public void setInstallCallback(InstallCallback installCallback) {
        // Only one callback is held; a new one replaces the previous one. It is read only by the
        // notifier's onRequestInstallPermission.
        this.installCallback = installCallback;
    }

    /**
     * 安装游戏,通过path进行安装
     */
    public void installApk(AppCompatActivity topActivity, String apkPath,GameDownloadBean gameDownloadBean, boolean isInstallApk) {
        // All of this runs on the UI thread. If the screen is not yet started, the deferred dialog
        // always installs through GameDownloadManager and ignores apkPath and isInstallApk. The
        // immediate dialog installs the file, using GameFileHelper when a Gim is set and the
        // install way is WAY_FALLBACK, or ApkFileUtil otherwise, and records the request; with
        // isInstallApk false it hands the path to DownloadHelper's presenter. In both cases the
        // cached request is cleared once the dialog is shown, not after the user chooses.
        ThreadUtils.runOnUiThread(() -> {
            if (!topActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                // 页面可见后再弹窗
                topActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                        if (topActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            topActivity.getLifecycle().removeObserver(this);
                            DialogUtils.showInstallDialog(topActivity, gameDownloadBean.getIcon(), gameDownloadBean.getName(), (object, code) -> {
                                if (code == 200) {
                                    //安装应用
                                    GameDownloadManager.getInstance().install(topActivity, gameDownloadBean, true);
                                }
                            });
                            com.blankj.utilcode.util.CacheDiskUtils.getInstance().remove("last_game_download_info");
                        }
                    }
                });
            } else {
                DialogUtils.showInstallDialog(topActivity, gameDownloadBean.getIcon(), gameDownloadBean.getName(), (object, code) -> {
                    if (code == 200) {
                        //安装应用
                        if (isInstallApk) {
                            if(InstallWayManager.getInstance().getGameGim() != null && InstallWayManager.getInstance().getInstallWay() == InstallWayManager.WAY_FALLBACK){
                                GameFileHelper.installGame(new File(apkPath), String.valueOf(gameDownloadBean.getGameId()));
                            }else {
                                ApkFileUtil.installApk(new File(apkPath));
                            }
                            com.blankj.utilcode.util.CacheDiskUtils.getInstance().put("latest_download_local_game_info", gameDownloadBean);
                        } else {
                            new DownloadHelper(topActivity, gameDownloadBean).getPresenter().installApk(apkPath);
                        }
                    }
                });
                com.blankj.utilcode.util.CacheDiskUtils.getInstance().remove("last_game_download_info");
            }
        });
    }

    /**
     * 开始一个H5游戏下载任务
     */
    public synchronized void startH5Download(GameDownloadBean info) {

        // Follows startDownload step by step: empty URL gives 9003, retries are recorded, current
        // blocks are paused and tasks replaced. The only difference is that it runs an
        // ApkDownloadTask.
        if (TextUtils.isEmpty(info.getUrl())) {
            notifier.onError(9003, "下载链接格式不正确！");
            return;
        }

        if (info.getReTry() > 0) {
            DownloadRecords.record(info.getGameId(), info.getUrl());
        }

        if (downloadTasks.size() > 0) {
            // 切换下载,把原来的正在下载的任务标记为暂停
            for (DownloadTask task : downloadTasks) {
                markBlocksPaused(task.packageName, task.fileAttrs);
            }

            // 当前下载任务
            DownloadTask downloadTask = downloadTasks.get(0);
            if (info.getPackageName().equals(downloadTask.packageName)) {
                // 同一个包名,即当前下载的游戏
                if (!downloadTask.running) {
                    downloadTasks.clear();
                    ApkDownloadTask task = new ApkDownloadTask(info);
                    downloadTasks.add(task);
                    taskExecutor.execute(task);
                }

            } else {
                // 新的游戏,清空下载任务,开始新的下载
                downloadTasks.clear();
                ApkDownloadTask task = new ApkDownloadTask(info);
                downloadTasks.add(task);
                taskExecutor.execute(task);
            }
        } else {
            ApkDownloadTask task = new ApkDownloadTask(info);
            downloadTasks.add(task);
            taskExecutor.execute(task);
        }

        com.blankj.utilcode.util.CacheDiskUtils.getInstance().put("last_game_download_info", info);
    }


    /**
     * 保存一个下载任务的block分配记录
     */
    public void putBlockChildData(String key, List<BlockChildData> blockData) {
        // Replaces any list under the key. The map keeps the caller's list object, so later
        // changes to it are what saveDownloadState writes.
        blockChildDataMap.remove(key);
        blockChildDataMap.put(key, blockData);
    }

    /**
     * 获取一个下载任务的block分配记录
     */
    public List<BlockChildData> getBlockChildData(String key) {
        return blockChildDataMap.get(key);
    }

    /**
     * 保存一个下载任务的block分配记录
     */
    public void putBlockData(String key, List<BlockData> blockData) {
        blockDataMap.remove(key);
        blockDataMap.put(key, blockData);
    }

    /**
     * 获取一个下载任务的block分配记录
     */
    public List<BlockData> getBlockData(String key) {
        return blockDataMap.get(key);
    }

    /**
     * Asks for all-files access, which games with OBB data or a data package need on Android 11+
     * before their download.
     */
    public StoragePermissionRequester getStoragePermissionRequester() {
        // Opens the system all-files-access settings page for this app's package on the current
        // top screen. With no top screen, the request does nothing.
        return () -> {
            Activity topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
            if (topActivity != null) {
                topActivity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        android.net.Uri.parse("package:" + topActivity.getPackageName())));
            }
        };
    }

    /**
     * A single abstract method, so getStoragePermissionRequester can return a lambda.
     */
    public interface StoragePermissionRequester {
        void request();
    }

    public DownloadNotifier getNotifier() {
        return notifier;
    }

    public List<DownloadTask> getDownloadTasks() {
        // Returns the field itself, so callers that change the list change the manager's task
        // state.
        return downloadTasks;
    }

    /**
     * Changes state only in memory; saveDownloadState writes it later. An unknown key does
     * nothing. For example, ("com.example.game", 2) pauses each block stored under
     * "com.example.game2".
     */
    public synchronized void markBlocksPaused(String packageName, int fileAttrs) {
        List<BlockData> blocks = blockDataMap.get(packageName + fileAttrs);
        if (blocks != null) {
            for (BlockData blockData : blocks) {
                blockData.setdlState(DownloadStrategyHelper.STATUS_PAUSED);
            }
        }
    }

}
