/*
 * Runs a cloud-game queue from the player's tap until the game starts. queueGame checks login,
 * Wi-Fi and remaining VIP duration, then startQueue hands the game to BzCloudManager with
 * queueCallback, and every queue event lands in this singleton's shared fields. queueStatus
 * records the phase (293 waiting, 291 turn reached, 292 error, 294 cancelled, 295 abandoned, 0
 * entered or idle), and each change is posted on EventBus as a CloudGameQueueingEvent for gameId.
 * While waiting, the rank shows in a queue dialog or in an EasyFloat window once the dialog is
 * minimised or the app goes to the background. When the turn comes, a countdown or enter-game
 * dialog asks the player to go in, and the dialogs are kept in fields so later callbacks update or
 * dismiss the same instances.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bzdevicesinfo.DialogCallback;
import bzdevicesinfo.FloatPermissionUtils;
import bzdevicesinfo.ToastUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bz.bzcloudlibrary.BzCloudCallback;
import com.bz.bzcloudlibrary.BzCloudManager;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.bz.bzcloudlibrary.utils.AppSettings;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.event.CloudGameQueueingEvent;
import io.melrevan.virtualapp.dialog.CloudGameQueueDialog;
import io.melrevan.virtualapp.dialog.CloudGameShareDialog;
import io.melrevan.virtualapp.http.DefaultHttpCallback;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.TextDecoder;
import io.melrevan.virtualapp.utils.ViewedGameStore;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import top.niunaijun.blackbox.utils.TextUtils;

public class CloudGameQueueManager {
    /**
     * Created lazily with double-checked locking; volatile lets other threads see the fully built
     * instance.
     */
    private static volatile CloudGameQueueManager sInstance;
    /**
     * Set by onGameInfoResult just before startQueue, which reads its data-free flag; also handed
     * to the share dialog.
     */
    private GameDetailBean gameDetail;
    /**
     * Assigned in startQueue, so it is null until the first queue starts; its icon feeds the float
     * and the countdown and enter dialogs.
     */
    private BzCloudBean cloudGameBean;
    /**
     * Built on the first waiting (201) event and then reused for the rest of the process, so later
     * code only updates or re-shows it.
     */
    private CloudGameQueueDialog queueDialog;
    /**
     * Exit-queue dialog opened when another game is requested during a queue; dismissed when the
     * turn arrives and cleared in onConfirmResult.
     */
    private Dialog confirmDialog;
    private CloudGameShareDialog shareDialog;
    /**
     * Shown while checks or a game start are pending; each path that ends the wait dismisses it
     * and sets it to null.
     */
    private Dialog loadingDialog;
    /**
     * One-based rank as text, set to "" once the turn arrives or when getCurrentGameId finds no
     * active queue.
     */
    private String queueRank;
    /**
     * At most one countdown dialog exists; later countdown ticks only change its text.
     */
    private Dialog countdownDialog;
    private int queueStatus;
    private int gameId;
    private Drawable gameIcon;
    /**
     * True from queueGame until onGameInfoResult runs, so repeat taps during the checks are
     * ignored.
     */
    private boolean requesting;

    public static CloudGameQueueManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudGameQueueManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudGameQueueManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * When not logged in, login is started and 199 is reported at once, so queueGame's handler
     * clears the flag and loading dialog. When logged in, the network result goes through
     * handleVipResult, which adds the VIP duration check.
     */
    private void checkLogin(Activity context, DialogCallback callback) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().login(context);
            callback.onResult(null, 199);
            return;
        }
        checkNetwork(context, (o, result) -> {
            handleVipResult(context, callback, o, result);
        });
    }

    /**
     * On Wi-Fi this reports 200 straight away; otherwise the network dialog decides, and any
     * answer other than 200 becomes 199.
     */
    private void checkNetwork(Activity context, DialogCallback callback) {
        boolean wifiConnected = NetworkUtils.isWifiConnected();
        if (!wifiConnected) {
            DialogUtils.showNetworkDialog(context, (o, result) -> {
                if (result == 200) {
                    callback.onResult("", 200);
                } else {
                    callback.onResult("", 199);
                }
            });
        } else {
            callback.onResult("", 200);
        }
    }

    /**
     * A fetched duration above zero gives 200 and zero or less gives 199; a failed fetch passes
     * its own code, so a 400 reaches onGameInfoResult and shows the login-expired toast there.
     */
    private void checkVipDuration(Activity context, DialogCallback callback) {
        WealthManager.getInstance().getUserWealth(context, (userWealthBean, code) -> {
            if (code == 200) {
                if (userWealthBean.getDuration() > 0) {
                    callback.onResult("", 200);
                } else {
                    callback.onResult("", 199);
                }
            } else {
                callback.onResult("", code);
            }
        });
    }

    /**
     * Maps the chained checks to 200 or 199; any other wealth code, such as 400 or a network
     * error, is passed on.
     */
    private void handleVipResult(Activity context, DialogCallback callback, Object o, int result) {
        if (result == 200) {
            checkVipDuration(context, (o1, code) -> {
                if (code == 200) {
                    callback.onResult("", 200);
                } else if (code == 199) {
                    callback.onResult("", 199);
                    //支付
                    DialogUtils.showBuyVipDialog(context, (buyData, buyCode) -> {
                        if (buyCode == 200) {
                            IntentUtils.startActivity(context, CloudGameVipActivity.class);
                        }
                    });
                } else {
                    callback.onResult("", code);
                }
            });
        } else {
            callback.onResult("", 199);
        }
    }

    /**
     * Handles the exit-queue dialog opened by onGameInfoResult: 199 cancels the running queue and
     * any other answer keeps it, while the reference is dropped either way.
     */
    private void onConfirmResult(Object o, int result) {
        confirmDialog = null;
        if (result == 199) {
            BzCloudManager.cancelQueue();
        }
    }

    /**
     * A non-200 check result ends the request and closes the loading dialog. A 200 while waiting
     * (293) only reopens the queue dialog for the same game, or asks to leave the current queue
     * for a different one. In that branch the new game is not started.
     */
    private void onGameInfoResult(GameDetailBean detail, AppCompatActivity context, Drawable icon, BzCloudBean cloudGameBean, Object o, int result) {
        if (result == 200) {
            requesting = false;
            // 293: 排队中
            if (queueStatus == 293) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (detail.getGameId() == gameId) {
                    if (null != queueDialog) {
                        queueDialog.setQueueInfo(queueRank, "");
                        queueDialog.show(context.getSupportFragmentManager(), CloudGameQueueDialog.class.getSimpleName());
                    }
                } else {
                    confirmDialog = DialogUtils.showExitQueueDialog(context, (data, code) -> onConfirmResult(data, code));
                }
            } else {
                // Must come before startQueue, which dereferences gameDetail for the data-free
                // flag.
                setGameDetail(detail);
                setGameIcon(icon);
                startQueue(context, cloudGameBean, detail.getGameId());
            }
        } else {
            requesting = false;
            if (result == 400) {
                ToastUtil.show("当前账号登录状态已失效，可能其他设备登录了此账号。如非本人操作，请及时核实账号状态或修改密码，保障账号安全。");
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Has a side effect: outside the waiting phase it clears gameId and queueRank. For example,
     * after status 291 it returns 0, and a later showQueueFloat returns without showing anything.
     */
    public int getCurrentGameId() {
        if (queueStatus != 293) {
            gameId = 0;
            queueRank = "";
        }
        return gameId;
    }

    public GameDetailBean getGameDetail() {
        return gameDetail;
    }

    /**
     * Hides the app float through a reflective call when one is visible; any reflection failure is
     * only logged. Callers use it when the turn arrives, the game begins or the queue is
     * cancelled.
     */
    public void refreshFloatIfShown() {
        if (EasyFloat.appFloatIsShow()) {
            try {
                EasyFloat.class.getDeclaredMethod("hideAppFloat").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setGameDetail(GameDetailBean gameDetail) {
        this.gameDetail = gameDetail;
    }

    /**
     * Starts as true until the first onForegroundChanged; it decides whether the float's close
     * icon shows and whether the turn-reached toast appears.
     */
    private boolean isForeground = true;

    /**
     * With a float visible, only the float is adjusted and its close icon shows just in the
     * foreground. With no float visible and the app going to the background, an open queue dialog
     * is traded for the float.
     */
    public void onForegroundChanged(boolean isForeground) {
        this.isForeground = isForeground;
        if (EasyFloat.appFloatIsShow()) {
            if (!isForeground) {
                try {
                    EasyFloat.class.getDeclaredMethod("x").invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (EasyFloat.getAppFloatView() != null) {
                View imgClose = EasyFloat.getAppFloatView().findViewById(R.id.iv_close);
                if (imgClose != null) {
                    imgClose.setVisibility(isForeground ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            if (!isForeground) {
                if (queueDialog != null && queueDialog.getDialog() != null) {
                    queueDialog.getDialog().dismiss();
                    // With no float view yet, one is built only if overlay permission is granted;
                    // otherwise the existing hidden float is re-shown.
                    if (EasyFloat.getAppFloatView() == null) {
                        // The cast assumes the top activity is an AppCompatActivity.
                        AppCompatActivity activity = (AppCompatActivity) ActivityUtils.getTopActivity();
                        if (FloatPermissionUtils.checkPermission(activity)) {
                            showQueueFloat(activity);
                        }
                    } else {
                        try {
                            View imgClose = EasyFloat.getAppFloatView().findViewById(R.id.iv_close);
                            if (imgClose != null) {
                                imgClose.setVisibility(isForeground ? View.VISIBLE : View.GONE);
                            }
                            EasyFloat.class.getDeclaredMethod("showAppFloat").invoke(null);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }


    public void setGameIcon(Drawable gameIcon) {
        this.gameIcon = gameIcon;
    }

    /**
     * Repeat calls are dropped while a check is in flight. The flag and loading dialog are set
     * only when ActivityUtils.isActivityAlive accepts the activity and no queue is running. Otherwise the checks
     * run without the guard.
     */
    public void queueGame(AppCompatActivity context, final BzCloudBean gameConfBean, GameDetailBean detail, Drawable icon) {
        if (requesting) {
            return;
        }
        if (ActivityUtils.isActivityAlive(context)) {
            // While waiting (293), no loading dialog or flag is set, because onGameInfoResult then
            // only reopens the queue dialog and starts nothing over the network.
            if (queueStatus != 293 && !requesting) {
                requesting = true;
                loadingDialog = DialogUtils.showLoadingDialog(context);
            }
        }

        // Every outcome of the login, network and VIP chain ends in onGameInfoResult, which clears
        // requesting again.
        checkLogin(context, (o, result) -> {
            onGameInfoResult(detail, context, icon, gameConfBean, o, result);
        });
    }


    /**
     * Does nothing without a queued game. The first call builds the float and binds it through
     * bindQueueView; later calls refresh the existing view with the current rank and icon and show
     * it again.
     */
    private void showQueueFloat(AppCompatActivity context) {
        if (gameId == 0) {
            return;
        }
        View floatView = EasyFloat.getAppFloatView();
        if (floatView == null) {
            // ALL_TIME keeps the float over every screen; it starts at the end edge, offset 100 dp
            // vertically, and SidePattern.RESULT_RIGHT settles it on the right side.
            EasyFloat.with(context)
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.RESULT_RIGHT)
                    .setGravity(Gravity.END | Gravity.CENTER_VERTICAL, 0, DensityUtil.dp2px(100.0F))
                    .setLayout(R.layout.view_cloud_game_flow_queue, (view) -> bindQueueView(view))
                    .show();
        } else {
            try {
                ImageView imgIcon = floatView.findViewById(R.id.iv_game_icon);
                TextView tvRank = floatView.findViewById(R.id.tv_rank);
                tvRank.setText(queueRank);
                if (imgIcon != null && cloudGameBean != null) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(AppGlobals.getApplication())
                            .asDrawable()
                            .load(cloudGameBean.getIcon())
                            .skipMemoryCache(false);
                    RequestOptions requestOptions = new RequestOptions();
                    requestBuilder.apply(requestOptions)
                            .into(imgIcon);
                }
                EasyFloat.class.getDeclaredMethod("showAppFloat").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tapping the float body goes to onContainerClick and the close icon to onCloseClick; the rank
     * and icon are filled from the current fields.
     */
    private void bindQueueView(View view) {
        view.findViewById(R.id.container).setOnClickListener(v -> onContainerClick(v));
        View imgClose = view.findViewById(R.id.iv_close);
        imgClose.setOnClickListener(v -> onCloseClick(v));
        TextView tvRank = view.findViewById(R.id.tv_rank);
        tvRank.setText(queueRank);
        if (cloudGameBean != null) {
            ImageView imgIcon = view.findViewById(R.id.iv_game_icon);
            RequestBuilder<Drawable> requestBuilder = Glide.with(AppGlobals.getApplication())
                    .asDrawable()
                    .load(cloudGameBean.getIcon())
                    .skipMemoryCache(false);
            RequestOptions requestOptions = new RequestOptions();
            requestBuilder.apply(requestOptions)
                    .into(imgIcon);
        }
        // Closing the float is only offered while the app is in the foreground.
        imgClose.setVisibility(isForeground ? View.VISIBLE : View.GONE);
    }

    /**
     * The float is hidden before the exit-queue question, so it stays hidden only if the player
     * leaves the queue.
     */
    private void onCloseClick(View v) {
        try {
            EasyFloat.class.getDeclaredMethod("hideAppFloat").invoke(null);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        Activity topActivity = ActivityUtils.getTopActivity();
        DialogUtils.showExitQueueDialog(topActivity, (o, result) -> onCloseConfirmResult(topActivity, o, result));
    }

    /**
     * 199 leaves the queue. Any other answer brings the rank back: the queue dialog if the top
     * page shows this game's details, otherwise the float.
     */
    private void onCloseConfirmResult(Activity topActivity, Object object, int result) {
        if (result == 199) {
            BzCloudManager.cancelQueue();
            return;
        }
        try {
            if (topActivity instanceof GameDetailActivity) {
                GameDetailActivity detailActivity = (GameDetailActivity) topActivity;
                if (detailActivity.getDetailGameId() == gameId) {
                    if (null != queueDialog) {
                        queueDialog.setQueueInfo(queueRank, "");
                        queueDialog.show(detailActivity.getSupportFragmentManager(), CloudGameQueueDialog.class.getSimpleName());
                    }
                } else {
                    EasyFloat.class.getDeclaredMethod("showAppFloat").invoke(null);
                }
            } else {
                EasyFloat.class.getDeclaredMethod("showAppFloat").invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the queue dialog in place only when the foreground top page shows the queued game
     * and gameDetail is set; in every other case the queued game's detail page is opened.
     */
    private void onContainerClick(View v) {
        Activity topActivity = ActivityUtils.getTopActivity();
        if ((topActivity instanceof GameDetailActivity) && ActivityUtils.isActivityAlive(topActivity) && isForeground) {
            GameDetailActivity activity = (GameDetailActivity) topActivity;
            if (activity.getDetailGameId() == gameId && gameDetail != null) {
                if (null != queueDialog) {
                    queueDialog.setQueueInfo(queueRank, "");
                    queueDialog.show(activity.getSupportFragmentManager(), CloudGameQueueDialog.class.getSimpleName());
                }
                return;
            }
        }
        // The opening is recorded with GameDetailActivityNumManager before the detail page is
        // started.
        GameDetailActivityNumManager.getInstance().onOpenDetail(gameId);
        GameDetailActivity.startDetail(ActivityUtils.getTopActivity(), gameId);
    }

    /**
     * Must run after setGameDetail, because it reads gameDetail, and it fixes gameId and
     * cloudGameBean for every later callback.
     */
    private void startQueue(Activity topActivity, BzCloudBean gameConfBean, int gameId) {
        this.gameId = gameId;
        this.cloudGameBean = gameConfBean;
        // A data-free game offers the player's own gamepad layout in the game's settings.
        AppSettings.isFreeCloudGame = "1".equals(gameDetail.getIsDataFree());
        cloudGameBean.setClientSid(UserManager.getInstance().getUserInfo().getShanwanUid());//shanwanId
        // Queue grade 2 is sent when the user's time field is exactly "1"; any other value,
        // including null, gives grade 1.
        cloudGameBean.setQueueGrade("1".equals(UserManager.getInstance().getUserInfo().getTime()) ? 2 : 1);
        // Set before starting so the next waiting event re-shows the queue dialog, even when the
        // reused instance is hidden.
        queueDialogPending = true;
        // The same queueCallback is passed to every startGame call, so all events update this
        // manager.
        BzCloudManager.startGame(cloudGameBean, queueCallback);
        // 每个游戏只上报一次
        if (!ViewedGameStore.contains(String.valueOf(this.gameId))) {
            ViewedGameStore.add(String.valueOf(this.gameId));
            Map<String, Object> params = new HashMap<>();
            params.put("game_id", this.gameId);
            // The uid is added only for a logged-in user.
            if (UserManager.getInstance().isLogin()) {
                params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
            }
            OkhttpRequestUtil.post(topActivity, ServiceInterface.updateGameDownData, params, new DefaultHttpCallback(topActivity));
        }
    }


    /**
     * Single callback instance shared by every startGame call; each method updates the manager's
     * fields and dialogs.
     */
    private BzCloudCallback queueCallback = new BzCloudCallback() {

        @Override
        public void onShare(String gameKey, String type) {
            // The share dialog is built once with an empty result callback; its detail and icon
            // are refreshed on every share.
            if (shareDialog == null) {
                shareDialog = new CloudGameShareDialog();
                shareDialog.setCallback(result -> {
                });
            }
            shareDialog.setGameDetail(gameDetail);
            shareDialog.setGameIcon(gameIcon);
            AppCompatActivity activity = (AppCompatActivity) ActivityUtils.getTopActivity();
            // The dialog is shown only when the top activity is still alive.
            if (ActivityUtils.isActivityAlive(activity)) {
                shareDialog.show(activity.getSupportFragmentManager(), "ZjrxGameActivity");
            }
        }

        // Every error code sets 292 and posts the queue event, so the button can start the game
        // again. The loading dialog is always closed.
        @Override
        public void onError(int code, String msg) {
            // 292: 排队出错
            queueStatus = 292;
            EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueStatus));
            // Codes 400 and 419 show the server's message and also close the queue dialog. The
            // other listed groups show fixed toasts, and any unlisted code shows the number
            // itself.
            switch (code) {
                case 1001:
                case 1002:
                case 1003:
                    ToastUtil.show("游戏链接失效，请重试！");
                    break;
                case 2001:
                case 2002:
                    ToastUtil.show("排队失败，请重试！");
                    break;
                case 3001:
                    ToastUtil.show("游戏链接超时，请重试！");
                    break;
                case 400:
                case 419:
                    ToastUtil.show(msg);
                    if (queueDialog != null && queueDialog.getDialog() != null) {
                        queueDialog.getDialog().dismiss();
                    }
                    break;
                default:
                    ToastUtil.show("异常：" + code);
                    break;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        @Override
        public void onOnlineTime(int onlineTime) {
            // Only users under 18 are subject to the online-time limit.
            if (UserManager.getInstance().getUserAge() >= 18) {
                return;
            }
            // The limit comes from config entry 1026; a missing or unparsable value leaves value
            // at 0, which turns the check off.
            String valueTemp = ConfigManager.getInstance().getConfig(1026);
            int value = 0;
            try {
                value = Integer.parseInt(valueTemp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: with a limit of 3600, an onlineTime of 3599 returns here, while 3600 opens
            // the anti-addiction dialog.
            if (TextUtils.isEmpty(valueTemp) || value == 0 || onlineTime < value) {
                return;
            }

            AbsDialogFragment dialog = DialogUtils.showAntiAddictionDialog(ActivityUtils.getTopActivity());
            // The dialog cannot be cancelled, and dismissing it always exits the game.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(o -> {
                BzCloudManager.exitGame();
            });
        }

        @Override
        public void onBuyVip() {
            IntentUtils.startActivity(ActivityUtils.getTopActivity(), CloudGameVipActivity.class);
        }

        @Override
        public void onQueueStatus(int status, int position) {
            // Status events are ignored unless the top activity is an AppCompatActivity, whose
            // fragment manager the dialogs need.
            if (!(ActivityUtils.getTopActivity() instanceof AppCompatActivity)) {
                return;
            }
            AppCompatActivity activity = (AppCompatActivity) ActivityUtils.getTopActivity();
            if (status == 200) {
                // A countdown tick still on its way when the player entered (0) or abandoned (295) is dropped.
                if (queueStatus == 0 || queueStatus == 295) {
                    return;
                }
                // 291: 排队成功
                if (queueStatus != 291) {
                    // Runs once on the first turn event: posts 291, clears the rank, closes the
                    // exit-queue dialog and hides the float; later ticks skip it.
                    queueStatus = 291;
                    EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueStatus));
                    queueRank = "";
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                    refreshFloatIfShown();
                    if (!isForeground) {
                        ToastUtil.show("云游戏已排队成功,请知悉！");
                    }
                }
                // A positive position is the seconds left before the turn is given up. For
                // example, 10 puts "10秒后自动放弃" into the prompt.
                if (position > 0 && queueStatus != 295) {
                    String contentText = String.format("排队成功，是否进入游戏？%s秒后自动放弃", position);
                    if (null == countdownDialog) {
                        // The answer moves the status out of 291: 199 gives 295 and abandons, 200
                        // gives 0 and starts the game again. Either way the early return drops
                        // later ticks.
                        countdownDialog = DialogUtils.showQueueCountdownDialog(activity, cloudGameBean.getIcon(), contentText, (o, result) -> {
                            if (result == 199) {
                                // 295: 放弃进入
                                queueStatus = 295;
                                BzCloudManager.abandonGame();
                                countdownDialog = null;
                            } else if (result == 200) {
                                queueStatus = 0;
                                countdownDialog = null;
                                if (ActivityUtils.isActivityAlive(activity)) {
                                    loadingDialog = DialogUtils.showLoadingDialog(activity);
                                }
                                BzCloudManager.startGame(cloudGameBean, queueCallback);
                            }
                        });
                        // The queue dialog is dismissed so it does not sit over the countdown.
                        if (null != queueDialog && queueDialog.getDialog() != null) {
                            queueDialog.getDialog().dismiss();
                        }
                    }
                    TextView tvContent = countdownDialog.findViewById(R.id.tv_content);
                    tvContent.setText(contentText);
                } else {
                    // With no countdown left, the countdown dialog is closed and a plain
                    // enter-game dialog is shown instead.
                    if (countdownDialog != null && countdownDialog.isShowing()) {
                        countdownDialog.dismiss();
                        countdownDialog = null;
                    }
                    DialogUtils.showEnterGameDialog(activity, cloudGameBean.getIcon(), (o, result) -> {
                        if (result == 200) {
                            // An existing loading dialog is reused instead of creating a second
                            // one.
                            if (null == loadingDialog) {
                                if (ActivityUtils.isActivityAlive(activity)) {
                                    loadingDialog = DialogUtils.showLoadingDialog(activity);
                                }
                            } else {
                                loadingDialog.show();
                            }
                            // When the player is on this game's detail page, pending is set so a
                            // later waiting event reopens the queue dialog there.
                            if (activity instanceof GameDetailActivity) {
                                GameDetailActivity detailActivity = (GameDetailActivity) activity;
                                if (detailActivity.getDetailGameId() == gameId) {
                                    queueDialogPending = true;
                                }
                            }
                            BzCloudManager.startGame(cloudGameBean, queueCallback);
                        }
                    });
                }

            } else if (status == 201) {//排队等待
                // A waiting event means the start request was answered, so the loading dialog is
                // closed.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // The position is zero-based: 0 becomes rank "1".
                queueRank = String.valueOf((position + 1));
                // Four cases follow: first event builds the dialog, a visible dialog is updated, a
                // pending start re-shows it, and otherwise the float is updated or created.
                if (null == queueDialog) {
                    queueDialog = new CloudGameQueueDialog();
                    // Choosing 200 minimises the queue into the float and clears pending, so later
                    // ticks update the float instead of reopening the dialog.
                    queueDialog.setCallback((o, result) -> {
                        if (result == 200) {
                            queueDialogPending = false;
                            AppCompatActivity topActivity = (AppCompatActivity) ActivityUtils.getTopActivity();
                            if (FloatPermissionUtils.checkPermission(topActivity)) {
                                showQueueFloat(topActivity);
                            } else {
                                new AlertDialog.Builder(topActivity)
                                        .setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
                                        .setPositiveButton("去开启", (dialog, which) -> getInstance().showQueueFloat(topActivity))
                                        .setNegativeButton("取消", (dialog, which) -> {
                                        })
                                        .show();
                            }
                        }
                    });
                    queueDialog.setQueueInfo(queueRank, "");
                    queueDialog.show(activity.getSupportFragmentManager(), CloudGameQueueDialog.class.getSimpleName());
                } else if (null != queueDialog.getDialog() && queueDialog.getDialog().isShowing()) {
                    queueDialog.setQueueInfo(queueRank, "");
                } else {
                    if (queueDialogPending) {
                        queueDialogPending = false;
                        queueDialog.setQueueInfo(queueRank, "");
                        queueDialog.show(activity.getSupportFragmentManager(), CloudGameQueueDialog.class.getSimpleName());
                    } else {
                        // A visible float only gets its rank text; without one, a float is created
                        // only when overlay permission is granted.
                        if (EasyFloat.getAppFloatView() != null && EasyFloat.appFloatIsShow()) {
                            TextView tvRank = EasyFloat.getAppFloatView().findViewById(R.id.tv_rank);
                            tvRank.setText(queueRank);
                        } else {
                            if (FloatPermissionUtils.checkPermission(activity)) {
                                if (EasyFloat.getAppFloatView() != null && EasyFloat.appFloatIsShow()) {
                                    TextView tvRank = EasyFloat.getAppFloatView().findViewById(R.id.tv_rank);
                                    tvRank.setText(queueRank);
                                } else {
                                    showQueueFloat(activity);
                                }
                            }
                        }
                    }
                }
                // Set and posted on every waiting tick, not only when the status changes.
                queueStatus = 293;
                EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueStatus));
            }
        }

        @Override
        public void onGameBegin() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            queueStatus = 0;
            gameId = 0;
            refreshFloatIfShown();
        }

        @Override
        public void onValidTime(int validTime) {
            // The toast appears only when the valid time reaches exactly 0.
            if (validTime == 0) {
                ToastUtil.show(TextDecoder.decode("5LqR546p5pe26ZW/5bey55So5a6M77yM5Y+v5Yiw5Lya5ZGY5Lit5b+D6LSt5Lmw5pe26ZW/5Y2h77yB"));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (shareDialog != null) {
                shareDialog.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onQueueCancel() {
            if (queueStatus == 293) {
                ToastUtil.show("已取消当前游戏排队");
            }
            // 294: 已取消排队
            queueStatus = 294;
            EventBus.getDefault().post(new CloudGameQueueingEvent(gameId, queueStatus));
            // Pending is cleared so a later start does not re-show the dialog left over from this
            // queue.
            queueDialogPending = false;
            refreshFloatIfShown();
        }
    };
    /**
     * Set by startQueue and by entering from this game's detail page; the next waiting event
     * consumes it when the dialog is hidden, and minimising or cancelling clears it.
     */
    private boolean queueDialogPending;
}
