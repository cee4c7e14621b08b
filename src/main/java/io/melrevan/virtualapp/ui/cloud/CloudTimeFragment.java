/*
 * Shows the user's remaining cloud time and a list of purchasable time cards, and runs the
 * purchase of one. The remaining time arrives through updateWealth and is drawn by show, which
 * waits until both the view and the data exist, so either can come first. The card list is fetched
 * once per view creation, and each product becomes an inflated row. Tapping a row opens the pay
 * dialog; the order id it returns is checked with PayManager, and a paid order makes the hosting
 * CloudGameVipActivity reload the wealth.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;
import com.xmbz.base.view.AbsFragment;

import java.util.HashMap;

import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.CloudTimeBean;
import io.melrevan.virtualapp.bean.CloudTimeDetailRecommendBean;
import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.dialog.pay.CloudGamePayDialog;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.PayManager;

/**
 * Time-card tab: the remaining cloud time and the cards on sale. Buying one goes through
 * CloudGamePayDialog; the order's state on the pay server is told, and a paid one reloads the wealth.
 */
public class CloudTimeFragment extends AbsFragment {
    private TextView tvRemain;
    private LinearLayout llCards;
    /**
     * Last wealth passed in; it outlives view recreation so show can redraw it on a new view.
     */
    private UserWealthBean wealth;

    public static CloudTimeFragment newInstance() {
        return new CloudTimeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_time;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRemain = view.findViewById(R.id.tv_remain);
        llCards = view.findViewById(R.id.ll_cards);
        // Draws any wealth that was handed in before the view existed.
        show();
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.getTimeCardRecommend, new HashMap<>(),
                new JsonHttpCallback<CloudTimeDetailRecommendBean>(getActivity(), new TypeToken<CloudTimeDetailRecommendBean>() {
                }.getType()) {
                    @Override
                    public void onSuccess(CloudTimeDetailRecommendBean response, int id) {
                        // The reply can land after onDestroyView has cleared llCards; the cards
                        // are then dropped.
                        if (llCards != null && response.getList() != null) {
                            for (CloudTimeBean.ProductBean product : response.getList()) {
                                addCard(product);
                            }
                        }
                    }
                });
    }

    private void addCard(CloudTimeBean.ProductBean product) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_cloud_time_card, llCards, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(product.getName() + "  " + product.getDurationText());
        ((TextView) row.findViewById(R.id.tv_price)).setText("¥" + product.getPrice());
        row.setOnClickListener(v -> {
            CloudGamePayDialog dialog = new CloudGamePayDialog();
            dialog.setData(product, (orderId, code) -> {
                // The dialog's result code is not read here: every order id it hands back is
                // queried.
                PayManager.getInstance().queryPayResult(requireActivity(), (String) orderId, (order, c) -> {
                    // Only a 200 reply whose order has pay status 3 counts as bought and triggers
                    // the reload, which requires the host to be CloudGameVipActivity. A 200 reply
                    // with any other status shows the unpaid toast, and other codes show nothing.
                    if (c == 200 && order.getPayStatus() == 3) {
                        ToastUtil.show("购买成功");
                        ((CloudGameVipActivity) requireActivity()).loadUserWealth();
                    } else if (c == 200) {
                        ToastUtil.show("订单未支付");
                    }
                });
            });
            dialog.show(getChildFragmentManager(), CloudGamePayDialog.class.getSimpleName());
        });
        llCards.addView(row);
    }

    public void updateWealth(UserWealthBean wealth) {
        this.wealth = wealth;
        show();
    }

    private void show() {
        // Either may still be missing: updateWealth can run before onViewCreated, and
        // onViewCreated calls show before any wealth has come.
        if (tvRemain != null && wealth != null) {
            tvRemain.setText("剩余时长：" + wealth.getDurationText());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so late callbacks and updateWealth see null and skip drawing into a destroyed
        // view.
        tvRemain = null;
        llCards = null;
    }
}
