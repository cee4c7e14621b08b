/*
 * Renders a home-feed card that stacks up to three games vertically. Each game shows an icon, an
 * optional corner mark, its name, a score, up to three tags and a start button. onCreateViewHolder
 * inflates the card and sizes it to a fraction of screen width chosen by the hideShadow flag.
 * onBindViewHolder hides all three slots and then fills one slot per non-null bean among the first
 * three. The three bind methods and their click handlers are copies that differ only in which view
 * fields they touch, and every click ends in the one ClickCallback given to the constructor.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Color;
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

import com.blankj.utilcode.util.ScreenUtils;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.DensityUtil;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import me.drakeet.multitype.ItemViewBinder;

public class HomeFindVerticalListDelegate extends ItemViewBinder<HomeFindVerListBeanWrap, HomeFindVerticalListDelegate.ViewHolder> {
    /**
     * Receives two kinds of calls: card clicks with the holder's adapter position, and
     * start-button clicks with a fixed code.
     */
    private ClickCallback<HomeGameCardBean> onItemClickListener;
    /**
     * Read only in onCreateViewHolder, so it must be set before holders are created; holders
     * already built keep the look they were made with.
     */
    private boolean hideShadow;

    public HomeFindVerticalListDelegate(ClickCallback<HomeGameCardBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HomeFindVerListBeanWrap beanWrap) {
        // Every slot starts hidden because a recycled holder may still show games from an earlier
        // bind; only the slots reached below become visible again.
        viewHolder.llFirstView.setVisibility(View.GONE);
        viewHolder.llSecondView.setVisibility(View.GONE);
        viewHolder.llThirdView.setVisibility(View.GONE);
        // The index picks the slot. For [a, null, c] the first and third slots show and the second
        // stays hidden; beans past index 2 are ignored.
        for (int i = 0; i < beanWrap.getHomeGameCardBeans().size(); i++) {
            HomeGameCardBean bean = beanWrap.getHomeGameCardBeans().get(i);
            if (bean == null) {
                continue;
            }
            switch (i) {
                case 0:
                    viewHolder.llFirstView.setVisibility(View.VISIBLE);
                    bindFirstCard(viewHolder, bean);
                    break;
                case 1:
                    viewHolder.llSecondView.setVisibility(View.VISIBLE);
                    bindSecondCard(viewHolder, bean);
                    break;
                case 2:
                    viewHolder.llThirdView.setVisibility(View.VISIBLE);
                    bindThirdCard(viewHolder, bean);
                    break;
            }
        }
    }

    /**
     * 绑定第一个数据
     */
    private void bindFirstCard(ViewHolder viewHolder, HomeGameCardBean bean) {
        // Fills slot one from the bean. bindSecondCard and bindThirdCard repeat these steps on
        // their own fields, so a change here needs the same change in both.
        ImageLoader2.load(bean.getLlLogo(), viewHolder.ivIconOne);
        // An empty or null corner hides the mark, so a recycled slot never keeps the previous
        // game's mark.
        if (!TextUtils.isEmpty(bean.getCorner())) {
            viewHolder.ivWaterMarkOne.setVisibility(View.VISIBLE);
            ImageLoader2.load(bean.getCorner(), viewHolder.ivWaterMarkOne);
        } else {
            viewHolder.ivWaterMarkOne.setVisibility(View.GONE);
        }
        String name = bean.getName();
        // Names longer than nine characters are cut to their first nine, with no ellipsis; an
        // eleven-character name keeps characters 0 to 8.
        if (name.length() > 9) {
            name = name.substring(0, 9);
        }
        viewHolder.tvGameNameOne.setText(name);
        viewHolder.tvScoreOne.setText(bean.getScore());

        // Listeners are replaced on every bind, so each lambda captures the bean currently shown
        // in this slot.
        viewHolder.tvStartOne.setOnClickListener(v -> onFirstStartClick(viewHolder, bean, v));
        viewHolder.llFirstView.setOnClickListener(v -> onFirstViewClick(bean, viewHolder, v));
        // Clearing first keeps tags from piling up when the holder is reused.
        viewHolder.llTabContainerOne.removeAllViews();
        if (bean.getTagList() != null) {
            // At most three tags are added, and the last one added is marked as last. With five
            // tags, indices 0 to 2 are added and the break after index 2 marks the third. With two
            // tags, index 1 is marked by the size check. A null or empty list adds none.
            for (int i = 0; i < bean.getTagList().size(); i++) {
                GameTabTextView tagView = new GameTabTextView(viewHolder.itemView.getContext());
                // Tag views are built anew on each bind rather than reused, so one bind creates up
                // to three views per slot.
                tagView.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_999));
                tagView.setTextSize(10);
                tagView.setSingleLine(true);
                tagView.setText(bean.getTagList().get(i).getName());
                viewHolder.llTabContainerOne.addView(tagView);
                if (i == 2) {
                    tagView.setLastTab(true);
                    break;
                }
                if (i == bean.getTagList().size() - 1) {
                    tagView.setLastTab(true);
                }
            }
        }

        // Passes the game's fields to the start button; the button's selected state is what
        // onFirstStartClick later checks.
        viewHolder.tvStartOne.setGameInfo(bean.getApkName(), bean.getGameId(), bean.getAppStart(),
                bean.getGameType(),
                bean.getBookingGame(),
                bean.getLlClassId(), String.valueOf(bean.getVersionCode()));
    }

    /**
     * Card clicks report the outer holder's adapter position, which is the same value for all
     * three slots, so the listener can tell the games apart only by the bean.
     */
    private void onFirstViewClick(HomeGameCardBean bean, ViewHolder viewHolder, View v) {
        onItemClickListener.onClick(bean, viewHolder.getAdapterPosition());
    }

    /**
     * Chooses the code sent to the listener: 1005 if the button is selected, else 1004 when
     * getBookingGame() is 1, else 1001. The selected check wins even for a booking game.
     */
    private void onFirstStartClick(ViewHolder viewHolder, HomeGameCardBean bean, View v) {
        if (viewHolder.tvStartOne.isSelected()) {
            onItemClickListener.onClick(bean, 1005);
        } else {
            if (bean.getBookingGame() == 1) {
                //预约
                onItemClickListener.onClick(bean, 1004);
            } else {
                onItemClickListener.onClick(bean, 1001);
            }
        }
    }

    /**
     * 绑定第二个数据
     */
    private void bindSecondCard(ViewHolder viewHolder, HomeGameCardBean bean) {
        ImageLoader2.load(bean.getLlLogo(), viewHolder.ivIconTwo);
        if (!TextUtils.isEmpty(bean.getCorner())) {
            viewHolder.ivWaterMarkTwo.setVisibility(View.VISIBLE);
            ImageLoader2.load(bean.getCorner(), viewHolder.ivWaterMarkTwo);
        } else {
            viewHolder.ivWaterMarkTwo.setVisibility(View.GONE);
        }
        String name = bean.getName();
        if (name.length() > 9) {
            name = name.substring(0, 9);
        }
        viewHolder.tvGameNameTwo.setText(name);
        viewHolder.tvScoreTwo.setText(bean.getScore());

        // Slot two's listeners go to its own handlers, which read tvStartTwo rather than
        // tvStartOne.
        viewHolder.tvStartTwo.setOnClickListener(v -> onSecondStartClick(viewHolder, bean, v));
        viewHolder.llSecondView.setOnClickListener(v -> onSecondViewClick(bean, viewHolder, v));
        viewHolder.llTabContainerTwo.removeAllViews();
        if (bean.getTagList() != null) {
            for (int i = 0; i < bean.getTagList().size(); i++) {
                GameTabTextView tagView = new GameTabTextView(viewHolder.itemView.getContext());
                tagView.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_999));
                tagView.setTextSize(10);
                tagView.setSingleLine(true);
                tagView.setText(bean.getTagList().get(i).getName());
                viewHolder.llTabContainerTwo.addView(tagView);
                if (i == 2) {
                    tagView.setLastTab(true);
                    break;
                }
                if (i == bean.getTagList().size() - 1) {
                    tagView.setLastTab(true);
                }
            }
        }

        viewHolder.tvStartTwo.setGameInfo(bean.getApkName(), bean.getGameId(), bean.getAppStart(),
                bean.getGameType(),
                bean.getBookingGame(),
                bean.getLlClassId(), String.valueOf(bean.getVersionCode()));
    }

    private void onSecondViewClick(HomeGameCardBean bean, ViewHolder viewHolder, View v) {
        onItemClickListener.onClick(bean, viewHolder.getAdapterPosition());
    }

    /**
     * Same code choice as onFirstStartClick, based on the second slot's button state.
     */
    private void onSecondStartClick(ViewHolder viewHolder, HomeGameCardBean bean, View v) {
        if (viewHolder.tvStartTwo.isSelected()) {
            onItemClickListener.onClick(bean, 1005);
        } else {
            if (bean.getBookingGame() == 1) {
                //预约
                onItemClickListener.onClick(bean, 1004);
            } else {
                onItemClickListener.onClick(bean, 1001);
            }
        }
    }

    private void onThirdViewClick(HomeGameCardBean bean, ViewHolder viewHolder, View v) {
        onItemClickListener.onClick(bean, viewHolder.getAdapterPosition());
    }

    /**
     * Same code choice as onFirstStartClick, based on the third slot's button state.
     */
    private void onThirdStartClick(ViewHolder viewHolder, HomeGameCardBean bean, View v) {
        if (viewHolder.tvStartThree.isSelected()) {
            onItemClickListener.onClick(bean, 1005);
        } else {
            if (bean.getBookingGame() == 1) {
                //预约
                onItemClickListener.onClick(bean, 1004);
            } else {
                onItemClickListener.onClick(bean, 1001);
            }
        }
    }

    /**
     * 绑定第三个数据
     */
    private void bindThirdCard(ViewHolder viewHolder, HomeGameCardBean bean) {
        ImageLoader2.load(bean.getLlLogo(), viewHolder.ivIconThree);
        if (!TextUtils.isEmpty(bean.getCorner())) {
            viewHolder.ivWaterMarkThree.setVisibility(View.VISIBLE);
            ImageLoader2.load(bean.getCorner(), viewHolder.ivWaterMarkThree);
        } else {
            viewHolder.ivWaterMarkThree.setVisibility(View.GONE);
        }
        String name = bean.getName();
        if (name.length() > 9) {
            name = name.substring(0, 9);
        }
        viewHolder.tvGameNameThree.setText(name);
        viewHolder.tvScoreThree.setText(bean.getScore());

        viewHolder.tvStartThree.setOnClickListener(v -> onThirdStartClick(viewHolder, bean, v));
        viewHolder.llThirdView.setOnClickListener(v -> onThirdViewClick(bean, viewHolder, v));
        viewHolder.llTabContainerThree.removeAllViews();
        if (bean.getTagList() != null) {
            for (int i = 0; i < bean.getTagList().size(); i++) {
                GameTabTextView tagView = new GameTabTextView(viewHolder.itemView.getContext());
                tagView.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_999));
                tagView.setTextSize(10);
                tagView.setSingleLine(true);
                tagView.setText(bean.getTagList().get(i).getName());
                viewHolder.llTabContainerThree.addView(tagView);
                if (i == 2) {
                    tagView.setLastTab(true);
                    break;
                }
                if (i == bean.getTagList().size() - 1) {
                    tagView.setLastTab(true);
                }
            }
        }
        viewHolder.tvStartThree.setGameInfo(bean.getApkName(), bean.getGameId(), bean.getAppStart(),
                bean.getGameType(),
                bean.getBookingGame(),
                bean.getLlClassId(), String.valueOf(bean.getVersionCode()));
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated against the parent without attaching, so the root gets layout params from the
        // RecyclerView; the cast below relies on that.
        View view = inflater.inflate(R.layout.item_main_home_find_list, parent, false);
        // Without the shadow the card gets a plain white background and uneven horizontal padding:
        // 5dp on the left and 17dp on the right.
        if (hideShadow) {
            view.setBackgroundColor(Color.WHITE);
            view.setPadding(DensityUtil.dp2px(5), 0, DensityUtil.dp2px(17), 0);
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (hideShadow) {
            // The width is a fraction of ScreenUtils.getScreenWidth(), truncated to an int. With 1080 it is 939 at 0.87
            // and 918 at 0.85.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.87);
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.85);
        }
        // Width is fixed only at creation, so a later change in screen width reaches only holders
        // created afterwards.
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    public void setHideShadow(boolean hideShadow) {
        this.hideShadow = hideShadow;
    }

    /**
     * Holds the 21 views of the three slots; the bind call in the constructor fills them through
     * HomeFindVerticalListDelegate$ViewHolder_ViewBinding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon_one)
        ImageView ivIconOne;
        @BindView(R.id.iv_game_icon_waterMark_one)
        ImageView ivWaterMarkOne;
        @BindView(R.id.iv_game_icon_waterMark_two)
        ImageView ivWaterMarkTwo;
        @BindView(R.id.iv_game_icon_waterMark_three)
        ImageView ivWaterMarkThree;
        @BindView(R.id.tv_game_name_one)
        StrokeTextView tvGameNameOne;
        @BindView(R.id.ll_tab_container_one)
        LinearLayout llTabContainerOne;
        @BindView(R.id.tv_score_one)
        TextView tvScoreOne;
        @BindView(R.id.tv_start_one)
        SwGameListBtn tvStartOne;
        @BindView(R.id.iv_icon_two)
        ImageView ivIconTwo;
        @BindView(R.id.tv_game_name_two)
        StrokeTextView tvGameNameTwo;
        @BindView(R.id.ll_tab_container_two)
        LinearLayout llTabContainerTwo;
        @BindView(R.id.tv_score_two)
        TextView tvScoreTwo;
        @BindView(R.id.tv_start_two)
        SwGameListBtn tvStartTwo;
        @BindView(R.id.iv_icon_three)
        ImageView ivIconThree;
        @BindView(R.id.tv_game_name_three)
        StrokeTextView tvGameNameThree;
        @BindView(R.id.ll_tab_container_three)
        LinearLayout llTabContainerThree;
        @BindView(R.id.tv_score_three)
        TextView tvScoreThree;
        @BindView(R.id.tv_start_three)
        SwGameListBtn tvStartThree;
        /**
         * Outer containers of the three slots. Their visibility decides which games show, and they
         * also take the whole-card clicks.
         */
        @BindView(R.id.ll_one)
        View llFirstView;
        @BindView(R.id.ll_two)
        View llSecondView;
        @BindView(R.id.ll_three)
        View llThirdView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
