/*
 * Shows one image from a URL string in a list and reports taps on it. Each bind loads the image
 * into the holder's ImageView. It also sets a click listener that forwards the same URL and the
 * holder's current adapter position to the optional callback.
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

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class MainHomeTodayMoreImageDelegate extends ItemViewBinder<String, MainHomeTodayMoreImageDelegate.ViewHolder> {

    /**
     * May be null, in which case taps are ignored.
     */
    private ClickCallback<String> itemClickListener;

    public MainHomeTodayMoreImageDelegate(ClickCallback<String> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainHomeTodayMoreImageDelegate.ViewHolder holder, @NonNull String item) {
        ImageLoader2.load(item, holder.imageView);
        // Replaced on each bind so the lambda captures this bind's URL rather than the URL of the
        // item a recycled row showed before.
        holder.itemView.setOnClickListener(view -> onImageClick(item, holder, view));
    }

    /**
     * The position is read when the tap happens. It can be RecyclerView.NO_POSITION when the
     * holder is not bound to an adapter item.
     */
    private void onImageClick(String item, MainHomeTodayMoreImageDelegate.ViewHolder holder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onClick(item, holder.getAdapterPosition());
        }
    }

    @NonNull
    @Override
    protected MainHomeTodayMoreImageDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_main_home_today_more_image, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Holds the single ImageView, which ButterKnife fills when the holder is constructed.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
