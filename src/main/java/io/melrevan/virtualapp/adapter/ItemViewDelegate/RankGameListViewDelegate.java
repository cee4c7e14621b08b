/*
 * Renders one ordinary ranked game row in a MultiType list and turns taps into ClickCallback
 * events tagged with action codes. onCreateViewHolder inflates the row, and the ViewHolder binds
 * its widgets through ButterKnife. onBindViewHolder fills in the logo, corner badge, rank number
 * or medal, score, name, up to three tags and the start button, then wires two listeners that
 * route to onItemClick and onStartClick. The single listener passed to the constructor is shared
 * by every row. It receives the bound HomeGameBean with code 1000 for a row tap, or 1001, 1004 or
 * 1005 for a start-button tap.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 排行榜普通游戏
 */

public class RankGameListViewDelegate extends ItemViewBinder<HomeGameBean, RankGameListViewDelegate.ViewHolder> {
    /**
     * Shared by all rows and called on every tap without a null check, so the constructor argument
     * must not be null.
     */
    private ClickCallback<HomeGameBean> listener;

    public RankGameListViewDelegate(ClickCallback<HomeGameBean> onItemClickListener) {
        listener = onItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_main_rank_list, parent, false);
        return new ViewHolder(v);
    }

    private void onItemClick(HomeGameBean data, View v) {
        // A tap anywhere on the row reports code 1000, independent of the game's state.
        listener.onClick(data, 1000);
    }

    private void onStartClick(ViewHolder holder, HomeGameBean data, View v) {
        // The button's selected state is checked first and always yields 1005. Otherwise a booking
        // flag of 1 yields 1004 and any other value yields 1001. For example, an unselected button
        // with getBookingGame() 0 sends 1001.
        if (holder.tvStart.isSelected()) {
            listener.onClick(data, 1005);
        } else {
            if (data.getBookingGame() == 1) {
                //预约
                listener.onClick(data, 1004);
            } else {
                listener.onClick(data, 1001);
            }
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        //设置数据
        ImageLoader2.display(item.getLlLogo(), holder.ivAvatar);
        // The badge is hidden explicitly when there is no corner image, because a recycled holder
        // may still be VISIBLE from an earlier item.
        if (!TextUtils.isEmpty(item.getCorner())) {
            holder.ivWaterMark.setVisibility(View.VISIBLE);
            ImageLoader2.display(item.getCorner(), holder.ivWaterMark);
        } else {
            holder.ivWaterMark.setVisibility(View.GONE);
        }

        // The game's own rank when the list gives one, else its adapter position + 1.
        int pos = holder.getAdapterPosition();
        // For example, getRank() 0 at adapter position 4 shows 5, while getRank() 7 shows 7 at any
        // position.
        int rank = item.getRank() > 0 ? item.getRank() : pos + 1;
        holder.tvRank.setText(String.valueOf(rank));
        holder.tvScore.setText(item.getScore());

        // Ranks 1 to 3 show a medal drawable instead of the number. isIconShow later swaps which
        // of tvRank and ivRank is visible, so rank 2 shows bz_rank_second and hides tvRank, and
        // rank 4 shows "4" and hides ivRank.
        boolean isIconShow = true;
        if (rank == 1) {
            holder.ivRank.setImageResource(R.drawable.bz_rank_first);
        } else if (rank == 2) {
            holder.ivRank.setImageResource(R.drawable.bz_rank_second);
        } else if (rank == 3) {
            holder.ivRank.setImageResource(R.drawable.bz_rank_third);
        } else {
            isIconShow = false;
        }
        // The cast requires the name view's parent layout to give it MarginLayoutParams. The 7dp
        // end margin and end ellipsis are reapplied on every bind.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.tvGameName.getLayoutParams();
        layoutParams.setMarginEnd(DensityUtil.dp2px(7.0F));
        holder.tvGameName.setLayoutParams(layoutParams);
        holder.tvGameName.setEllipsize(TextUtils.TruncateAt.END);
        String gameName = item.getName();
        holder.tvGameName.setText(gameName);
        holder.tvRank.setVisibility(isIconShow ? View.GONE : View.VISIBLE);
        holder.ivRank.setVisibility(isIconShow ? View.VISIBLE : View.GONE);

        // Both listeners are replaced on each bind, so a recycled view captures the current item
        // and holder instead of the previous ones.
        holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        holder.tvStart.setOnClickListener(view -> onStartClick(holder, item, view));
        // The container is emptied first; without this, a recycled row would keep the tag views of
        // the item it showed before.
        holder.tabLinearLayout.removeAllViews();
        if (item.getTagList() != null) {
            for (int i = 0; i < item.getTagList().size(); i++) {
                GameTabTextView gameTabTextView = new GameTabTextView(holder.itemView.getContext());
                gameTabTextView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999));
                gameTabTextView.setTextSize(10);
                gameTabTextView.setSingleLine(true);
                gameTabTextView.setText(item.getTagList().get(i).getName());
                holder.tabLinearLayout.addView(gameTabTextView);
                // The loop stops after the third tag (i == 2) and marks it as last. A list of five
                // tags shows three, and a list of two marks none as last.
                if (i == 2) {
                    gameTabTextView.setLastTab(true);
                    break;
                }
            }
        }
        holder.tvStart.setGameInfo(item.getApkName(), item.getId(),
                item.getAppStart(), item.getGameType(), item.getBookingGame(), item.getClassType(), item.getVersionCode());
    }


    /**
     * The widget fields are filled by RankGameListViewDelegate$ViewHolder_ViewBinding when the
     * constructor calls ButterKnife.bind. The returned Unbinder is not kept, so the fields stay
     * bound for the holder's lifetime.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_rank)
        StrokeTextView tvRank;
        @BindView(R.id.iv_rank)
        ImageView ivRank;
        @BindView(R.id.iv_avatar)
        CircleProgressImageView ivAvatar;
        @BindView(R.id.tv_game_name)
        StrokeTextView tvGameName;
        @BindView(R.id.tv_start)
        SwGameListBtn tvStart;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.ll_tab_container_three)
        LinearLayout tabLinearLayout;
        @BindView(R.id.iv_game_icon_waterMark)
        ImageView ivWaterMark;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
