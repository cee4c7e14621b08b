/*
 * Binds a home-page section shown as a titled, horizontal row of game cards with a "more" button.
 * Each holder builds its own inner `MultiTypeAdapter`, which draws `HomeGameCardBean`s with
 * `MainHomeHorCommonDelegate`, plus a horizontal layout manager and edge spacing.
 * `onBindViewHolder` caches the section's games through `GameCacheManager` and puts the list into
 * the inner adapter. It also remembers that adapter so `refresh` can redraw it. The "more" button
 * opens `QqMoreGameListActivity` with the section's id and name and logs an analytics event.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.app.Activity;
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
import com.xmbz.base.utils.IntentUtils;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeHorizonCommonBeanWrap;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.ui.category.QqMoreGameListActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

public class MainQqHorizonRvDelegate extends ItemViewBinder<MainHomeHorizonCommonBeanWrap, MainQqHorizonRvDelegate.ViewHolder> {


    private ClickCallback<HomeGameCardBean> clickListener;
    private Activity activity;
    /**
     * Holds only the inner adapter of the most recently bound row; it is null until the first
     * bind.
     */
    private MultiTypeAdapter adapter;


    public MainQqHorizonRvDelegate(Activity activity, ClickCallback<HomeGameCardBean> clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * Does nothing before any row is bound, and otherwise redraws only the last bound row's list.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_home_horizon_common, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeHorizonCommonBeanWrap item) {
        // The holder's constructor always sets an adapter, so this branch runs for every holder
        // built here.
        if (holder.recyclerView.getAdapter() != null) {
            List<HomeGameCardBean> list = item.getList();
            // The games are cached before being handed to the inner adapter.
            GameCacheManager.getInstance().cacheGames(list);
            ((MultiTypeAdapter) holder.recyclerView.getAdapter()).setItems(list);
            // A full redraw is used because the whole list was replaced.
            holder.recyclerView.getAdapter().notifyDataSetChanged();
            // Overwritten on every bind, so `refresh` always targets the latest row.
            adapter = (MultiTypeAdapter) holder.recyclerView.getAdapter();
        }
        holder.tvTitle.setText(item.getName());
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section id is passed as a string under `id`, together with the section name
                // under `name`.
                Map<String, Object> objectMap = new HashMap<>();
                objectMap.put("id", String.valueOf(item.getId()));
                objectMap.put("name", item.getName());
                // Started from the activity given to the constructor, not from the row's context.
                IntentUtils.startActivity(activity, QqMoreGameListActivity.class, objectMap);

                Map<String, String> map = new HashMap<>();
                map.put("more_tab", item.getName());
                StatisticsUtil.onEvent("bz_analysis_home_qq_game_click", map);
            }
        });
    }

    /**
     * Inner and non-static because the constructor uses the delegate's `clickListener`.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.tv_more)
        StrokeTextView tvMore;
        @BindView(R.id.tv_title)
        StrokeTextView tvTitle;
        @BindView(R.id.recyclerView_style)
        RecyclerView recyclerView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // Clicks on the inner cards go to the same callback given to this delegate.
            adapter.register(HomeGameCardBean.class, new MainHomeHorCommonDelegate(clickListener));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // With 4 cards, card 0 gets a 13dp left gap, cards 1–3 get 10dp, and card 3
                    // also gets a 13dp right gap. A position of -1 (`NO_POSITION`) gets the 10dp
                    // left gap.
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = DensityUtil.dp2px(13f);
                    } else {
                        outRect.left = DensityUtil.dp2px(10f);
                    }

                    // The right gap is set only while an adapter is attached.
                    if (parent.getAdapter() != null) {
                        if (position == parent.getAdapter().getItemCount() - 1) {
                            outRect.right = DensityUtil.dp2px(13f);
                        } else {
                            outRect.right = 0;
                        }
                    }
                }
            });
            // Tells the RecyclerView that content changes do not alter its own size.
            recyclerView.setHasFixedSize(true);
            // Turns off nested scrolling so this list does not pass scrolls on to its scrolling
            // parent.
            recyclerView.setNestedScrollingEnabled(false);
            //水平滚动
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            // When this list sits inside another RecyclerView, 5 cards are prefetched as the row
            // comes into view.
            layoutManager.setInitialPrefetchItemCount(5);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }
}
