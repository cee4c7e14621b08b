/*
 * ItemViewBinder for TimeCardRemainDetailBean.ListBean rows. onCreateViewHolder inflates
 * item_cloud_time and the holder looks up its three TextViews once. Each bind fills them from the
 * bean and sets a click that passes the item and its adapter position to the listener.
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
import io.melrevan.virtualapp.bean.TimeCardRemainDetailBean;
import me.drakeet.multitype.ItemViewBinder;

/**
 * One source of cloud time: its name, when it was given and how much.
 */
public class CloudGameTimeDelegate extends ItemViewBinder<TimeCardRemainDetailBean.ListBean, CloudGameTimeDelegate.ViewHolder> {
    /**
     * Called on every row click with no null check, so it must be non-null.
     */
    private final ClickCallback<TimeCardRemainDetailBean.ListBean> listener;

    public CloudGameTimeDelegate(ClickCallback<TimeCardRemainDetailBean.ListBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_cloud_time, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TimeCardRemainDetailBean.ListBean item) {
        holder.tvName.setText(item.getName());
        holder.tvTime.setText(item.getTime());
        holder.tvDuration.setText(item.getDurationText());
        // A new listener is set on each bind, so a recycled row reports the item it was bound to
        // last; the position is read when tapped.
        holder.itemView.setOnClickListener(v -> listener.onClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvTime;
        final TextView tvDuration;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_card_time);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }
}
