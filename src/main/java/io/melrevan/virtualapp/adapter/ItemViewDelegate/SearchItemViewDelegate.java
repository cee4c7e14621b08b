/*
 * Shows a HomeGameBean as a game entry with logo, optional corner badge, clipped name and score,
 * and reports taps through a ClickCallback. onCreateViewHolder inflates layout_home_game_entry,
 * and the ViewHolder binds the widgets through ButterKnife. onBindViewHolder fills the widgets and
 * sets a row listener that calls onItemClick.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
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

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class SearchItemViewDelegate extends ItemViewBinder<HomeGameBean, SearchItemViewDelegate.ViewHolder> {
    private ClickCallback<HomeGameBean> listener;

    public SearchItemViewDelegate(ClickCallback<HomeGameBean> onItemClickListener) {
        listener = onItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_home_game_entry, parent, false);
        return new ViewHolder(v);
    }

    private void onItemClick(HomeGameBean data, ViewHolder holder, View v) {
        // Unlike the rank delegates, the second argument here is the row's current list position,
        // not an action code.
        listener.onClick(data, getPosition(holder));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        //设置数据
        ImageLoader2.display(item.getLlLogo(), holder.ivHeadImg, R.drawable.bz_home_game_default_icon);
        // Visibility is set on both branches, because a recycled holder may still show a previous
        // item's badge.
        if (!TextUtils.isEmpty(item.getCorner())) {
            holder.ivWaterMark.setVisibility(View.VISIBLE);
            ImageLoader2.display(item.getCorner(), holder.ivWaterMark);
        } else {
            holder.ivWaterMark.setVisibility(View.GONE);
        }

        String gameName = item.getName();
        // Names longer than five characters are cut to five with no ellipsis. A seven-character
        // name shows its first five characters, and shorter names are unchanged.
        if (gameName.length() > 5) {
            gameName = item.getName().substring(0, 5);
        }
        holder.tvName.setText(gameName);
        holder.tvScore.setText(item.getScore());

        // Reassigned on every bind so that a recycled row reports its current item and position.
        holder.itemView.setOnClickListener(view -> onItemClick(item, holder, view));
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_head_img)
        ImageView ivHeadImg;
        @BindView(R.id.tv_name)
        StrokeTextView tvName;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.iv_game_icon_waterMark)
        ImageView ivWaterMark;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
