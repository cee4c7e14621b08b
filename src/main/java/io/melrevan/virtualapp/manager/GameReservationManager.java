/*
 * Manages game reservations against the server and keeps in-memory lists of booked and online game
 * ids that other code queries. showReservationDialog records the game and prefills a masked mobile
 * number. Its two buttons lead to onWithoutPhoneClick or onPhoneConfirmClick, and both go through
 * reserveGameOnServer; the phone path then chains reservePhoneNotice. loadReservationList replaces
 * both id lists and the notify game from the first record of the list response, while
 * refreshOnlineGames replaces only the online list. Reserve and cancel successes add or remove ids
 * and post ReservationUpdateEvent, and isOnlineGame, isBookedGame and removeReservedGames read
 * those lists.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bzdevicesinfo.DialogCallback;
import bzdevicesinfo.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.MyReservationRecordBean;
import io.melrevan.virtualapp.bean.event.GameListRefreshEvent;
import io.melrevan.virtualapp.bean.event.ReservationUpdateEvent;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.me.MyGameActivity;
import io.melrevan.virtualapp.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameReservationManager {
    private static volatile GameReservationManager instance;

    /**
     * This is the game of the dialog most recently opened by showReservationDialog. The reserve
     * request reads this field when it is sent; its success handler and the notice request use
     * the id that request was sent with.
     */
    private String gameId;
    /**
     * Set to an empty list when loadReservationList starts, then to the server list on success;
     * refreshOnlineGames replaces it too. It is null before either call.
     */
    private List<Integer> onlineGameIds;
    /**
     * Booked game ids. A non-extend reserve success appends to it, and cancelReservationAndUpdate
     * removes ids by value. It is null until loadReservationList runs.
     */
    private List<Integer> bookingGameIds;
    private boolean extendFlag;
    /**
     * The logged-in user's stored mobile number, set anew by each dialog. An empty value means the
     * number has to be typed. Editing the masked text clears it.
     */
    private String phoneNumber = "";
    /**
     * Taken from the first list record on each successful loadReservationList; when present, it is
     * shown at once in a notify dialog.
     */
    private MyReservationRecordBean.NotifyGameBean notifyGame;

    /**
     * The stored full number takes precedence over the typed text, so the masked prefill is never
     * sent. The dialog is dismissed right away, before the reserve request returns, and the phone
     * value is fixed at click time.
     */
    private void onPhoneConfirmClick(
            EditText editText,
            AppCompatActivity activity,
            boolean extendFlag,
            DialogCallback resultCallback,
            Dialog dialog,
            View view
    ) {
        String phoneInput = editText.getText().toString();
        String phone = TextUtils.isEmpty(phoneNumber) ? phoneInput : phoneNumber;
        // The notice request starts only after the reserve succeeds, and it uses the id that
        // request was sent with.
        reserveGameOnServer(activity, extendFlag, (reservedGameId, code) ->
                reserveWithPhone(resultCallback, activity, phone, extendFlag, reservedGameId, code));
        dialog.dismiss();
    }

    /**
     * The game detail page opens only when the notify dialog reports code 200.
     */
    private void showNotifyGameDialog(Activity activity, MyReservationRecordBean.NotifyGameBean gameBean) {
        DialogUtils.showNotifyDialog(activity, gameBean.getIcon(), gameBean.getName(), (data, code) -> {
            if (code == 200) {
                GameDetailActivity.startDetail(activity, gameBean.getGameId());
            }
        });
    }

    /**
     * Sends the mobile number for this game to the phone-notice endpoint, adding extend=1 only for
     * extend reservations. The callback gets 200 on success; on error or failure it gets 199 after
     * the server message is toasted.
     */
    private void reservePhoneNotice(
            AppCompatActivity activity,
            String gameId,
            String mobile,
            boolean extendFlag,
            DialogCallback resultCallback
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("mobile", mobile);
        if (extendFlag) {
            params.put("extend", 1);
        }
        if (UserManager.getInstance().isLogin()) {
            String uid = UserManager.getInstance().getUserInfo().getShanwanUid();
            params.put("uid", uid);
        }
        OkhttpRequestUtil.post(activity, ServiceInterface.reservationPhoneNotice, params, new ContextHttpCallback(
                activity) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtil.show(msg);
                resultCallback.onResult("", 199);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.show(msg);
                resultCallback.onResult("", 199);
            }

            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);
                resultCallback.onResult("", 200);
            }
        });
    }

    /**
     * The callback runs only on success, with the game id and 200. On error or failure only a
     * toast is shown and the callback never fires.
     */
    private void reserveGameOnServer(
            AppCompatActivity activity,
            boolean extendFlag,
            DialogCallback resultCallback
    ) {
        String gameId = this.gameId;
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        if (extendFlag) {
            params.put("extend", 1);
        }
        if (UserManager.getInstance().isLogin()) {
            String uid = UserManager.getInstance().getUserInfo().getShanwanUid();
            params.put("uid", uid);
        }
        OkhttpRequestUtil.post(activity, ServiceInterface.reservationGame, params, new ContextHttpCallback(
                activity) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtil.show(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);
                // Extend reservations neither add to bookingGameIds nor post an update event.
                // gameId must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                if (!extendFlag) {
                    bookingGameIds.add(Integer.parseInt(gameId));
                    EventBus.getDefault().post(new ReservationUpdateEvent(Integer.parseInt(gameId)));
                }
                resultCallback.onResult(gameId, 200);
            }
        });
    }

    /**
     * Double-checked lazy singleton, the same pattern as the other managers.
     */
    public static GameReservationManager getInstance() {
        if (instance == null) {
            synchronized (GameReservationManager.class) {
                if (instance == null) {
                    instance = new GameReservationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The caller's callback gets 200 as soon as the reservation succeeds, before the notice
     * request is sent. A failed notice reaches only the inner lambda, which shows nothing. Codes
     * other than 200 are ignored, and reserveGameOnServer only ever delivers 200.
     */
    private void reserveWithPhone(
            DialogCallback resultCallback,
            AppCompatActivity activity,
            String phone,
            boolean extendFlag,
            Object reservedGameId,
            int code
    ) {
        if (code == 200) {
            resultCallback.onResult("", 200);
            reservePhoneNotice(activity, (String) reservedGameId, phone, extendFlag, (noticeData, noticeCode) -> {
                if (noticeCode == 200) {
                    DialogUtils.showTipDialog(activity,
                            "游戏预约成功!",
                            "游戏上线后，将通过免费短信提醒你。您也可以到我的—我的预约查看预约游戏。", (tipData, tipCode) -> {
                            });
                }
            });
        }
    }

    /**
     * Unlike the phone path, the dialog stays open until the reservation succeeds, so after an
     * error (toast only) the user can tap again.
     */
    private void onWithoutPhoneClick(
            AppCompatActivity activity,
            boolean extendFlag,
            DialogCallback resultCallback,
            Dialog dialog,
            View view
    ) {
        reserveGameOnServer(activity, extendFlag, (reservedGameId, code) -> {
            if (code == 200) {
                resultCallback.onResult("", 200);
                DialogUtils.showTipDialog(activity,
                        "游戏预约成功!",
                        "游戏上线后，进入星游后将弹窗提醒。您也可以到我的—我的预约查看预约游戏。", (tipData, tipCode) -> {
                        });
                dialog.dismiss();
            }
        });
    }

    /**
     * Both lists are reset and notifyGame is cleared before the request. So while it runs, and
     * after an error or failure, isOnlineGame and isBookedGame return false for every id. Only the
     * first record of the response is used; an empty response keeps the empty lists and posts no
     * refresh event.
     */
    public void loadReservationList(Activity activity, boolean refreshEvent) {
        bookingGameIds = new ArrayList<>();
        onlineGameIds = new ArrayList<>();
        notifyGame = null;
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        Type type = new TypeToken<ArrayList<MyReservationRecordBean>>() {
        }.getType();
        OkhttpRequestUtil.post(activity, ServiceInterface.reservationGameList, params,
                new JsonHttpCallback<ArrayList<MyReservationRecordBean>>(activity, type) {

                    @Override
                    public void onSuccess(ArrayList<MyReservationRecordBean> bean, int id) {
                        if (bean.size() > 0 && bean.get(0) != null) {
                            bookingGameIds = bean.get(0).getBookingGameList();
                            onlineGameIds = bean.get(0).getOnlineGameList();
                            notifyGame = bean.get(0).getNotifyGame();
                            if (notifyGame != null) {
                                showNotifyGameDialog(activity, notifyGame);
                            }
                            // The refresh event is posted only when the caller asks for it and a
                            // first record was present.
                            if (refreshEvent) {
                                EventBus.getDefault().post(new GameListRefreshEvent());
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }
        );
    }

    /**
     * Touches only onlineGameIds; bookingGameIds and notifyGame stay as they were. The callback
     * may be null. It gets 199 on error or failure, and 200 on success even when the response held
     * no record.
     */
    public void refreshOnlineGames(Activity activity, DialogCallback callback) {
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            String uid = UserManager.getInstance().getUserInfo().getShanwanUid();
            params.put("uid", uid);
        }
        Type type = new TypeToken<ArrayList<MyReservationRecordBean>>() {
        }.getType();
        OkhttpRequestUtil.post(activity, ServiceInterface.reservationGameList, params,
                new JsonHttpCallback<ArrayList<MyReservationRecordBean>>(activity, type) {

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onResult("", 199);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onResult("", 199);
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<MyReservationRecordBean> bean, int id) {
                        if (bean.size() > 0 && bean.get(0) != null) {
                            onlineGameIds = bean.get(0).getOnlineGameList();
                        }
                        if (callback != null) {
                            callback.onResult("", 200);
                        }
                    }
                }
        );
    }

    /**
     * extendFlag is fixed to false, so a success adds the id to bookingGameIds and posts
     * ReservationUpdateEvent.
     */
    public void reserveGame(AppCompatActivity activity,
            String gameId,
            long onlineTime,
            DialogCallback resultCallback) {
        showReservationDialog(activity, gameId, onlineTime, false, resultCallback);
    }

    /**
     * 显示预约对话框
     *
     * @param activity          当前Activity
     * @param gameId            游戏ID
     * @param onlineTime        上线时间
     * @param extendFlag        延长标志
     * @param resultCallback    结果回调
     */
    public void showReservationDialog(AppCompatActivity activity,
            String gameId,
            long onlineTime,
            boolean extendFlag,
            DialogCallback resultCallback) {
        this.gameId = gameId;
        Dialog dialog = DialogUtils.createReservationDialog(activity);
        EditText editText = dialog.findViewById(R.id.et_phone);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_without_phone_reservation = dialog.findViewById(R.id.tv_without_phone_reservation);
        TextView tv_phone_reservation = dialog.findViewById(R.id.tv_phone_reservation);
        // Confirm starts disabled. It is enabled only for a stored number or for exactly 11 typed
        // characters.
        tv_phone_reservation.setEnabled(false);
        phoneNumber = "";
        if (UserManager.getInstance().isLogin() && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getMobile())) {
            phoneNumber = UserManager.getInstance().getUserInfo().getMobile();
            // Keeps the first 3 characters and everything from index 7 on; for example,
            // 12345678901 shows as 123****8901. A stored number shorter than 7 characters throws
            // StringIndexOutOfBoundsException.
            String showPhone = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
            // The watcher is attached only after this setText, so the masked prefill is not
            // cleared at once. Attaching it earlier would wipe the prefill immediately.
            editText.setText(showPhone);
            editText.setSelection(showPhone.length());
            tv_phone_reservation.setEnabled(true);
        }
        tv_without_phone_reservation.setOnClickListener(
                it -> onWithoutPhoneClick(activity, extendFlag, resultCallback, dialog, it)
        );
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Any edit to text that still holds a '*' clears the whole field and the stored
                // number, so the user must type the full number. The setText("") call re-enters
                // this watcher with empty text, which only keeps confirm disabled.
                if (s.toString().contains("*")) {
                    tv_phone_reservation.setEnabled(false);
                    editText.setText("");
                    phoneNumber = "";
                } else {
                    // Only the length is checked here, not the characters.
                    tv_phone_reservation.setEnabled(length == 11);
                }
            }
        });
        tv_phone_reservation.setOnClickListener(
                it -> onPhoneConfirmClick(editText, activity, extendFlag, resultCallback, dialog, it)
        );
        // Closing shows a toast and dismisses; resultCallback is not called.
        iv_close.setOnClickListener(v -> {
            ToastUtil.show("取消预约");
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Always sends extend=1, and sends flag=1 when force is set. On success only the callback
     * fires; bookingGameIds and the event bus are left alone. On error or failure a toast is shown
     * and the callback is not called.
     */
    public void cancelGameReservation(AppCompatActivity activity, String gameId, DialogCallback callback,boolean force) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("flag", force?1:0);
        params.put("extend", 1);
        if (UserManager.getInstance().isLogin()) {
            String uid = UserManager.getInstance().getUserInfo().getShanwanUid();
            params.put("uid", uid);
        }
        OkhttpRequestUtil.post(activity, ServiceInterface.cancelReservationGame, params, new ContextHttpCallback(
                activity) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtil.show(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);
                callback.onResult("", 200);
            }
        });
    }

    public void cancelReservation(AppCompatActivity activity,
            String gameId,
            DialogCallback resultCallback) {
        cancelReservationAndUpdate(activity, gameId, resultCallback, false);
    }

    /**
     * gameId may be a single id or a comma-separated list such as "12,34". On success every id is
     * removed from bookingGameIds and gets its own ReservationUpdateEvent.
     */
    public void cancelReservationAndUpdate(AppCompatActivity activity, String gameId, DialogCallback resultCallback,
            boolean force) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("flag", force ? 1:0);
        if (UserManager.getInstance().isLogin()) {
            String uid = UserManager.getInstance().getUserInfo().getShanwanUid();
            params.put("uid", uid);
        }
        OkhttpRequestUtil.post(activity, ServiceInterface.cancelReservationGame, params, new ContextHttpCallback(
                activity) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtil.show(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);
                // The toast is skipped when the caller is MyGameActivity.
                if (!(activity instanceof MyGameActivity)) {
                    ToastUtil.show("已取消预约");
                }
                // "12,34" splits into ["12","34"] and "12" into ["12"]. Integer.valueOf makes
                // remove(Object) apply, so the id is removed by value, not by index.
                String[] split = gameId.split(",");
                if (split.length == 0) {
                    bookingGameIds.remove(Integer.valueOf(Integer.parseInt(gameId)));
                } else {
                    for (String s : split) {
                        bookingGameIds.remove(Integer.valueOf(Integer.parseInt(s)));
                    }
                }
                // The callback runs before the update events are posted.
                resultCallback.onResult("", 200);
                if (gameId.contains(",")) {
                    List<String> ids = Arrays.asList(gameId.split(","));
                    if (ids.size() > 0) {
                        for (String cancelledId : ids) {
                            EventBus.getDefault().post(new ReservationUpdateEvent(Integer.parseInt(cancelledId)));
                        }
                    }
                } else {
                    EventBus.getDefault().post(new ReservationUpdateEvent(Integer.parseInt(gameId)));
                }
            }
        });
    }

    /**
     * Removes in place every game whose id is in onlineGameIds, so the list's iterator must
     * support remove. If no online list is loaded, nothing is removed.
     */
    public void removeReservedGames(List<HomeGameBean> games) {
        Iterator<HomeGameBean> iterator = games.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next().getId();
            if (isOnlineGame(id)) {
                iterator.remove();
            }
        }
    }

    public boolean isOnlineGame(int gameId) {
        if (onlineGameIds != null && onlineGameIds.size() > 0) {
            return onlineGameIds.contains(gameId);
        }
        return false;
    }

    /**
     * Returns false while the booking list is null or empty, for example during a
     * loadReservationList request.
     */
    public boolean isBookedGame(int gameId) {
        if (bookingGameIds != null && bookingGameIds.size() > 0) {
            return bookingGameIds.contains(gameId);
        }
        return false;
    }

    /**
     * True when the target is less than an hour ahead or already past. A target 30 minutes away
     * gives now + 60 min > target, so true; a target 2 hours away gives false.
     */
    public boolean isWithinOneHour(long targetTimeMillis) {
        long currentMillis = System.currentTimeMillis();
        long oneHourInMillis = 60 * 60 * 1000L;
        return currentMillis + oneHourInMillis > targetTimeMillis;
    }
}
