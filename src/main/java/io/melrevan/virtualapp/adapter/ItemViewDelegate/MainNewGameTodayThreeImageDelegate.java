/*
 * Binds a "today new game" row that shows three preview images in a multitype RecyclerView list.
 * `onCreateViewHolder` inflates the row, and the holder binds its views through ButterKnife.
 * `onBindViewHolder` fills the texts, up to three tags, the icon, the three images and the start
 * button. Tapping the start button sends the item and an action code to the shared
 * `ClickCallback`. Tapping the row or its tag strip opens the game's detail screen and logs an
 * analytics event.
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
import io.melrevan.virtualapp.bean.MainHomeTodayThreeImageBean;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class MainNewGameTodayThreeImageDelegate extends ItemViewBinder<MainHomeTodayThreeImageBean, MainNewGameTodayThreeImageDelegate.ViewHolder> {


    /**
     * Receives the tapped item and an action code. `MainHomeTodayThreeImageBean` must be a
     * `HomeGameCardBean` for these calls to compile.
     */
    private ClickCallback<HomeGameCardBean> clickListener;


    public MainNewGameTodayThreeImageDelegate(ClickCallback<HomeGameCardBean> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // `attachToRoot` is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.item_today_new_game_three_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Picks the code in this order: a selected button gives 1005, otherwise a booking flag of 1
     * gives 1004, and anything else gives 1001. For example, an unselected button with booking
     * flag 0 sends 1001.
     */
    private void onStartClick(ViewHolder holder, MainHomeTodayThreeImageBean item, View view) {
        if (holder.tvStartOne.isSelected()) {
            clickListener.onClick(item, 1005);
        } else {
            if (item.getBookingGame() == 1) {
                clickListener.onClick(item, 1004);
            } else {
                clickListener.onClick(item, 1001);
            }
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeTodayThreeImageBean item) {
        // Every view is set on each bind because holders are recycled and still show the previous
        // item's values.
        holder.tvTab.setText(item.getTagStatus());
        holder.tvTime.setText(item.getDateTime());
        holder.ivIcon.setLogo(item.getLlLogo(), item.getCorner());
        holder.tvTitle.setText(item.getName());
        holder.tvScoreOne.setText(item.getScore());

        // The listener is replaced on each bind so it captures this item rather than one the
        // holder showed before.
        holder.tvStartOne.setOnClickListener(v -> onStartClick(holder, item, v));

        // Clears old tags first; without this, a recycled row would add new tags after the old
        // ones.
        holder.llTabContainerOne.removeAllViews();
        if (item.getTagList() != null) {
            // Stops after index 2, so at most three tags are shown. With 5 tags, indexes 0–2 are
            // added and the third is marked last. With fewer than three tags, none is marked last.
            for (int i = 0; i < item.getTagList().size(); i++) {
                GameTabTextView textView = new GameTabTextView(holder.itemView.getContext());
                textView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999));
                textView.setTextSize(10);
                textView.setSingleLine(true);
                textView.setText(item.getTagList().get(i).getName());
                holder.llTabContainerOne.addView(textView);
                if (i == 2) {
                    //默认展示3个标签
                    textView.setLastTab(true);
                    break;
                }
            }
        }
        // Only the first and third images are set to `TYPE_RECT`; the middle one keeps whatever
        // type it already has.
        holder.llIvOne.setType(CircleProgressImageView.TYPE_RECT);
        holder.llIvThree.setType(CircleProgressImageView.TYPE_RECT);
        // Only the first three URLs are loaded, in order, into the three image views; later
        // entries are ignored, and a view without a URL is loaded with null, which clears it.
        for (int i = 0; i < 3; i++) {
            // `getLlLogob()` must not be null, and it is read only at indexes below its size.
            String imgUrl = i < item.getLlLogob().size() ? item.getLlLogob().get(i) : null;
            if (i == 0) {
                ImageLoader2.loadImage(imgUrl, holder.llIvOne);
            } else if (i == 1) {
                ImageLoader2.loadImage(imgUrl, holder.llIvTwo);
            } else if (i == 2) {
                ImageLoader2.loadImage(imgUrl, holder.llIvThree);
            }
        }
        // The version code is passed as a string, converted with `String.valueOf`.
        holder.tvStartOne.setGameInfo(item.getApkName(),
                item.getGameId(),
                item.getAppStart(),
                item.getGameType(),
                item.getBookingGame(),
                item.getLlClassId(), String.valueOf(item.getVersionCode()));

        // The cast requires the row's context to be an `AppCompatActivity`; any other context
        // throws `ClassCastException` when the row is tapped.
        holder.itemView.setOnClickListener(v -> {
            GameDetailActivity.startDetail((AppCompatActivity) holder.itemView.getContext(), item.getGameId());

            // The event carries the game's name under the key `game_click`.
            Map<String, String> map = new HashMap<>();
            map.put("game_click", item.getName());
            StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
        });

        // The tag strip has its own listener, so taps on it are handled there and do the same as a
        // tap on the row.
        holder.llTabContainerOne.setOnClickListener(v -> {
            GameDetailActivity.startDetail((AppCompatActivity) holder.itemView.getContext(), item.getGameId());
            Map<String, String> map = new HashMap<>();
            map.put("game_click", item.getName());
            StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
        });
    }

    /**
     * The fields are package-private so the binding class can assign them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tab)
        TextView tvTab;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_iv_one)
        CircleProgressImageView llIvOne;
        @BindView(R.id.ll_iv_two)
        CircleProgressImageView llIvTwo;
        @BindView(R.id.ll_iv_three)
        CircleProgressImageView llIvThree;
        @BindView(R.id.ll_cover)
        LinearLayout llCover;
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
            // Fills every `@BindView` field; a missing or mistyped view throws here, when the
            // holder is created.
            ButterKnife.bind(this, view);
        }
    }
}
