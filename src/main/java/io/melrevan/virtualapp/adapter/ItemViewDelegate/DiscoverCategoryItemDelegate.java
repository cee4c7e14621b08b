/*
 * Shows one discover category as an icon and a title, and reports a tap on the cell with the
 * category and its adapter position. DiscoverCategoryRvDelegate registers it in each grid's nested
 * adapter and passes its click listener down.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.OnItemClickListener;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.DiscoverCategoryBean;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverCategoryItemDelegate extends ItemViewBinder<DiscoverCategoryBean, DiscoverCategoryItemDelegate.ViewHolder> {

    /**
     * Optional: when null, no click handler is attached and cells are not clickable.
     */
    private OnItemClickListener<DiscoverCategoryBean> itemClickListener;

    public DiscoverCategoryItemDelegate(OnItemClickListener<DiscoverCategoryBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverCategoryBean discoverCategoryBean) {

        // The default game icon is shown until the category icon URL loads.
        ImageLoader2.loadImageWithPlaceholder(discoverCategoryBean.getIcon(), holder.imageView, R.drawable.bz_home_game_default_icon);
        holder.title.setText(discoverCategoryBean.getName());
        // The handler is attached only when a listener was supplied, so a null listener leaves
        // every cell of this delegate without one.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, from the holder this view
                    // currently belongs to.
                    itemClickListener.onItemClick(discoverCategoryBean, getPosition(holder));
                }
            });

        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_category_delegate, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Holds the icon and title views, which ButterKnife.bind looks up once for each inflated cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(butterknife.R.id.title)
        StrokeTextView title;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
