/*
 * Draws a full-width game row: an icon with an optional corner badge, the name, the score, up to
 * three tag chips and a start button. Taps on the row and on the start button go to one click
 * callback. A fixed number in the position argument tells which action was chosen. The side margin
 * is applied when a row view is created, so setMargin has to be called before the list creates its
 * holders. Each bind resets every view it uses, because holders are recycled across games.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

public class MainHomeVerCommonDelegate extends ItemViewBinder<HomeGameCardBean, MainHomeVerCommonDelegate.ViewHolder> {

    /**
     * Called on taps without null checks, so it must be set.
     */
    private ClickCallback<HomeGameCardBean> itemClickListener;

    /**
     * The side margin in pixels; it is 0 until setMargin is called.
     */
    private int margin;

    public MainHomeVerCommonDelegate(ClickCallback<HomeGameCardBean> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainHomeVerCommonDelegate.ViewHolder holder, @NonNull HomeGameCardBean item) {
        ImageLoader2.load(item.getLlLogo(), holder.ivAvatar);
        if (!TextUtils.isEmpty(item.getCorner())) {
            holder.ivGameIconWaterMark.setVisibility(View.VISIBLE);
            ImageLoader2.load(item.getCorner(), holder.ivGameIconWaterMark);
        } else {
            holder.ivGameIconWaterMark.setVisibility(View.GONE);
        }

        holder.tvScore.setText(item.getScore());
        // The end margin and ellipsize mode are set on every bind. They keep 7dp after the name
        // and end a truncated name with an ellipsis.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.tvGameName.getLayoutParams();
        layoutParams.setMarginEnd(DensityUtil.dp2px(7.0F));
        holder.tvGameName.setLayoutParams(layoutParams);
        holder.tvGameName.setEllipsize(TextUtils.TruncateAt.END);
        holder.tvGameName.setText(item.getName());

        holder.itemView.setOnClickListener(view -> onCardClick(item, view));
        holder.tvStart.setOnClickListener(view -> onStartClick(holder, item, view));

        // Cleared first so that chips from a recycled row do not pile up.
        holder.llTabContainerThree.removeAllViews();
        if (item.getTagList() != null) {
            // Shows at most three chips and flags the last one shown with setLastTab. With five
            // tags, chips 0 to 2 are added and the break at index 2 flags the third. With two
            // tags, index 1 is the end of the list and gets flagged.
            for (int i = 0; i < item.getTagList().size(); i++) {
                GameTabTextView tabTextView = new GameTabTextView(holder.itemView.getContext());
                tabTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999));
                tabTextView.setTextSize(10f);
                tabTextView.setSingleLine(true);
                tabTextView.setText(item.getTagList().get(i).getName());

                holder.llTabContainerThree.addView(tabTextView);

                if (i == 2) {
                    tabTextView.setLastTab(true);
                    break;
                }
                if (i == item.getTagList().size() - 1) {
                    tabTextView.setLastTab(true);
                }
            }
        }

        // Passes the version code as a String, so 105 becomes "105".
        holder.tvStart.setGameInfo(item.getApkName(), item.getGameId(), item.getAppStart(), item.getGameType(), item.getBookingGame(), item.getLlClassId() ,String.valueOf(item.getVersionCode()));
    }

    /**
     * Reports a card tap with the fixed value 1000 in place of an adapter position.
     */
    private void onCardClick(HomeGameCardBean data, View view) {
        itemClickListener.onClick(data, 1000);
    }

    /**
     * Chooses the value sent to the callback. A selected start button sends 1005. Otherwise
     * bookingGame == 1 sends 1004 and any other value sends 1001; for example, an unselected
     * button with bookingGame 0 sends 1001.
     */
    private void onStartClick(MainHomeVerCommonDelegate.ViewHolder viewHolder, HomeGameCardBean data, View view) {
        if (viewHolder.tvStart.isSelected()) {
            itemClickListener.onClick(data, 1005);
        } else {
            if (data.getBookingGame() == 1) {
                itemClickListener.onClick(data, 1004);
            } else {
                itemClickListener.onClick(data, 1001);
            }
        }
    }

    @NonNull
    @Override
    protected MainHomeVerCommonDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_main_home_ver_common, parent, false);
        // Inflating with the parent but not attaching to it gives the root layout params made by
        // that parent. The cast needs them to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        // Both sides get the same margin. Holders created before a later setMargin call keep the
        // old value.
        layoutParams.leftMargin = layoutParams.rightMargin = margin;
        return new ViewHolder(root);
    }

    /**
     * Takes a value in dp and stores it in pixels through DensityUtil.dp2px.
     */
    public void setMargin(int dpMargin) {
        margin = DensityUtil.dp2px(dpMargin);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleProgressImageView ivAvatar;
        @BindView(R.id.iv_game_icon_waterMark)
        CircleProgressImageView ivGameIconWaterMark;
        @BindView(R.id.tv_game_name)
        StrokeTextView tvGameName;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.tv_play_time)
        TextView tvPlayTime;
        @BindView(R.id.ll_tab_container_three)
        LinearLayout llTabContainerThree;
        @BindView(R.id.tv_start)
        SwGameListBtn tvStart;

        ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, itemView);
        }
    }
}
