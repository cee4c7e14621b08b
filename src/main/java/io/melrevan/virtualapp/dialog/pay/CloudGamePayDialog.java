/*
 * Confirms the purchase of one time-card product. setData must run before the dialog is created,
 * because onCreateDialog reads the product's name, price and id. A pay tap asks PayManager to
 * create an order. Only when its callback reports 200 does the dialog close and pass the order id
 * with code 177 to the caller. Any other code leaves the dialog open and the caller's callback is
 * not called.
 */
package io.melrevan.virtualapp.dialog.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.shanwan.virtual.R;
import com.xmbz.base.view.AbsDialogFragment;

import bzdevicesinfo.DialogCallback;
import io.melrevan.virtualapp.bean.CloudTimeBean;
import io.melrevan.virtualapp.manager.PayManager;

/**
 * Buying one time card: shows its name and price; "立即支付" creates the order, closes and, as no
 * payment service answers here, answers 177 with the order id: the caller asks the pay server for
 * the order's state.
 */
public class CloudGamePayDialog extends AbsDialogFragment {
    private CloudTimeBean.ProductBean product;
    private DialogCallback<Object> callback;

    public void setData(CloudTimeBean.ProductBean product, DialogCallback<Object> callback) {
        this.product = product;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_cloud_game_pay);
        ((TextView) dialog.findViewById(R.id.tv_name)).setText(product.getName());
        ((TextView) dialog.findViewById(R.id.tv_price)).setText("¥" + product.getPrice());
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.tv_pay).setOnClickListener(v ->
                PayManager.getInstance().createOrder(requireActivity(), product.getId(), (order, code) -> {
                    if (code == 200) {
                        dismiss();
                        // The dialog is dismissed before the callback runs, so the caller's next
                        // step starts with the dialog already closed.
                        callback.onResult(order.getOrderId(), 177);
                    }
                }));
        return dialog;
    }
}
