/*
 * Pages the current user's pay orders from payOrderList into a single row type, OrderDelegate,
 * through SmartListGroup. Each loadPage() posts uid, page and list_rows and turns the JSON
 * callback into an Observable. The DefaultLoadingView shows no-data or an error only for page 1
 * and reloads the list when tapped. Failure and error are kept apart: a failure ends the page with
 * no rows, while an error fails it.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.PayOrderResult;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListCallback;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.reactivex.Observable;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 我的订单 of cloud-game purchases, opened from the membership screen: the signed-in user's orders
 * as the pay server keeps them, paid (payStatus 3) or not.
 */
public class CloudGamePayOrderActivity extends BaseLogicActivity {
    /**
     * Sent as list_rows and given to SmartListGroup, so both use the same page size.
     */
    private final int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_list;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的订单");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        DefaultLoadingView defaultLoadingView = findViewById(R.id.default_loading_view);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        SmartListGroup<PayOrderResult> listGroup = new SmartListGroup<PayOrderResult>().bindRecyclerView(recyclerView, pageSize)
                .setLayoutManager(new LinearLayoutManager(this))
                .bindLifecycle(this)
                .setCallback(new SmartListCallback<PayOrderResult>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> list) {
                        // Kept local; the retry hookup later reads the adapter back from the
                        // RecyclerView instead.
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        adapter.register(PayOrderResult.class, new OrderDelegate());
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        return Observable.create(emitter -> {
                            Map<String, Object> params = new HashMap<>();
                            // The uid is read again for every page, so a signed-in user with user
                            // info must be present whenever a page loads.
                            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
                            params.put("page", page);
                            params.put("list_rows", pageSize);
                            OkhttpRequestUtil.post(mActivity, ServiceInterface.payOrderList, params, new JsonHttpCallback<List<PayOrderResult>>(mActivity,
                                    new TypeToken<List<PayOrderResult>>() {
                                    }.getType()) {
                                @Override
                                public void onSuccess(List<PayOrderResult> response, int id) {
                                    // Any success hides a no-data or error view left by an earlier
                                    // attempt.
                                    defaultLoadingView.setVisible(View.GONE);
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    // A failed first page shows no-data; a failed later page ends
                                    // quietly with no rows.
                                    if (page == 1) {
                                        defaultLoadingView.showNoData();
                                    }
                                    emitter.onNext(new ArrayList<>());
                                    emitter.onComplete();
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // Every error fails the Observable, but only on page 1 does
                                    // the loading view also switch to its error state.
                                    if (page == 1) {
                                        defaultLoadingView.showError();
                                    }
                                    emitter.onError(new Exception(message));
                                }
                            });
                        });
                    }
                });
        // Tapping the loading view reloads from page 1 without hiding the view first.
        defaultLoadingView.setOnDefaultLoadingListener(listGroup::refresh);
        // The next line casts the RecyclerView's adapter, so the GeneralTypeAdapter has to be
        // attached by the time refresh() returns.
        listGroup.refresh();
        ((GeneralTypeAdapter) recyclerView.getAdapter()).setOnRetryListener(listGroup::loadNextPage); // a failed later page, again
    }

    /** An order: its product, its number, and its price with 已支付 or 未支付. */
    static class OrderDelegate extends ItemViewBinder<PayOrderResult, RecyclerView.ViewHolder> {
        /**
         * Reuses the item_cloud_time row; its tv_name, tv_card_time and tv_duration fields carry
         * the product name, the order number and the price line.
         */
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_cloud_time, parent, false)) {
            };
        }

        /**
         * payStatus 3 is the only paid state: a price of 6 with status 1 shows "¥6 未支付", and with
         * status 3 shows "¥6 已支付".
         */
        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull PayOrderResult item) {
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.getName());
            ((TextView) holder.itemView.findViewById(R.id.tv_card_time)).setText("订单号：" + item.getOrderId());
            ((TextView) holder.itemView.findViewById(R.id.tv_duration)).setText("¥" + item.getPrice() + (item.getPayStatus() == 3 ? " 已支付" : " 未支付"));
        }
    }
}
