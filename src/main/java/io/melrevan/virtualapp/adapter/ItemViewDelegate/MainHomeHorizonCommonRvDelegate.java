/*
 * Renders a titled home section with a horizontal list of game cards and a "more" button that
 * opens a fuller listing. Each outer ViewHolder owns an inner MultiTypeAdapter, which draws
 * HomeGameCardBean items with MainHomeHorCommonDelegate and the shared item click callback. On
 * bind, the section's games go to GameCacheManager first and are then swapped into the inner
 * adapter. That adapter is remembered so refreshAdapter can redraw it later. After the "more"
 * screen is started, the optional more-tab callback is told about the tap.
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
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MainHomeHorizonCommonRvDelegate extends ItemViewBinder<MainHomeHorizonCommonBeanWrap, MainHomeHorizonCommonRvDelegate.ViewHolder> {

    /**
     * Given to the inner card binder when each ViewHolder is created, so it must be set before any
     * holder exists.
     */
    private ClickCallback<HomeGameCardBean> itemClickListener;
    private ClickCallback<MainHomeHorizonCommonBeanWrap> moreTabListener;
    /**
     * Used as the launch context for both "more" destinations.
     */
    private Activity activity;

    /**
     * Holds only the inner adapter of the most recently bound section. The ViewHolder's local
     * variable of the same name is a separate reference until a bind stores it here.
     */
    private MultiTypeAdapter adapter;

    public MainHomeHorizonCommonRvDelegate(Activity activity, ClickCallback<HomeGameCardBean> onItemClickListener) {
        this.activity = activity;
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Redraws just the last bound section. It does nothing before the first bind, and other
     * sections on screen are not refreshed.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull MainHomeHorizonCommonRvDelegate.ViewHolder holder, @NonNull MainHomeHorizonCommonBeanWrap item) {
        if (holder.recyclerView.getAdapter() != null) {
            List<HomeGameCardBean> list = item.getList();
            // The games are cached on every bind of the section, before they are shown, including
            // rebinds of the same data.
            GameCacheManager.getInstance().cacheGames(list);
            ((MultiTypeAdapter) holder.recyclerView.getAdapter()).setItems(list);
            holder.recyclerView.getAdapter().notifyDataSetChanged();
            // Overwritten on each bind, so with several sections on screen it follows whichever
            // section bound last.
            adapter = (MultiTypeAdapter) holder.recyclerView.getAdapter();
        }
        holder.tvTitle.setText(item.getName());
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A style of -1 opens the game-menu detail screen by the section id. Any other
                // style opens the common game list.
                if (item.getStyle() == -1) {
                    GameMenuDetailActivity.start(activity, item.getId());
                } else {
                    // Builds the extras for CommonGameActivity: type 1, a main-list-tab flag set
                    // to true, the id as a String (id 42 becomes "42") and the section name.
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", 1);
                    params.put("isFromMainListTab", true);
                    params.put("id", String.valueOf(item.getId()));
                    params.put("name", item.getName());
                    IntentUtils.startActivity(activity, CommonGameActivity.class, params);
                }

                // Optional. The position is read when the tap happens and can be
                // RecyclerView.NO_POSITION if the holder is no longer bound.
                if (moreTabListener != null) {
                    moreTabListener.onClick(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    protected MainHomeHorizonCommonRvDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_main_home_horizon_common, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Can be set or replaced at any time, because each tap reads the field when it happens.
     */
    public void setMoreTabListener(ClickCallback<MainHomeHorizonCommonBeanWrap> moreTabListener) {
        this.moreTabListener = moreTabListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.kaijia.adsdk.R.id.tv_title)
        StrokeTextView tvTitle;
        @BindView(R.id.tv_more)
        StrokeTextView tvMore;
        @BindView(R.id.recyclerView_style)
        RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Created once per ViewHolder and reused across binds; onBindViewHolder only swaps its
            // items.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(HomeGameCardBean.class, new MainHomeHorCommonDelegate(itemClickListener));

            // Adds spacing around each card. The first card gets 17dp on the left and later cards
            // get 10dp. The last card gets 13dp on the right and the others get 0. With three
            // cards the offsets are 17/0, 10/0 and 10/13. A single card gets 17 on the left and 13
            // on the right.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);

                    if (itemPosition == 0) {
                        outRect.left = DensityUtil.dp2px(17.0F);
                    } else {
                        outRect.left = DensityUtil.dp2px(10.0F);
                    }
                    // Without an adapter, the right offset stays as the super call left it.
                    if (parent.getAdapter() != null) {
                        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                            outRect.right = DensityUtil.dp2px(13.0F);
                        } else {
                            outRect.right = 0;
                        }
                    }
                }
            });
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            // Scrolls horizontally. A prefetch count of 5 lets the outer list bind the first five
            // cards early, as this section nears the screen.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setInitialPrefetchItemCount(5);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }
}
