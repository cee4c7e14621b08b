/*
 * Shows the wrapper's banner list in a horizontal RecyclerView that snaps one full-size picture
 * per swipe. The outer holder wires the inner adapter once, with BannerImageDelegate, an inner
 * binder that builds each page as a plain ImageView in code. Both inner classes are non-static, so
 * they share the enclosing delegate's clickCallback. A tap reports the banner and its position
 * within the banner list.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.MainHomeBannerBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/** The banner row: one banner picture per page, swiped sideways; a tap goes to the callback. */
public class MainHomeBannerRvDelegate extends ItemViewBinder<MainHomeBannerBeanWrap, MainHomeBannerRvDelegate.ViewHolder> {
    private final ClickCallback<MainHomeBannerBean> clickCallback;

    public MainHomeBannerRvDelegate(ClickCallback<MainHomeBannerBean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeBannerBeanWrap item) {
        // A null list is swapped for an empty one, so the inner adapter never holds null and
        // simply shows no pages.
        holder.adapter.setItems(item.getList() == null ? new java.util.ArrayList<>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // PagerSnapHelper stops each fling on a single banner page; together with the
            // match-parent pages below this gives one picture per screen width.
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
            adapter.register(MainHomeBannerBean.class, new BannerImageDelegate());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Builds its view in code instead of inflating a layout, so the ImageView itself is the
     * holder's itemView.
     */
    class BannerImageDelegate extends ItemViewBinder<MainHomeBannerBean, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // MATCH_PARENT in both directions makes each page fill the inner RecyclerView, so the
            // snap helper lands on whole banners.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used to wrap
            // the ImageView.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull MainHomeBannerBean item) {
            // Safe to cast because onCreateViewHolder above always makes the itemView an
            // ImageView.
            ImageView imageView = (ImageView) holder.itemView;
            ImageLoader2.loadWithPlaceholder(item.getBanner(), imageView, R.drawable.bz_detail_game_horizon_default_icon);
            // The banner title becomes the content description, read out by accessibility services
            // for the picture.
            imageView.setContentDescription(item.getTitle());
            // getPosition belongs to this inner binder, so the position is within the banner list,
            // not the outer page.
            imageView.setOnClickListener(v -> clickCallback.onClick(item, getPosition(holder)));
        }
    }
}
