/*
 * Shows a home-feed row that holds its own horizontally scrolling list of game cards. Each row
 * holder builds its inner RecyclerView once, in its constructor. That setup is a MultiTypeAdapter
 * that draws each HomeGameCardBean through MainHomeHorCommonDelegate with this delegate's click
 * callback, plus a left-spacing decoration and a horizontal LinearLayoutManager. Binding a
 * HomeFindHorListBeanWrap then only swaps the inner adapter's item list, so recycled rows keep the
 * same adapter and layout manager.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;

import io.melrevan.virtualapp.bean.HomeFindHorListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class HomeFindHorizonListRvDelegate extends ItemViewBinder<HomeFindHorListBeanWrap, HomeFindHorizonListRvDelegate.ViewHolder> {
    /**
     * Handed to every inner card delegate the holders create, so all inner card clicks end in this
     * one callback.
     */
    private ClickCallback<HomeGameCardBean> onItemClickListener;

    public HomeFindHorizonListRvDelegate(ClickCallback<HomeGameCardBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeFindHorListBeanWrap beanWrap) {
        // The holder constructor always sets an adapter, so this branch runs on every bind. It
        // replaces the whole list and redraws every inner item rather than diffing old against
        // new.
        if (holder.recyclerView.getAdapter() != null) {
            MultiTypeAdapter adapter = (MultiTypeAdapter) holder.recyclerView.getAdapter();
            adapter.setItems(beanWrap.getHomeGameCardBeans());
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(HomeGameCardBean.class, new MainHomeHorCommonDelegate(onItemClickListener));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first card gets a wider lead-in: 13dp before it and 10dp before each
                    // later card, with no right offset. A view that has no adapter position falls
                    // into the 10dp case.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = DensityUtil.dp2px(13);
                    } else {
                        outRect.left = DensityUtil.dp2px(10);
                    }
                }
            });
            // Turned off so drags on this row don't start nested scrolling in enclosing views.
            // Fixed size lets item changes skip re-measuring this RecyclerView. The prefetch count
            // asks the layout manager to prepare four cards when the row is about to come into
            // view in the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setInitialPrefetchItemCount(4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }
}
