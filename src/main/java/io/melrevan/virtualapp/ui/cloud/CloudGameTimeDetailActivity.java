/*
 * Shows a paged list of the user's time-card records, topped by a duration text and ended by a
 * card of time packages to buy, plus a panel for bought time that is not in effect yet. A
 * SmartListGroup drives the paging: its callback builds a GeneralTypeAdapter whose row type is
 * chosen by each item's class, and turns every page request into an Observable that loadDetailPage
 * feeds from the HTTP response. loadRecommend fetches the packages into marketWrap, and each of
 * its outcomes refreshes the list, so pages rebuilt after it carry the market card when one was
 * loaded. Buying a package opens a pay dialog, then queries the order and refreshes the list on
 * success.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import bzdevicesinfo.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CloudGameTimeDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CloudGameTimeMarketDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CloudGameTimeTopDelegate;
import io.melrevan.virtualapp.bean.CloudTimeBean;
import io.melrevan.virtualapp.bean.CloudTimeDetailRecommendBean;
import io.melrevan.virtualapp.bean.PayOrderResult;
import io.melrevan.virtualapp.bean.TimeCardMarketWrapBean;
import io.melrevan.virtualapp.bean.TimeCardRemainDetailBean;
import io.melrevan.virtualapp.dialog.pay.CloudGamePayDialog;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SmartListCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时长明细界面
 */
public class CloudGameTimeDetailActivity extends BaseLogicActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.default_loading_view)
    DefaultLoadingView defaultLoadingView;

    @BindView(R.id.cl_un_effect)
    ConstraintLayout clUnEffect;

    @BindView(R.id.tv_effect_title)
    StrokeTextView tvEffectTitle;

    @BindView(com.shanwan.record.R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_rest)
    StrokeTextView tvRest;

    /**
     * Used both as the group's page size and as the list_rows request parameter, so each request
     * asks the server for as many rows as the group pages by.
     */
    private int pageSize = 20;

    private SmartListGroup listGroup;

    /**
     * Kept so loadDetailPage can find and remove the market card among the items already shown.
     */
    private GeneralTypeAdapter adapter;

    /**
     * Null until loadRecommend gets a non-empty package list. It is appended as the last item of
     * every loaded page, and it is kept across reloads.
     */
    private TimeCardMarketWrapBean marketWrap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_game_time_detail;
    }

    /////////////////// 点击事件 begin

    /**
     * 顶部item点击
     */
    private void onTopItemClicked(String title, int id) {
        // Title and id are ignored, so every top item opens the VIP screen on its default tab.
        IntentUtils.startActivity(mActivity, CloudGameVipActivity.class);
    }

    /**
     * 套餐项点击
     */
    private void onMarketItemClicked(CloudTimeBean.ProductBean data, int id) {
        // An id of -1 opens the VIP screen with isJumpTimeCard set, which that screen reads to
        // select its second tab. Any other id buys this product through the pay dialog.
        if (id == -1) {
            Bundle params = new Bundle();
            params.putBoolean("isJumpTimeCard", true);
            IntentUtils.startActivityWithBundle(mActivity, CloudGameVipActivity.class, params);
        } else {
            CloudGamePayDialog dialog = new CloudGamePayDialog();
            // The lambda captures the dialog itself so that onPayDialogResult can close it.
            dialog.setData(data, (orderId, errorCode) -> onPayDialogResult(dialog, orderId, errorCode));
            dialog.show(getSupportFragmentManager(), CloudGamePayDialog.class.getSimpleName());
        }
    }

    /**
     * 支付dialog 回调
     */
    private void onPayDialogResult(CloudGamePayDialog dialog, Object data, int code) {
        // On code 200 the dialog is closed and the order is polled. On 177 the order goes to
        // handleOrder and the dialog stays open. Other codes are ignored. In both handled branches
        // data must be the String order id, or the cast fails.
        if (code == 200) {
            // getDialog() can be null when the fragment holds no dialog, so it is checked before
            // dismiss.
            if (dialog.getDialog() != null) {
                dialog.getDialog().dismiss();
            }
            PayManager.getInstance().queryPayResult(mActivity, (String) data, this::onPayResult);
        } else if (code == 177) {
            PayManager.getInstance().handleOrder((String) data);
        }
    }

    private void onPayResult(PayOrderResult response, int code) {
        // Success needs both code 200 and pay status 3. The refresh then reloads the records, so
        // the bought time shows up.
        if (code == 200 && response.getPayStatus() == 3) {
            ToastUtil.show("购买成功");
            listGroup.refresh();
        }
    }

    /////////////////// 点击事件 end

    /**
     * 初始化数据
     */
    @Override
    protected void setupContent() {

        ivBack.setOnClickListener(this::onBackClicked);
        // Retrying from the full-screen error state reloads both the packages and the first page.
        defaultLoadingView.setOnDefaultLoadingListener(() -> {
            reload();
        });

        // The group is bound to this activity's lifecycle and pages downward with 13dp spacing
        // between rows.
        listGroup = new SmartListGroup<>().bindRecyclerView(recyclerView, pageSize)
                .setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false))
                .bindLifecycle(this)
                .addItemDecoration(new SpacingDecoration(0, DensityUtil.dp2px(13.0F), true))
                .setCallback(new SmartListCallback() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List dataList) {
                        // Each delegate is keyed by class. The String that page 1 starts with
                        // becomes the top row, each ListBean becomes a record row, and the wrap
                        // bean becomes the market card.
                        adapter = new GeneralTypeAdapter();
                        CloudGameTimeTopDelegate topDelegate = new CloudGameTimeTopDelegate(CloudGameTimeDetailActivity.this::onTopItemClicked);
                        // Record rows have a click handler that does nothing.
                        CloudGameTimeDelegate listDelegate = new CloudGameTimeDelegate((t, position) -> {
                        });
                        CloudGameTimeMarketDelegate marketDelegate = new CloudGameTimeMarketDelegate(CloudGameTimeDetailActivity.this::onMarketItemClicked);
                        adapter.register(String.class, topDelegate);
                        adapter.register(TimeCardRemainDetailBean.ListBean.class, listDelegate);
                        adapter.register(TimeCardMarketWrapBean.class, marketDelegate);
                        // The adapter's retry action calls loadNextPage, which asks again for the
                        // page whose Observable ended in error.
                        adapter.setOnRetryListener(listGroup::loadNextPage);
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Each request builds a fresh Observable. Its emitter goes to the HTTP
                        // callbacks, which emit a single list or an error for that page.
                        return Observable.create(emitter -> loadDetailPage(page, emitter));
                    }
                });

        // The callbacks of this request refresh the list, which loads the first page.
        loadRecommend();
    }

    /**
     * The list is refreshed right away, and again when loadRecommend answers, this time with
     * whatever package card it got.
     */
    private void reload() {
        loadRecommend();
        listGroup.refresh();
    }

    /**
     * 页面回调
     */
    private void loadDetailPage(int requestpage, ObservableEmitter emitter) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", requestpage);
        // The user must be logged in: getUserInfo() is dereferenced with no null check.
        map.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        map.put("list_rows", pageSize);

        Type typeToken = new TypeToken<TimeCardRemainDetailBean>() {
        }.getType();

        OkhttpRequestUtil.post(mActivity, ServiceInterface.getTimeCardDetail, map,
                new JsonHttpCallback<TimeCardRemainDetailBean>(mActivity, typeToken) {
                    @Override
                    public void onError(int code, String response) {
                        // Only a failed first page switches the whole screen to the error view.
                        // Later pages fail only in the list.
                        if (requestpage == 1) {
                            defaultLoadingView.showError();
                        }
                        // The failed page ends, and the list footer offers it again.
                        emitter.tryOnError(new Exception(response));
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        // A first page that comes back as a failure shows the no-data view. Every
                        // page then emits an empty list instead of an error.
                        if (requestpage == 1) {
                            defaultLoadingView.showNoData();
                        }
                        emitter.onNext(new ArrayList<>());

                    }

                    @Override
                    public void onSuccess(TimeCardRemainDetailBean response, int id) {
                        List<Object> backList = new ArrayList<>();
                        // 第一页的首项为时长文本

                        if (requestpage == 1) {
                            // The duration text is added as a plain String, which the top delegate
                            // renders as the header row.
                            backList.add(response.getDurationText());
                        } else {
                            // From page 2 on, the market card left at the end of the earlier pages
                            // is removed directly from the adapter, so that re-adding it after the
                            // new rows keeps it last. Example: items [text, r1…r20, card]; the
                            // card sits at index 21 and is removed; page 2 then appends r21…r40
                            // and the card.
                            int market = adapter.getItems().indexOf(marketWrap);
                            if (market >= 0) {
                                adapter.getItems().remove(market);
                                adapter.notifyItemRemoved(market);
                            }
                        }
                        // A null or empty list adds no rows, but page 1 still gets the header and
                        // the card.
                        if (response.getList() != null && response.getList().size() != 0) {
                            backList.addAll(response.getList());
                        }
                        if (marketWrap != null) {
                            backList.add(marketWrap);
                        }

                        emitter.onNext(backList);
                        // Any successful page hides the loading overlay, including the empty-state
                        // view shown after a failure.
                        defaultLoadingView.setVisible(View.GONE);

                    }
                });
    }

    /**
     * 加载套餐
     */
    private void loadRecommend() {
        // The anonymous TypeToken subclass holds the full generic type, so the callback can parse
        // the JSON into this bean.
        Type typeToken = new TypeToken<CloudTimeDetailRecommendBean>() {
        }.getType();

        // The user's bought time that is not in effect yet comes with the cards.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        OkhttpRequestUtil.post(mActivity, ServiceInterface.getTimeCardRecommend, map, new JsonHttpCallback<CloudTimeDetailRecommendBean>(mActivity, typeToken) {
            @Override
            public void onError(int code, String response) {
                // Errors and failures still refresh the list, which then loads without new package
                // data.
                listGroup.refresh();
            }

            @Override
            public void onFailure(int code, String s) {
                listGroup.refresh();
            }

            @Override
            public void onSuccess(CloudTimeDetailRecommendBean response, int id) {

                // marketWrap is replaced only when packages are returned. An empty or null list
                // keeps the earlier card.
                if (response.getList() != null && response.getList().size() > 0) {
                    marketWrap = new TimeCardMarketWrapBean(response.getList());
                }
                listGroup.refresh();

                // The panel for time not yet in effect is only ever made visible here, and only
                // when the response holds effectiveDuration.
                if (response.getEffectiveDuration() != null) {
                    clUnEffect.setVisibility(View.VISIBLE);
                    tvEffectTitle.setText(response.getEffectiveDuration().getName());
                    tvTime.setText(response.getEffectiveDuration().getNextDayDuration());
                    tvRest.setText(response.getEffectiveDuration().getDurationText());
                }
            }
        });
    }

    private void onBackClicked(View view) {
        mActivity.finish();
    }
}
