/*
 * Renders one "new game today" card with a big cover image, icon, title, score, up to three tag
 * labels and a start button, and routes taps to either the detail screen or a click callback.
 * onCreateViewHolder inflates the card and the holder binds its views once. onBindViewHolder then
 * fills them from the bean and re-creates all click listeners on every bind so they capture the
 * current bean. Start-button taps go through onStartClick, which converts the button's selected
 * state and the booking flag into an action code for the callback.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeTodayBigImageBean;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class MainNewGameTodayBigImageDelegate extends ItemViewBinder<MainHomeTodayBigImageBean, MainNewGameTodayBigImageDelegate.ViewHolder> {

    /**
     * Receives the card bean plus an action code from onStartClick; the beans passed to it are
     * MainHomeTodayBigImageBean instances, which this accepts as HomeGameCardBean.
     */
    private ClickCallback<HomeGameCardBean> itemClickListener;


    /**
     * Its fields stay null until ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tab)
        TextView tvTab;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_cover)
        CircleProgressImageView ivCover;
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
            // Must come after bind, because ivCover is null until then.
            ivCover.setType(CircleProgressImageView.TYPE_RECT);
        }
    }

    public MainNewGameTodayBigImageDelegate(ClickCallback<HomeGameCardBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                           @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = layoutInflater.inflate(R.layout.item_today_new_game_big_image,
            viewGroup, false);
        return new ViewHolder(view);
    }

    // Action code depends on the button state and whether the game is a booking
    private void onStartClick(ViewHolder viewHolder, MainHomeTodayBigImageBean bean, View view) {
        // The selected state wins over booking: a selected button gives 1005 even for a booked
        // game; otherwise bookingGame 1 gives 1004 and any other value gives 1001.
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
                     @NonNull MainHomeTodayBigImageBean bean) {
        viewHolder.tvTab.setText(bean.getTagStatus());
        viewHolder.tvTime.setText(bean.getDateTime());
        viewHolder.ivIcon.setLogo(bean.getLlLogo(), bean.getCorner());
        viewHolder.tvTitle.setText(bean.getName());
        ImageLoader2.display(bean.getBanner(), viewHolder.ivCover);
        // Set on every bind so that a recycled holder reports the bean it now shows, not the one
        // it showed before.
        viewHolder.tvStartOne.setOnClickListener(v -> onStartClick(viewHolder, bean, v));
        // The container is cleared before adding, because a recycled holder still holds the
        // previous item's tags; a null tag list leaves it empty.
        viewHolder.llTabContainerOne.removeAllViews();
        if (bean.getTagList() != null) {
            // Index 2 adds the tag, marks it last and stops, so at most three tags appear; with
            // five tags, tags 0 to 2 are added, while with two tags none is marked last.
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
        viewHolder.tvScoreOne.setText(bean.getScore());
        // The version code is passed as its decimal string.
        viewHolder.tvStartOne.setGameInfo(bean.getApkName(),
            bean.getGameId(), bean.getAppStart(), bean.getGameType(),
            bean.getBookingGame(), bean.getLlClassId(), String.valueOf(bean.getVersionCode()));
        // The holder's context is cast to AppCompatActivity, so the list must be hosted directly
        // in one or the click throws ClassCastException; the click also logs the game name under
        // the new-game click event.
        viewHolder.itemView.setOnClickListener(v -> {
            GameDetailActivity.startDetail((AppCompatActivity) viewHolder.itemView.getContext(), bean.getGameId());
            Map<String, String> map = new HashMap<>();
            map.put("game_click", bean.getName());
            StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
        });
        // Repeats the item-click action, so tapping the cover opens the same detail screen and
        // logs the same event.
        viewHolder.ivCover.setOnClickListener(v -> {
            GameDetailActivity.startDetail((AppCompatActivity) viewHolder.itemView.getContext(), bean.getGameId());
            Map<String, String> map = new HashMap<>();
            map.put("game_click", bean.getName());
            StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
        });
    }
}
