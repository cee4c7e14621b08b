/*
 * Sends order creation and payment queries to the pay server and turns each reply into a
 * DialogCallback result through the shared orderCallback. Success answers 200 with the parsed
 * PayOrderResult; anything else answers 199 with null. handleOrder builds on queryPayResult to
 * check an order again and show its state. Callers must expect a null order whenever the code is
 * 199.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import bzdevicesinfo.DialogCallback;
import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.PayOrderResult;
import io.melrevan.virtualapp.http.JsonHttpCallback;

/**
 * Orders of cloud time cards on the pay server. An order is paid only when the pay server says
 * so (payStatus 3); nothing here marks one paid.
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** Creates an order of the product for the signed-in user; answers 200 with it, else 199. */
    public void createOrder(Activity activity, int productId, DialogCallback<PayOrderResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", productId);
        // Without a login, only product_id is sent.
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        OkhttpRequestUtil.post(activity, ServiceInterface.createOrder, params, orderCallback(activity, callback));
    }

    /** Answers 200 with the order as the pay server has it, else 199. */
    public void queryPayResult(Activity activity, String orderId, DialogCallback<PayOrderResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        OkhttpRequestUtil.post(activity, ServiceInterface.queryPayResult, params, orderCallback(activity, callback));
    }

    /** An order left without an answer: its state is asked once more and told to the user. */
    public void handleOrder(String orderId) {
        // The request context is whatever activity is on top at the moment this runs.
        queryPayResult(ActivityUtils.getTopActivity(), orderId, (order, code) -> {
            // Status 3 means paid, and any other status in a 200 answer is shown as unpaid. A
            // failed query shows only the message toast from onFailure, and an error shows
            // nothing.
            if (code == 200 && order.getPayStatus() == 3) {
                ToastUtil.show("购买成功");
            } else if (code == 200) {
                ToastUtil.show("订单未支付");
            }
        });
    }

    private JsonHttpCallback<PayOrderResult> orderCallback(Activity activity, DialogCallback<PayOrderResult> callback) {
        // The anonymous TypeToken subclass carries PayOrderResult as the type to parse.
        return new JsonHttpCallback<PayOrderResult>(activity, new TypeToken<PayOrderResult>() {
        }.getType()) {
            @Override
            public void onSuccess(PayOrderResult response, int id) {
                callback.onResult(response, 200);
            }

            @Override
            public void onFailure(int code, String message) {
                // onFailure shows its message to the user before answering, while onError answers
                // silently; both answer 199.
                ToastUtil.show(message);
                callback.onResult(null, 199);
            }

            @Override
            public void onError(int code, String message) {
                callback.onResult(null, 199);
            }
        };
    }
}
