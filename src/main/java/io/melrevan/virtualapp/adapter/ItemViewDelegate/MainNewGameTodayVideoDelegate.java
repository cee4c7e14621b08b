/*
 * Binds a "today new game" row that shows a video with a cover image. Each bind records the row's
 * adapter position in its bean, fills the texts, tags and start button, and loads the banner into
 * the `Control` panel's cover. It then calls `setUp` on the `VideoView` with the bean as its data.
 * Each holder's comparator decides that a view shows the playing video when the player's current
 * bean and the view's bean have the same list position. The `Control` panel shows the cover while
 * idle or complete and hides it while playing. When the player's window detaches, the holder's
 * video is paused.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import io.melrevan.virtualapp.bean.MainHomeTodayVideoBean;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.view.GameTabTextView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import org.salient.artplayer.AbsControlPanel;
import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.OnWindowDetachedListener;

public class MainNewGameTodayVideoDelegate extends ItemViewBinder<MainHomeTodayVideoBean, MainNewGameTodayVideoDelegate.ViewHolder> {

    /**
     * Static, so the value set through any instance applies to every instance of this delegate.
     */
    private static OnWindowDetachedListener windowDetachedListener;

    private ClickCallback<HomeGameCardBean> clickListener;

    public MainNewGameTodayVideoDelegate(ClickCallback<HomeGameCardBean> clickListener) {
        this.clickListener = clickListener;
    }

    public void setWindowDetachedListener(OnWindowDetachedListener windowDetachedListener) {
        // Writes the static field through `this`, replacing the listener for all instances.
        this.windowDetachedListener = windowDetachedListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_today_new_game_video, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Uses the same code rules as the three-image row: a selected button gives 1005, otherwise a
     * booking flag of 1 gives 1004, and anything else gives 1001.
     */
    private void onStartClick(ViewHolder holder, MainHomeTodayVideoBean item, View view) {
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
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeTodayVideoBean item) {
        // The comparator relies on this stored position. `getAdapterPosition` returns -1
        // (`NO_POSITION`) while the adapter has pending updates, and that value is stored
        // unchanged.
        item.setListPosition(holder.getAdapterPosition());
        holder.tvTab.setText(item.getTagStatus());
        holder.tvTime.setText(item.getDateTime());
        holder.tvTitle.setText(item.getName());
        holder.tvScoreOne.setText(item.getScore());
        holder.tvStartOne.setOnClickListener(v -> onStartClick(holder, item, v));

        // Removes the tags of the item this holder showed before.
        holder.llTabContainerOne.removeAllViews();
        if (item.getTagList() != null) {
            // At most three tags are added, and the third is marked as the last tab. For example,
            // 4 tags add indexes 0–2.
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
        holder.ivIcon.setLogo(item.getLlLogo(), item.getCorner());
        holder.tvStartOne.setGameInfo(item.getApkName(),
                item.getGameId(),
                item.getAppStart(),
                item.getGameType(),
                item.getBookingGame(),
                item.getLlClassId(), String.valueOf(item.getVersionCode()));

        // The cast holds because the holder's constructor installs a `Control` as the panel; any
        // other panel type would throw `ClassCastException` here.
        Control controller = (Control) holder.videoView.getControlPanel();
        ImageView ivCover = controller.getIvCover();
        // getIvCover returns null until init has built the cover view.
        if (ivCover != null) {
            // Reloaded on each bind so the cover shows this item's banner rather than the previous
            // one's.
            ImageLoader2.loadImage(item.getBanner(), ivCover);
        }
        // The bean passed as data is what `getData()` returns to the comparator.
        holder.videoView.setUp(item.getVideoUrl(), VideoView.WindowType.LIST, item, false);

        // Opens the detail screen, which requires the context to be an `AppCompatActivity`, and
        // logs the click with the game's name.
        holder.itemView.setOnClickListener(v -> {
            GameDetailActivity.startDetail((AppCompatActivity) holder.itemView.getContext(), item.getGameId());
            Map<String, String> map = new HashMap<>();
            map.put("game_click", item.getName());
            StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
        });
    }

    /**
     * Control panel whose only content is a cover image filling the panel; onStateIdle and
     * onStateComplete show the cover, and onStatePlaying hides it.
     */
    public class Control extends AbsControlPanel {

        /**
         * Set in `init`; the state callbacks below use it without a null check.
         */
        private ImageView coverImage;

        public Control(Context context) {
            // The one- and two-argument constructors pass null attrs and a zero style down to the
            // three-argument one.
            this(context, null);
        }

        public Control(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public Control(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected int getResourceId() {
            // No layout resource is supplied; `init` builds the panel's only child in code.
            return 0;
        }

        @Override
        protected void init(Context context) {
            // MATCH_PARENT on both sides, and FIT_XY stretches the banner to the panel
            // without keeping its aspect ratio.
            coverImage = new ImageView(context);
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(coverImage, params);
        }

        @Override
        public void onStateIdle() {
            super.onStateIdle();
            // An idle row shows the banner instead of an empty player.
            coverImage.setVisibility(VISIBLE);
        }

        public ImageView getIvCover() {
            return coverImage;
        }

        @Override
        public void onStatePlaying() {
            super.onStatePlaying();
            // The cover is hidden so that the playing video is visible.
            coverImage.setVisibility(GONE);
        }

        @Override
        public void onStateComplete() {
            super.onStateComplete();
            // The cover returns once playback completes. Looping is turned off in the holder, so a
            // completion is reached.
            coverImage.setVisibility(VISIBLE);
        }

        @Override
        public void onOrientationChanged(int orientation) {

        }

    }

    /**
     * An inner, non-static class, so each holder is tied to a delegate instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tab)
        TextView tvTab;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.salientVideoView)
        VideoView videoView;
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

        /**
         * A reference is kept in this field, besides the one passed to `setComparator`.
         */
        private org.salient.artplayer.Comparator comparator;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Each holder gets its own `Control`; the cast in `onBindViewHolder` depends on this.
            videoView.setControlPanel(new Control(view.getContext()));
            // Sets looping on the shared player manager each time a holder is built, so every
            // video played through it stops at the end.
            MediaPlayerManager.instance().setLooping(false);
            // A view matches the playing video when both hold beans at the same list position
            comparator = new org.salient.artplayer.Comparator() {
                @Override
                public boolean compare(VideoView videoView) {
                    // Any exception is printed and treated as no match.
                    try {
                        Object current = MediaPlayerManager.instance().getCurrentData();
                        if (current == null || videoView == null) {
                            return false;
                        }
                        Object target = videoView.getData();
                        if (target == null) {
                            return false;
                        }
                        // Data of any other type never matches, even at the same position.
                        if (!(current instanceof MainHomeTodayVideoBean) || !(target instanceof MainHomeTodayVideoBean)) {
                            return false;
                        }
                        MainHomeTodayVideoBean currentBean = (MainHomeTodayVideoBean) current;
                        MainHomeTodayVideoBean targetBean = (MainHomeTodayVideoBean) target;
                        // Compares positions rather than identity, so a fresh bean bound at the
                        // same position still matches. For example, the current bean at position 3
                        // matches a view whose bean is at 3, but not one at 4.
                        return currentBean.getListPosition() == targetBean.getListPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };
            videoView.setComparator(comparator);
            // Each holder registers its own listener, which pauses that holder's `videoView`.
            videoView.setOnWindowDetachedListener(detachedView -> {
                onWindowDetached(detachedView);
            });
        }

        private void onWindowDetached(VideoView detachedView) {
            videoView.pause();
        }
    }
}
