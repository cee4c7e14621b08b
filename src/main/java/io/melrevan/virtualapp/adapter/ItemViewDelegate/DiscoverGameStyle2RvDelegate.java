/*
 * Renders one DiscoverGameStyleBean as a titled, horizontally scrolling row of games with a "more"
 * link. Each ViewHolder creates its own MultiTypeAdapter with a DiscoverGameStyle2ItemDelegate.
 * onBindViewHolder caches the bean's games in GameCacheManager, gives them to that inner adapter
 * and records the adapter for refreshAdapter. Tapping "more" opens GameMenuDetailActivity when
 * style is -1; any other style opens DiscoverMoreActivity with the bean's id and name. Both are
 * started from the Activity passed to the constructor.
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

import bzdevicesinfo.OnItemClickListener;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.IntentUtils;

import io.melrevan.virtualapp.bean.DiscoverGameStyleBean;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.ui.category.DiscoverMoreActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DiscoverGameStyle2RvDelegate
        extends ItemViewBinder<DiscoverGameStyleBean, DiscoverGameStyle2RvDelegate.ViewHolder> {

    private OnItemClickListener<DiscoverGameStyleBean.ListGame> itemClickListener;

    /**
     * Holds the inner adapter of the most recently bound row and is null before any bind. Rows
     * bound earlier cannot be reached through it.
     */
    private MultiTypeAdapter adapter;
    /**
     * Kept for the delegate's lifetime and used to start the screens opened from the "more" link.
     */
    private Activity activity;

    public DiscoverGameStyle2RvDelegate(Activity activity, OnItemClickListener<DiscoverGameStyleBean.ListGame> itemClickListener) {
        this.activity = activity;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Redraws the tracked row from its current list. Before the first bind it does nothing.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverGameStyleBean discoverGameStyleBean) {

        if (holder.recyclerView.getAdapter() != null) {
            List<DiscoverGameStyleBean.ListGame> list = discoverGameStyleBean.getList();
            // The games are cached every time a row is bound, including rebinds of the same bean,
            // and always before they reach the adapter.
            GameCacheManager.getInstance().cacheGames(list);
            ((MultiTypeAdapter) holder.recyclerView.getAdapter()).setItems(list);
            // setItems only swaps the list, so a full redraw follows.
            holder.recyclerView.getAdapter().notifyDataSetChanged();
            adapter = (MultiTypeAdapter) holder.recyclerView.getAdapter();
        }
        holder.tvTitle.setText(discoverGameStyleBean.getName());

        // The handler captures this bean, so each bind replaces it so that a recycled row
        // navigates for the bean it now shows.
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // style为-1时跳转游戏单详情页
                if (discoverGameStyleBean.getStyle() == -1) {
                    GameMenuDetailActivity.start(activity, discoverGameStyleBean.getId());
                } else {
                    // Passes the bean's id and name in the extras map under the keys "id" and
                    // "name".
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", discoverGameStyleBean.getId());
                    map.put("name", discoverGameStyleBean.getName());
                    IntentUtils.startActivity(activity, DiscoverMoreActivity.class, map);
                }
            }
        });

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_game_hori_delegate, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_more)
        StrokeTextView tvMore;
        @BindView(com.kaijia.adsdk.R.id.tv_title)
        StrokeTextView tvTitle;
        @BindView(R.id.recyclerView_style)
        RecyclerView recyclerView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(DiscoverGameStyleBean.ListGame.class, new DiscoverGameStyle2ItemDelegate(itemClickListener));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The adapter position decides both gaps: the first card gets a wider left
                    // edge and the last card a right edge.
                    int childAdapterPosition = parent.getChildAdapterPosition(view);


                    // Example with four games: position 0 gets 13dp on the left, positions 1 to 3
                    // get 10dp, and only position 3 gets 13dp on the right. The row therefore has
                    // 13dp at both ends and 10dp between cards.
                    if (childAdapterPosition == 0) {
                        outRect.left = DensityUtil.dp2px(13.0F);
                    } else {
                        outRect.left = DensityUtil.dp2px(10.0F);
                    }


                    // The right offset is set only when an adapter is attached. Otherwise it keeps
                    // whatever super set.
                    if (parent.getAdapter() != null)
                        outRect.right = childAdapterPosition == parent.getAdapter().getItemCount() - 1 ? DensityUtil.dp2px(13.0F) : 0;
                }
            });
            recyclerView.setHasFixedSize(true);
            // With nested scrolling off, vertical drags go to the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            // Lets the nested horizontal list prepare five cells ahead of time.
            layoutManager.setInitialPrefetchItemCount(5);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);


        }
    }

}
