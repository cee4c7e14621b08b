/*
 * Draws one game card in a horizontal list: its name, its logo (with a default icon while loading)
 * and an optional corner badge. The ViewHolder is inflated once and reused for many
 * HomeGameCardBean items. Every bind therefore resets each view it touches. Taps pass the card and
 * its position to the click callback.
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

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.CircleProgressImageView;

import me.drakeet.multitype.ItemViewBinder;

public class MainHomeHorCommonDelegate extends ItemViewBinder<HomeGameCardBean, MainHomeHorCommonDelegate.ViewHolder> {

    /**
     * Called on each tap without a null check, so it must not be null.
     */
    private ClickCallback<HomeGameCardBean> itemClickListener;

    public MainHomeHorCommonDelegate(ClickCallback<HomeGameCardBean> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainHomeHorCommonDelegate.ViewHolder holder, @NonNull HomeGameCardBean item) {
        holder.title.setText(item.getName());
        ImageLoader2.loadWithPlaceholder(item.getLlLogo(), holder.imageView, R.drawable.bz_home_game_default_icon);
        // Both branches set visibility because a recycled holder may still show a previous card's
        // badge. A null or empty corner hides the badge with GONE, which also frees its space.
        if (!TextUtils.isEmpty(item.getCorner())) {
            holder.ivWaterMark.setVisibility(View.VISIBLE);
            ImageLoader2.load(item.getCorner(), holder.ivWaterMark);
        } else {
            holder.ivWaterMark.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and captures the current item. It replaces the
        // listener left from the card this holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the card was bound.
                itemClickListener.onClick(item, getPosition(holder));
            }
        });

    }

    @NonNull
    @Override
    protected MainHomeHorCommonDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_main_home_common_horizon_list, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(butterknife.R.id.title)
        TextView title;
        @BindView(R.id.imageView)
        CircleProgressImageView imageView;
        @BindView(R.id.iv_game_icon_waterMark)
        ImageView ivWaterMark;

        /**
         * Fills the three annotated fields from the row view before any bind uses them.
         */
        ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, itemView);
        }
    }
}
