/*
 * Binds a plain String as the header row: the text goes into tv_duration, and only the tv_buy view
 * is clickable, reporting the same string and the row's adapter position to the listener.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;

import bzdevicesinfo.ClickCallback;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Header of the time-detail list: the remaining-time text and a "购买时长" link.
 */
public class CloudGameTimeTopDelegate extends ItemViewBinder<String, CloudGameTimeTopDelegate.ViewHolder> {
    /**
     * Called from the buy click with no null check.
     */
    private final ClickCallback<String> listener;

    public CloudGameTimeTopDelegate(ClickCallback<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_cloud_time_top, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
        holder.tvDuration.setText(item);
        // Only the buy view gets a click listener, so taps elsewhere on the header do nothing; the
        // position is read when tapped.
        holder.tvBuy.setOnClickListener(v -> listener.onClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDuration;
        final View tvBuy;

        ViewHolder(View view) {
            super(view);
            tvDuration = view.findViewById(R.id.tv_duration);
            tvBuy = view.findViewById(R.id.tv_buy);
        }
    }
}
