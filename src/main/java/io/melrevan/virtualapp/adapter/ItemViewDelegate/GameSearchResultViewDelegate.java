/*
 * Binds one HomeGameBean into a search-result row. It loads the icon and an optional corner badge,
 * sets the texts, and hands the game's install and launch data to the SwGameListBtn. Taps go to
 * one ClickCallback, with a numeric code in place of a position, so the caller tells row taps from
 * button taps by that code. The button works out its own look from setGameInfo; this delegate only
 * reads its selected state when it is tapped.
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

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A search result: icon, corner, name, score and the start button. A row tap reports 1000; the
 * button reports 1005 when selected (reserved), else 1004 for a booking game and 1001 otherwise.
 */
public class GameSearchResultViewDelegate extends ItemViewBinder<HomeGameBean, GameSearchResultViewDelegate.ViewHolder> {
    private final ClickCallback<HomeGameBean> listener;

    public GameSearchResultViewDelegate(ClickCallback<HomeGameBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_search_result, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        // The default icon drawable is passed for when the logo cannot be shown.
        ImageLoader2.display(item.getLlLogo(), holder.ivIcon, R.drawable.bz_home_game_default_icon);
        // An empty or null corner hides the badge; visibility is set in both branches because a
        // recycled holder may still show the last game's badge.
        if (!TextUtils.isEmpty(item.getCorner())) {
            holder.ivWaterMark.setVisibility(View.VISIBLE);
            ImageLoader2.display(item.getCorner(), holder.ivWaterMark);
        } else {
            holder.ivWaterMark.setVisibility(View.GONE);
        }
        holder.tvName.setText(item.getName());
        holder.tvScore.setText(item.getScore());
        // The button gets the package name, id, start mode, game type, booking flag, class type
        // and version code, all in this order.
        holder.tvStart.setGameInfo(item.getApkName(), item.getId(), item.getAppStart(), item.getGameType(),
                item.getBookingGame(), item.getClassType(), item.getVersionCode());
        holder.itemView.setOnClickListener(v -> listener.onClick(item, 1000));
        holder.tvStart.setOnClickListener(v -> {
            // Selection is read at tap time, so whatever state the button holds then picks the
            // code: selected gives 1005, bookingGame 1 gives 1004, any other value (0, 2, ...)
            // gives 1001.
            if (holder.tvStart.isSelected()) {
                listener.onClick(item, 1005);
            } else {
                listener.onClick(item, item.getBookingGame() == 1 ? 1004 : 1001);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        ImageView ivWaterMark;
        TextView tvName;
        TextView tvScore;
        SwGameListBtn tvStart;

        ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            ivWaterMark = view.findViewById(R.id.iv_game_icon_waterMark);
            tvName = view.findViewById(R.id.tv_game_name);
            tvScore = view.findViewById(R.id.tv_score);
            tvStart = view.findViewById(R.id.tv_start);
        }
    }
}
