/*
 * Binds a DiscoverPlateBean into a cell with an icon and a title, inflated from the plate layout.
 * When a listener was given, a tap on the cell forwards the bean and its adapter position to it.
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

import io.melrevan.virtualapp.bean.DiscoverPlateBean;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverPlateItemDelegate extends ItemViewBinder<DiscoverPlateBean, DiscoverPlateItemDelegate.ViewHolder> {

    /**
     * Optional: when null, cells are bound without any click handler.
     */
    private OnItemClickListener<DiscoverPlateBean> itemClickListener;

    public DiscoverPlateItemDelegate(OnItemClickListener<DiscoverPlateBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverPlateBean discoverPlateBean) {
        // The default game icon is shown until the plate icon URL loads.
        ImageLoader2.loadImageWithPlaceholder(discoverPlateBean.getIcon(), holder.imageView, R.drawable.bz_home_game_default_icon);
        holder.title.setText(discoverPlateBean.getName());

        // The null check makes the listener optional.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at tap time, so it follows later moves of the row.
                    itemClickListener.onItemClick(discoverPlateBean, getPosition(holder));
                }
            });

        }

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_plate_delegate, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the icon and title views, which ButterKnife looks up once for each inflated cell.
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
