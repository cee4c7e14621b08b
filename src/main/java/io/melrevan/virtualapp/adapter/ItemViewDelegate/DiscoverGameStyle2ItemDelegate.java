/*
 * Binds one game from a DiscoverGameStyleBean list into a cell of a horizontal row. The cell shows
 * the game's name, its logo over the default icon, and an optional corner badge image.
 * DiscoverGameStyle2RvDelegate registers this delegate in each row's inner adapter and passes its
 * click listener through. A tap reports the game and its adapter position.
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

import bzdevicesinfo.OnItemClickListener;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.DiscoverGameStyleBean;
import io.melrevan.virtualapp.view.CircleProgressImageView;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverGameStyle2ItemDelegate extends ItemViewBinder<DiscoverGameStyleBean.ListGame, DiscoverGameStyle2ItemDelegate.ViewHolder> {

    /**
     * Invoked on every tap with no null check, so a listener must be supplied.
     */
    private OnItemClickListener<DiscoverGameStyleBean.ListGame> itemClickListener;

    public DiscoverGameStyle2ItemDelegate(OnItemClickListener<DiscoverGameStyleBean.ListGame> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverGameStyleBean.ListGame listGame) {
        holder.title.setText(listGame.getName());

        ImageLoader2.loadImageWithPlaceholder(listGame.getLl_logo(), holder.imageView, R.drawable.bz_home_game_default_icon);
        // A non-empty corner URL shows and loads the badge. A null or empty one hides it with
        // GONE, which also removes a badge left visible by an earlier item on a recycled view.
        if (!TextUtils.isEmpty(listGame.getCorner())) {
            holder.ivWaterMark.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(listGame.getCorner(), holder.ivWaterMark);
        } else {
            holder.ivWaterMark.setVisibility(View.GONE);
        }
        // Replaced on each bind, so a tap reports the game this recycled view currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(listGame, getPosition(holder));
            }
        });

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_game_hori_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * ButterKnife.bind fills these fields through the matching ViewHolder_ViewBinding class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(butterknife.R.id.title)
        TextView title;
        @BindView(R.id.imageView)
        CircleProgressImageView imageView;
        @BindView(R.id.iv_game_icon_waterMark)
        ImageView ivWaterMark;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
