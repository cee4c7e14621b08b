/*
 * Shows one DiscoverGameBannerBean as a banner image with a title. Only the image view takes taps,
 * and each tap reports the bean and the holder's adapter position to the listener given to the
 * constructor.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.OnItemClickListener;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.DiscoverGameBannerBean;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverGameStyleRvDelegate extends ItemViewBinder<DiscoverGameBannerBean, DiscoverGameStyleRvDelegate.ViewHolder> {

    /**
     * Invoked on each image tap with no null check, so it must be non-null.
     */
    private OnItemClickListener<DiscoverGameBannerBean> itemClickListener;

    public DiscoverGameStyleRvDelegate(OnItemClickListener<DiscoverGameBannerBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverGameBannerBean discoverGameBannerBean) {
        holder.tvTitle.setText(discoverGameBannerBean.getName());
        // The placeholder is the horizontal default image rather than the square game icon used by
        // the other cells.
        ImageLoader2.loadImageWithPlaceholder(discoverGameBannerBean.getBanner(), holder.imageView, R.drawable.bz_detail_game_horizon_default_icon);
        // Only the image is clickable. Taps on the title or elsewhere in the cell do not reach
        // this handler.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(discoverGameBannerBean, getPosition(holder));
            }
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_game_banner_delegate, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The matching ViewHolder_ViewBinding class sets these fields, and its lookups throw if the
     * layout lacks either view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon_one)
        CircleProgressImageView imageView;
        @BindView(com.kaijia.adsdk.R.id.tv_title)
        StrokeTextView tvTitle;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
