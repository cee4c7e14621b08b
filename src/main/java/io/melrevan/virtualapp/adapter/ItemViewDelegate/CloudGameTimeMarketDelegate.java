/*
 * Binds one TimeCardMarketWrapBean to a LinearLayout filled by hand. Each bind clears the
 * container, adds one item_cloud_time_card row per product showing its name with duration and a
 * "¥" price, then adds a fixed trailing row. Every row's click goes to the same listener, whose
 * second argument is the product id, not an adapter position.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;

import bzdevicesinfo.ClickCallback;
import io.melrevan.virtualapp.bean.CloudTimeBean;
import io.melrevan.virtualapp.bean.TimeCardMarketWrapBean;
import me.drakeet.multitype.ItemViewBinder;

/**
 * The time cards on sale, one row each, then "更多时长卡". A tap reports the card with its id
 * (-1 for "more").
 */
public class CloudGameTimeMarketDelegate extends ItemViewBinder<TimeCardMarketWrapBean, CloudGameTimeMarketDelegate.ViewHolder> {
    private final ClickCallback<CloudTimeBean.ProductBean> listener;

    public CloudGameTimeMarketDelegate(ClickCallback<CloudTimeBean.ProductBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_cloud_time_market, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TimeCardMarketWrapBean item) {
        // Needed because holders are recycled; without it the rows of the previous bind would stay
        // above the new ones.
        holder.llCards.removeAllViews();
        for (CloudTimeBean.ProductBean product : item.getList()) {
            // e.g. a product named X with duration text D and price 6 shows "X  D" and "¥6".
            addRow(holder.llCards, product, product.getName() + "  " + product.getDurationText(), "¥" + product.getPrice());
        }
        // The trailing row is a fresh ProductBean with id -1, which is how a listener tells it
        // from a real card; its price column shows ">".
        addRow(holder.llCards, new CloudTimeBean.ProductBean(-1, "更多时长卡"), "更多时长卡", ">");
    }

    private void addRow(LinearLayout parent, CloudTimeBean.ProductBean product, String name, String price) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_time_card, parent, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_price)).setText(price);
        row.setOnClickListener(v -> listener.onClick(product, product.getId()));
        parent.addView(row);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout llCards;

        ViewHolder(View view) {
            super(view);
            llCards = view.findViewById(R.id.ll_cards);
        }
    }
}
