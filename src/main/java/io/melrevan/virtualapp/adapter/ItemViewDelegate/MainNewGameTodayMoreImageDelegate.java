/*
 * Renders one "new game today" card whose images scroll horizontally in a nested list, along with
 * icon, title, score, up to three tags and a start button. Each holder builds its own inner
 * adapter, layout manager and spacing decoration once in its constructor. onBindViewHolder only
 * swaps the inner list's items and resets the text, tags and listeners. A tap on an inner image is
 * forwarded as a click on the whole card, so it reaches the detail-screen listener that
 * onBindViewHolder sets. Start-button taps go through onStartClick, which converts the button
 * state and booking flag into an action code.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeTodayMoreImageBean;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundRecyclerView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

public class MainNewGameTodayMoreImageDelegate extends ItemViewBinder<MainHomeTodayMoreImageBean, MainNewGameTodayMoreImageDelegate.ViewHolder> {

    /**
     * Gets the bean and an action code from onStartClick; the beans passed are
     * MainHomeTodayMoreImageBean instances.
     */
    private ClickCallback<HomeGameCardBean> itemClickListener;

    public MainNewGameTodayMoreImageDelegate(ClickCallback<HomeGameCardBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tab)
        TextView tvTab;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.recyclerView)
        RoundRecyclerView recyclerView;
        @BindView(R.id.iv_icon)
        RoundWithWaterImageView ivIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_score_one)
        TextView tvScoreOne;
        @BindView(R.id.ll_tab_container_one)
        LinearLayout llTabContainerOne;
        @BindView(R.id.tv_start_one)
        SwGameListBtn tvStartOne;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // One inner adapter per holder, created before any bind; it is registered only for
            // String items, so each inner item is one image value.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // The click's url and position are ignored; any image tap becomes a tap on the card.
            adapter.register(String.class, new MainHomeTodayMoreImageDelegate((imageUrl, position) -> {
                onAdapterItemClick(imageUrl, position);
            }));
            recyclerView.setHasFixedSize(true);
            // The 9 dp radius is converted to pixels before it is passed on.
            recyclerView.setTopCornerRadius(DensityUtil.dp2px(9.0F));
            // Horizontal, non-reversed, so images run left to right.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Gap after every image except the last one
                    if (parent.getChildAdapterPosition(view) < recyclerView.getAdapter().getItemCount() - 1) {
                        // 10 is raw pixels; with four images, positions 0 to 2 get a 10 px gap and
                        // position 3 gets none.
                        outRect.right = 10;
                    } else {
                        outRect.right = 0;
                    }
                }
            });
            // The decoration reads getAdapter() at layout time, and it is set here before any
            // layout runs.
            recyclerView.setAdapter(adapter);
        }

        private void onAdapterItemClick(String imageUrl, int position) {
            // Runs whatever click listener onBindViewHolder last put on itemView; before the first
            // bind there is none, so nothing happens.
            itemView.performClick();
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                           @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = layoutInflater.inflate(R.layout.item_today_new_game_more_image_rv,
            viewGroup, false);
        return new ViewHolder(view);
    }

    // Action code depends on the button state and whether the game is a booking
    private void onStartClick(ViewHolder viewHolder, MainHomeTodayMoreImageBean bean, View view) {
        // A selected button gives 1005 regardless of booking; otherwise bookingGame 1 gives 1004
        // and any other value 1001.
        if (viewHolder.tvStartOne.isSelected()) {
            itemClickListener.onClick(bean, 1005);
        } else {
            if (bean.getBookingGame() == 1) {
                itemClickListener.onClick(bean, 1004);
            } else {
                itemClickListener.onClick(bean, 1001);
            }
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder,
                     @NonNull MainHomeTodayMoreImageBean bean) {
        viewHolder.tvTab.setText(bean.getTagStatus());
        viewHolder.tvTime.setText(bean.getDateTime());
        viewHolder.ivIcon.setLogo(bean.getLlLogo(), bean.getCorner());
        viewHolder.tvTitle.setText(bean.getName());
        viewHolder.tvScoreOne.setText(bean.getScore());
        // Set on every bind so a recycled holder captures its current bean.
        viewHolder.tvStartOne.setOnClickListener(v -> onStartClick(viewHolder, bean, v));
        // A recycled holder still holds the previous card's tags, so they are removed before new
        // ones are added.
        viewHolder.llTabContainerOne.removeAllViews();
        if (bean.getTagList() != null) {
            // Stops after index 2, so at most three tags; only a list with three or more tags gets
            // a tag marked last.
            for (int i = 0; i < bean.getTagList().size(); i++) {
                GameTabTextView textView = new GameTabTextView(viewHolder.itemView.getContext());
                textView.setTextColor(
                    viewHolder.itemView.getContext().getResources().getColor(R.color.color_999));
                textView.setTextSize(10);
                textView.setSingleLine(true);
                textView.setText(bean.getTagList().get(i).getName());
                viewHolder.llTabContainerOne.addView(textView);
                if (i == 2) {
                    textView.setLastTab(true);
                    break;
                }
            }
        }
        viewHolder.tvStartOne.setGameInfo(bean.getApkName(),
            bean.getGameId(), bean.getAppStart(), bean.getGameType(),
            bean.getBookingGame(), bean.getLlClassId(), String.valueOf(bean.getVersionCode()));
        // The constructor always sets an adapter, so this branch runs; notifyDataSetChanged also
        // makes the decoration recompute which image is last.
        if (viewHolder.recyclerView.getAdapter() != null) {
            ((MultiTypeAdapter) viewHolder.recyclerView.getAdapter()).setItems(bean.getLlLogob());
            viewHolder.recyclerView.getAdapter().notifyDataSetChanged();
        }
        // The holder's context must be an AppCompatActivity or the cast throws; the tap logs the
        // game name under the new-game click event.
        viewHolder.itemView.setOnClickListener(v -> {
            GameDetailActivity.startDetail((AppCompatActivity) viewHolder.itemView.getContext(), bean.getGameId());
            Map<String, String> map = new HashMap<>();
            map.put("game_click", bean.getName());
            StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
        });
        // Repeats the card's action for direct taps on the image list.
        viewHolder.recyclerView.setOnClickListener(v -> {
            GameDetailActivity.startDetail((AppCompatActivity) viewHolder.itemView.getContext(), bean.getGameId());
            Map<String, String> map = new HashMap<>();
            map.put("game_click", bean.getName());
            StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
        });
    }
}
