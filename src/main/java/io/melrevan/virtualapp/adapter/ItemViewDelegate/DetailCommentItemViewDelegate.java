/*
 * Binds a HomeGameBean into a small comment-entry cell. The cell shows a rounded avatar loaded
 * from the item's logo URL, with the default game icon while it loads, and the item's name clipped
 * to five characters. The multitype adapter calls onCreateViewHolder to inflate the cell and
 * onBindViewHolder for each item. A tap on the cell sends the item and its adapter position to the
 * listener given to the constructor.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class DetailCommentItemViewDelegate extends ItemViewBinder<HomeGameBean, DetailCommentItemViewDelegate.ViewHolder> {


    /**
     * Set once in the constructor and invoked directly on every tap, so callers must pass a
     * non-null listener.
     */
    private OnItemClickListener<HomeGameBean> itemClickListener;

    public DetailCommentItemViewDelegate(OnItemClickListener<HomeGameBean> itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    /**
     * getPosition runs inside the tap handler, so the index reported is the holder's position at
     * tap time, not at bind time.
     */
    private void onItemClick(HomeGameBean item, ViewHolder holder, View view) {
        itemClickListener.onItemClick(item, getPosition(holder));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        ImageLoader2.loadImageWithPlaceholder(item.getLlLogo(), holder.ivHeadImg, R.drawable.bz_home_game_default_icon);
        String name = item.getName();
        // Longer names are cut to their first five characters. For example, a seven-character name
        // keeps characters 0 to 4, while a name of five or fewer passes unchanged.
        if (name.length() > 5) {
            name = name.substring(0, 5);
        }
        holder.tvName.setText(name);
        // Each bind replaces the handler, because a recycled view must report the item it now
        // shows rather than an earlier one.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(item, holder, view);
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_game_detail_comment_entry, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_head_img)
        RoundedImageView ivHeadImg;
        @BindView(R.id.tv_name)
        StrokeTextView tvName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
