/*
 * Renders the header block for the top three ranked games held in one RankTopList, and forwards
 * taps to a ClickCallback. onBindViewHolder walks item.mList and fills slot 0, 1 or 2 with an
 * icon, a name clipped to six characters and a start label; entries past index 2 are ignored. It
 * then wires icon and start listeners for every slot. Each listener calls a slot-specific method
 * that reads the same index of mList at tap time. That method reports code 1000 for an icon tap,
 * or 1001, 1004 or 1005 for a start tap. The start label and the start code both come from the
 * booking flag plus GameReservationManager's booked check.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.RankTopList;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.utils.GameStatusUtil;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 排行榜前三名
 */

public class RankGameTopViewDelegate extends ItemViewBinder<RankTopList, RankGameTopViewDelegate.ViewHolder> {
    /**
     * One callback shared by all six click targets of the header.
     */
    private ClickCallback<HomeGameBean> listener;

    public RankGameTopViewDelegate(ClickCallback<HomeGameBean> onItemClickListener) {
        listener = onItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_main_rank_head, parent, false);
        return new ViewHolder(v);
    }

    private void onTopGameIconClick(RankTopList data, View v) {
        // mList must hold at least one entry for get(0) to return. A null entry at index 0 makes
        // the tap do nothing.
        if (data.mList.get(0) != null) {
            HomeGameBean item = data.mList.get(0);
            listener.onClick(item, 1000);
        }
    }

    private void onTopGameStartClick(RankTopList data, View v) {
        if (data.mList.get(0) != null) {
            HomeGameBean item = data.mList.get(0);
            // Booking flag 1 with the game already booked sends 1005, booking flag 1 without a
            // booking sends 1004, and any other flag sends 1001. For example, flag 1 with
            // isBookedGame false sends 1004.
            if (item.getBookingGame() == 1) {
                //预约
                if (GameReservationManager.getInstance().isBookedGame(item.getId())) {
                    listener.onClick(item, 1005);
                } else {
                    listener.onClick(item, 1004);
                }
            } else {
                listener.onClick(item, 1001);
            }
        }
    }

    private void onSecondGameIconClick(RankTopList data, View v) {
        // Same as the first slot but for index 1, so mList must hold at least two entries.
        if (data.mList.get(1) != null) {
            HomeGameBean item = data.mList.get(1);
            listener.onClick(item, 1000);
        }
    }

    private void onSecondGameStartClick(RankTopList data, View v) {
        if (data.mList.get(1) != null) {
            HomeGameBean item = data.mList.get(1);
            // Same code choice as the first slot's start tap.
            if (item.getBookingGame() == 1) {
                //预约
                if (GameReservationManager.getInstance().isBookedGame(item.getId())) {
                    listener.onClick(item, 1005);
                } else {
                    listener.onClick(item, 1004);
                }
            } else {
                listener.onClick(item, 1001);
            }
        }
    }

    private void onThirdGameIconClick(RankTopList data, View v) {
        // Same as the first slot but for index 2, so mList must hold at least three entries.
        if (data.mList.get(2) != null) {
            HomeGameBean item = data.mList.get(2);
            listener.onClick(item, 1000);
        }
    }

    private void onThirdGameStartClick(RankTopList data, View v) {
        if (data.mList.get(2) != null) {
            HomeGameBean item = data.mList.get(2);
            // Same code choice as the first slot's start tap.
            if (item.getBookingGame() == 1) {
                //预约
                if (GameReservationManager.getInstance().isBookedGame(item.getId())) {
                    listener.onClick(item, 1005);
                } else {
                    listener.onClick(item, 1004);
                }
            } else {
                listener.onClick(item, 1001);
            }
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RankTopList item) {
        //设置数据
        for (int i = 0; i < item.mList.size(); i++) {
            HomeGameBean homeGameBean = item.mList.get(i);
            String gameName = homeGameBean.getName();
            // Names longer than six characters are cut to their first six with no ellipsis. An
            // eight-character name shows six characters, and a name of six or fewer is unchanged.
            if (gameName.length() > 6) {
                gameName = homeGameBean.getName().substring(0, 6);
            }
            if (i == 0) {
                ImageLoader2.display(homeGameBean.getLlLogo(), holder.ivTopGameIcon);
                holder.tvTopGameName.setText(gameName);
                // Label rule, repeated for each slot: a booked game shows "已预约", a bookable game
                // not yet booked shows "预约", and any other game shows GameStatusUtil's status
                // text.
                if (homeGameBean.getBookingGame() == 1) {
                    //预约
                    if (GameReservationManager.getInstance().isBookedGame(homeGameBean.getId())) {
                        holder.tvTopGameStart.setText("已预约");
                    } else {
                        holder.tvTopGameStart.setText("预约");
                    }
                } else {
                    holder.tvTopGameStart.setText(GameStatusUtil.getGameStatusText(homeGameBean));
                }
            } else if (i == 1) {
                ImageLoader2.display(homeGameBean.getLlLogo(), holder.ivSecondGameIcon);
                holder.tvSecondGameName.setText(gameName);
                if (homeGameBean.getBookingGame() == 1) {
                    //预约
                    if (GameReservationManager.getInstance().isBookedGame(homeGameBean.getId())) {
                        holder.tvSecondGameStart.setText("已预约");
                    } else {
                        holder.tvSecondGameStart.setText("预约");
                    }
                } else {
                    holder.tvSecondGameStart.setText(GameStatusUtil.getGameStatusText(homeGameBean));
                }
            } else if (i == 2) {
                ImageLoader2.display(homeGameBean.getLlLogo(), holder.ivThirdGameIcon);
                holder.tvThirdGameName.setText(gameName);
                if (homeGameBean.getBookingGame() == 1) {
                    //预约
                    if (GameReservationManager.getInstance().isBookedGame(homeGameBean.getId())) {
                        holder.tvThirdGameStart.setText("已预约");
                    } else {
                        holder.tvThirdGameStart.setText("预约");
                    }
                } else {
                    holder.tvThirdGameStart.setText(GameStatusUtil.getGameStatusText(homeGameBean));
                }
            }
        }

        // The lambdas capture the RankTopList itself, so each click method reads mList as it is at
        // tap time.
        holder.ivSecondGameIcon.setOnClickListener(view -> onSecondGameIconClick(item, view));
        holder.tvSecondGameStart.setOnClickListener(view -> onSecondGameStartClick(item, view));
        holder.ivTopGameIcon.setOnClickListener(view -> onTopGameIconClick(item, view));
        holder.tvTopGameStart.setOnClickListener(view -> onTopGameStartClick(item, view));
        holder.ivThirdGameIcon.setOnClickListener(view -> onThirdGameIconClick(item, view));
        holder.tvThirdGameStart.setOnClickListener(view -> onThirdGameStartClick(item, view));
    }


    /**
     * Three identical slots, each made of an icon, a name and a start label, bound by index in
     * onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_top_game_icon)
        ImageView ivTopGameIcon;
        @BindView(R.id.tv_top_game_name)
        StrokeTextView tvTopGameName;
        @BindView(R.id.tv_top_game_start)
        StrokeTextView tvTopGameStart;
        @BindView(R.id.iv_second_game_icon)
        ImageView ivSecondGameIcon;
        @BindView(R.id.tv_second_game_name)
        StrokeTextView tvSecondGameName;
        @BindView(R.id.tv_second_game_start)
        StrokeTextView tvSecondGameStart;
        @BindView(R.id.iv_third_game_icon)
        ImageView ivThirdGameIcon;
        @BindView(R.id.tv_third_game_name)
        StrokeTextView tvThirdGameName;
        @BindView(R.id.tv_third_game_start)
        StrokeTextView tvThirdGameStart;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
