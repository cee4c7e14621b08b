/*
 * Shows a game's introduction as a single adapter item, the GameDetailBean from the shared detail
 * view model, drawn by GameIntroductTopDelegate. While its view exists, it listens on the default
 * EventBus for the welfare block's actions: jumping to the benefit tab, claiming the voucher or
 * gift, and showing the gift. A claim requires login and posts the item's id with the uid. It then
 * updates local state and redraws the item so the block shows the claim.
 */
package io.melrevan.virtualapp.ui.detail;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import bzdevicesinfo.ToastUtil;

import butterknife.BindView;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameIntroductTopDelegate;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.event.GameDetailJumpBenefitEvent;
import io.melrevan.virtualapp.bean.event.GameDetailShowGiftDialogEvent;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.SpUtil;
import me.drakeet.multitype.MultiTypeAdapter;

/** 简介: the game's pictures, lists, texts, tags, notices and welfare, from the page's game. */
public class GameIntroductionFragment extends BaseLogicFragment {
    @BindView(R.id.rv_introduction)
    RecyclerView recyclerView;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Last game shown; null until the view model delivers one, and until then ours rejects every
     * event.
     */
    private GameDetailBean game;

    public static GameIntroductionFragment newInstance() {
        return new GameIntroductionFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_introduction;
    }

    @Override
    protected void initViews() {
        adapter.register(GameDetailBean.class, new GameIntroductTopDelegate());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        new ViewModelProvider(mActivity).get(GameDetailActivityViewModel.class).getGameDetailData()
                .observe(getViewLifecycleOwner(), this::showGame);
        // Registered per view and unregistered in onDestroyView, so events reach only a fragment
        // that has a view.
        EventBus.getDefault().register(this);
    }

    private void showGame(GameDetailBean gameDetail) {
        // A null value leaves the previous game on screen.
        if (gameDetail != null) {
            game = gameDetail;
            adapter.setItems(Collections.singletonList(gameDetail));
            adapter.notifyDataSetChanged();
        }
    }

    /** The welfare block's "more" opens the benefit tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpBenefit(GameDetailJumpBenefitEvent event) {
        // Does nothing when hosted by any other activity.
        if (mActivity instanceof GameDetailActivity) {
            ((GameDetailActivity) mActivity).jumpToBenefitTab();
        }
    }

    /** 领取 on the welfare block's voucher: claimed on the server, then kept in the user's local record. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClaimCoupon(CouponInfoBean coupon) {
        if (ours(coupon)) {
            // Only after the server accepts the claim is the voucher id added under a key ending
            // in the user's uid, so each account keeps its own record.
            claim(ServiceInterface.receiveCoupon, coupon.getId(), () -> SpUtil.addValue("user_coupon_receive_local_record"
                    + UserManager.getInstance().getUserInfo().getShanwanUid(), String.valueOf(coupon.getId())));
        }
    }

    /** 领取 on the welfare block's gift: claimed on the server, then marked received. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClaimGift(GiftInfoBean gift) {
        if (ours(gift)) {
            // Marks the very gift object the adapter draws, so the redraw in claim shows it as
            // received.
            claim(ServiceInterface.receiveGift, gift.getId(), () -> gift.setReceive(1));
        }
    }

    /** The gift card shows the gift. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGift(GameDetailShowGiftDialogEvent event) {
        if (ours(event.getGiftInfoBean())) {
            DialogUtils.showTipDialog(mActivity, event.getGiftInfoBean().getGiftName(), event.getGiftInfoBean().getDes(), null);
        }
    }

    /** Events come to every open detail page; each acts on its own game's welfare only. */
    private boolean ours(Object welfareItem) {
        // Compares references, not contents: only the exact gift or voucher objects held by this
        // page's game match, so an equal item from another page's game is ignored.
        return game != null && game.getWelfare() != null
                && (game.getWelfare().getGift() == welfareItem || game.getWelfare().getVoucher() == welfareItem);
    }

    private void claim(String path, int id, Runnable claimed) {
        // A signed-out user is sent to login and the claim is dropped; they must tap again
        // afterwards.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().login(mActivity);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        OkhttpRequestUtil.post(mContext, path, params, new ContextHttpCallback(mContext) {
            @Override
            public void onSuccess(String response, int id) {
                // The local update runs before the redraw so that the redrawn block reflects it.
                claimed.run();
                adapter.notifyDataSetChanged();
                ToastUtil.show("领取成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the base teardown, pairing with the registration in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
