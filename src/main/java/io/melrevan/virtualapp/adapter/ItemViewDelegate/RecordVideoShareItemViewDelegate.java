/*
 * Shows one RecordVideoShareListBean as an icon-and-name row and reports taps through a
 * ClickCallback. onCreateViewHolder inflates item_record_video_share, and the ViewHolder binds its
 * two widgets through ButterKnife. onBindViewHolder loads the icon, sets the name and installs a
 * row click listener. That listener passes the item to the callback together with its list
 * position, rather than an action code.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.RecordVideoShareListBean;

import me.drakeet.multitype.ItemViewBinder;

public class RecordVideoShareItemViewDelegate extends ItemViewBinder<RecordVideoShareListBean, RecordVideoShareItemViewDelegate.ViewHolder> {
    private ClickCallback<RecordVideoShareListBean> listener;

    public RecordVideoShareItemViewDelegate(ClickCallback<RecordVideoShareListBean> onItemClickListener) {
        listener = onItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_record_video_share, parent, false);
        return new ViewHolder(v);
    }

    private void onItemClick(RecordVideoShareListBean data, ViewHolder holder, View v) {
        // The position comes from getPosition when the row is tapped, so a row that has moved
        // since binding reports its current position.
        listener.onClick(data, getPosition(holder));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecordVideoShareListBean item) {
        //设置数据
        ImageLoader2.display(item.getIcon(), holder.ivIcon);
        holder.tvName.setText(item.getName());

        // Reassigned on every bind so a recycled row reports its current item.
        holder.itemView.setOnClickListener(view -> onItemClick(item, holder, view));
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This id comes from another package's R class, so the inflated layout must contain a view
         * with that id or ButterKnife's bind throws.
         */
        @BindView(com.kaijia.adsdk.R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
