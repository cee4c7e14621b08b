/*
 * Fills the top section of a game detail page from one GameDetailBean inside a RecyclerView row:
 * menu collections in rows of three, a horizontal picture wall, the feature and description texts,
 * tag chips, notice rows and a benefit area with a coupon and a gift. Each ViewHolder builds its
 * two inner adapters once, and onBindViewHolder only swaps their items and rewrites the other
 * views. The description width and its expanded state are kept on the binder, not the holder, so
 * every holder it binds shares them. Clicks open activities, post EventBus events or send a
 * request to the server.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.DensityUtil;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailMenuWrap;
import io.melrevan.virtualapp.bean.GameDetailNoticeBean;
import io.melrevan.virtualapp.bean.GameIntroductionBenefitBean;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.MyGameMenuCollectBean;
import io.melrevan.virtualapp.bean.event.GameDetailJumpBenefitEvent;
import io.melrevan.virtualapp.bean.event.GameDetailShowGiftDialogEvent;
import io.melrevan.virtualapp.gameform.EditOrCreateNewGameFormActivity;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.common.CommonCategoryGameActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.ui.record.VideoActiveActivity;
import io.melrevan.virtualapp.utils.TextLinkUtils;
import io.melrevan.virtualapp.utils.DrawableUtil;
import io.melrevan.virtualapp.utils.SpUtil;
import io.melrevan.virtualapp.view.GameDetailExpandableTextView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class GameIntroductTopDelegate extends ItemViewBinder<GameDetailBean, GameIntroductTopDelegate.ViewHolder> {

    /**
     * Menu entries per row in splitMenuRows.
     */
    private static final int SPAN_LIMIT = 3;
    /**
     * Width of the description view as measured after its first layout. A value of 0 means it has
     * not been measured yet, which makes onBindViewHolder defer to bindDescription. If the
     * measurement itself returns 0, the next bind measures again.
     */
    private int measuredDescWidth = 0;
    /**
     * Whether the description was last opened or closed. The callback set in onBindViewHolder
     * writes it, and a later bind that uses the cached width replays it with open().
     */
    private boolean descExpanded;

    /**
     * Holds the row's views and the two nested lists. Its adapters and layout managers are made
     * once here and reused for every item bound to the holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_feature)
        ImageView imgFeature;
        @BindView(R.id.tv_game_feature)
        GameDetailExpandableTextView tvGameFeature;
        @BindView(R.id.game_feature_ly)
        RelativeLayout gameFeatureLy;
        @BindView(R.id.rv_game_image)
        RecyclerView rvGameImage;
        @BindView(R.id.rv_game_menu)
        RecyclerView rvGameMenu;
        @BindView(R.id.ll_tab_container)
        LinearLayout llTabContainer;
        @BindView(R.id.tv_game_des)
        GameDetailExpandableTextView tvGameDes;
        @BindView(R.id.tv_permission_des)
        TextView tvPermissionDes;
        @BindView(R.id.tv_privacy_des)
        TextView tvPrivacyDes;
        @BindView(R.id.tv_recommend)
        StrokeTextView tvGameMenuRecommend;
        @BindView(R.id.ll_game_menu)
        LinearLayout llGameMenu;
        @BindView(R.id.ll_game_association)
        LinearLayout llGameAssociation;
        @BindView(R.id.tv_develop_name)
        TextView mDevelopName;
        @BindView(R.id.tv_update_time)
        TextView mUpdateTime;
        @BindView(R.id.tv_feedback)
        TextView mFeedback;
        @BindView(R.id.tv_age_tip)
        TextView mAgeTip;
        @BindView(R.id.view_stub_benefit)
        View mBenefitView;

        /**
         * Kept so that each bind can hand the current picture wall to the delegate that draws the
         * images.
         */
        public GameDetailImageViewDelegate imageDelegate;

        ViewHolder(View view) {
            super(view);
            // Must run first, because it fills the annotated fields that every following line
            // reads.
            ButterKnife.bind(this, view);
            MultiTypeAdapter imageAdapter = new MultiTypeAdapter();
            imageDelegate = new GameDetailImageViewDelegate((bean, position) -> {
            });
            imageAdapter.register(GameDetailBean.PictureWallBean.ListBean.class, imageDelegate);
            rvGameImage.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false) {
                @Override
                protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
                    // Index 1 is the end side, so about 300dp of images beyond the visible edge
                    // are laid out before scrolling reaches them. The start-side value is left as
                    // passed in.
                    extraLayoutSpace[1] = SizeUtils.dp2px(300);
                }
            });
            // Keeps up to 10 scrolled-off image views ready to reattach without rebinding.
            rvGameImage.setItemViewCacheSize(10);
            rvGameImage.setAdapter(imageAdapter);

            MultiTypeAdapter menuAdapter = new MultiTypeAdapter();
            // Each entry is one row of up to three collections built by splitMenuRows, and a click
            // opens that collection's detail page. The row's context must be an AppCompatActivity,
            // or the cast throws ClassCastException.
            menuAdapter.register(GameDetailMenuWrap.class, new GameDetailMenuVerticalListDelegate((bean, position) ->
                    GameMenuDetailActivity.start((AppCompatActivity) view.getContext(), bean.getId())));
            rvGameMenu.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
            // Declares that adapter changes do not alter the list's own size, letting RecyclerView
            // skip a full relayout on item updates.
            rvGameMenu.setHasFixedSize(true);
            rvGameMenu.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            rvGameMenu.setAdapter(menuAdapter);
        }

    }


    /**
     * Cuts the wrapped collection list into consecutive rows of SPAN_LIMIT entries, with rows
     * computed as ceil(size / 3). For 7 entries rows is 3: the first two rows hold indexes 0–2 and
     * 3–5, and in the third row index 7 reaches the size, so the partial row [6] is added and the
     * list returned early. For 6 entries both rows fill and the loop ends normally; for 0 entries
     * no row is made and the result is empty.
     */
    private List<GameDetailMenuWrap> splitMenuRows(GameDetailMenuWrap item) {
        List<GameDetailMenuWrap> collectWraps = new ArrayList<>();
        int rows = (int) Math.ceil(item.getMyGameMenuCollectBeans().size() / (float) SPAN_LIMIT);
        for (int i = 0; i < rows; i++) {
            List<MyGameMenuCollectBean> collectBeans = new ArrayList<>();
            for (int j = i * SPAN_LIMIT; j < (i + 1) * SPAN_LIMIT; j++) {
                if (j >= item.getMyGameMenuCollectBeans().size()) {
                    // A partial row can only be the last one, so it is saved and the method ends
                    // here.
                    collectWraps.add(new GameDetailMenuWrap(collectBeans));
                    return collectWraps;
                }
                collectBeans.add(item.getMyGameMenuCollectBeans().get(j));
            }
            collectWraps.add(new GameDetailMenuWrap(collectBeans));
        }
        return collectWraps;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull GameDetailBean item) {
        // Menus are shown only for a non-empty list, else hidden; the null and size checks also
        // keep splitMenuRows from throwing.
        if (viewHolder.rvGameMenu.getAdapter() != null && item.getMyGameMenuCollectBeans() != null &&
                item.getMyGameMenuCollectBeans().size() > 0) {
            viewHolder.llGameMenu.setVisibility(View.VISIBLE);
            viewHolder.rvGameMenu.setVisibility(View.VISIBLE);
            // The full list is wrapped only so splitMenuRows can read it back and cut it into rows
            // for the horizontal menu list.
            List<GameDetailMenuWrap> menuRows = splitMenuRows(new GameDetailMenuWrap(item.getMyGameMenuCollectBeans()));
            MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) viewHolder.rvGameMenu.getAdapter();
            multiTypeAdapter.setItems(menuRows);
            // Redraws the menu list, since its items were replaced wholesale.
            viewHolder.rvGameMenu.getAdapter().notifyDataSetChanged();
        } else {
            viewHolder.llGameMenu.setVisibility(View.GONE);
        }
        // getPictureWall() is read without a null check, so the bean must carry a picture wall.
        // When only its inner list is null, this block is skipped.
        if (viewHolder.rvGameImage.getAdapter() != null && item.getPictureWall().getList() != null) {
            if (viewHolder.imageDelegate != null) {
                // The delegate receives the whole wall, while the adapter below receives only its
                // list.
                viewHolder.imageDelegate.setPictureWall(item.getPictureWall());
            }
            MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) viewHolder.rvGameImage.getAdapter();
            multiTypeAdapter.setItems(item.getPictureWall().getList());
            viewHolder.rvGameImage.getAdapter().notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(item.getFeature())) {
            viewHolder.gameFeatureLy.setVisibility(View.VISIBLE);
            // Posted so it runs after layout, when getMeasuredWidth reports the real width that
            // initWidth needs before the text is set. A direct call on a fresh row could read 0.
            viewHolder.tvGameFeature.post(() -> {
                if (viewHolder.tvGameFeature != null) {
                    int featureWidth = viewHolder.tvGameFeature.getMeasuredWidth();
                    viewHolder.tvGameFeature.initWidth(featureWidth);
                    // Up to 10 lines are shown before the feature text collapses, against 2 for
                    // the description.
                    viewHolder.tvGameFeature.setMaxLines(10);
                    viewHolder.tvGameFeature.setHasAnimation(true);
                    viewHolder.tvGameFeature.setCloseInNewLine(false);
                    viewHolder.tvGameFeature.setTextColor(Color.parseColor("#333333"));
                    // A transparent highlight avoids a coloured flash when a link in the text is
                    // tapped.
                    viewHolder.tvGameFeature.setHighlightColor(viewHolder.tvGameFeature.getContext().
                            getResources().getColor(android.R.color.transparent));

                    // The game's own QQ code wins; when it is empty, the value held in config
                    // entry 1022 is used instead.
                    String qqCode = TextUtils.isEmpty(item.getQqLinkCode()) ? ConfigManager.getInstance().getConfig(1022) :
                            item.getQqLinkCode();
                    CharSequence span = TextLinkUtils.addQqLink(viewHolder.tvGameFeature,
                            item.getFeature(), qqCode);
                    // Links are formatted on the text that already carries the QQ link, so both
                    // kinds end up in one CharSequence.
                    span = TextLinkUtils.formatLinks(viewHolder.tvGameFeature, span);

                    // Set last, after width, line limit and colors are in place.
                    viewHolder.tvGameFeature.setOriginalText(span);
                }
            });
        }

        viewHolder.mAgeTip.setText("游戏适龄: " + item.getSuitableAge());
        // Opens the age-rating page with the bean's URL as its content; the type and title are
        // passed as strings.
        viewHolder.mAgeTip.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("active_type", "1");
            bundle.putString("active_title", "游戏适龄");
            bundle.putString("active_content", item.getSuitableAgeUrl());
            IntentUtils.startActivityWithBundle((AppCompatActivity) viewHolder.itemView.getContext(), VideoActiveActivity.class, bundle);
        });
        // Feedback opens with flag 1, the game's id as a string and its name.
        viewHolder.mFeedback.setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            map.put("flag", 1);
            map.put("game_id", String.valueOf(item.getId()));
            map.put("game_name", item.getName());
            IntentUtils.startActivityWithMap((AppCompatActivity) viewHolder.itemView.getContext(), FeedBackActivity.class, map);
        });
        // The first bind waits for layout and records the width. Later binds set the text at once
        // from the cached width, with the same style, as the holder may be a new one.
        if (measuredDescWidth == 0) {
            // bindDescription measures the laid-out width and caches it for the binds that follow.
            viewHolder.tvGameDes.post(() -> bindDescription(viewHolder, item));
        } else {
            viewHolder.tvGameDes.initWidth(measuredDescWidth);
            viewHolder.tvGameDes.setMaxLines(2);
            viewHolder.tvGameDes.setHasAnimation(true);
            viewHolder.tvGameDes.setCloseInNewLine(false);
            viewHolder.tvGameDes.setTextColor(Color.parseColor("#333333"));
            viewHolder.tvGameDes.setOriginalText(item.getLlJie());
            // Replays an expansion recorded on the binder, so a rebound or recycled row keeps the
            // description open.
            if (descExpanded) {
                viewHolder.tvGameDes.open();
            }
        }

        // Cleared first so that rebinding a reused holder does not stack a second set of tag
        // chips.
        viewHolder.llTabContainer.removeAllViews();
        if (item.getTagList() != null) {
            for (int i = 0; i < item.getTagList().size(); i++) {
                // Inflated against the container for its layout params but not attached; it is
                // added below once filled.
                TextView textView = (TextView) LayoutInflater.from(viewHolder.itemView.getContext())
                        .inflate(R.layout.view_detail_tab_textview, viewHolder.llTabContainer, false);
                if (textView != null) {
                    GameDetailBean.TagListBean tagListBean = item.getTagList().get(i);
                    textView.setText(tagListBean.getName());
                    // A tag opens its category list with type 0 and the tag's id and name.
                    textView.setOnClickListener(v -> {
                        Map<String, Object> objectMap = new HashMap<>();
                        objectMap.put("type", 0);
                        objectMap.put("id", tagListBean.getId());
                        objectMap.put("name", tagListBean.getName());
                        IntentUtils.startActivityWithMap((AppCompatActivity) viewHolder.itemView.getContext(), CommonCategoryGameActivity.class, objectMap);
                    });
                    viewHolder.llTabContainer.addView(textView);
                }
            }
        }
        if (item.getGameDetailNoticeBeans() != null && item.getGameDetailNoticeBeans().size() > 0) {
            viewHolder.llGameAssociation.setVisibility(View.VISIBLE);
            // Cleared so that a rebind does not duplicate notice rows.
            viewHolder.llGameAssociation.removeAllViews();
            for (GameDetailNoticeBean detailNoticeBean : item.getGameDetailNoticeBeans()) {
                View noticeView = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.view_game_detail_notice, viewHolder.llGameAssociation, false);
                TextView tv_type = noticeView.findViewById(R.id.tv_type);
                tv_type.setText(detailNoticeBean.getTypeName());
                String typeColor = detailNoticeBean.getTypeColor(); // 文本
                String bgcolor = detailNoticeBean.getBgColor(); // 背景
                // Only values starting with '#' are parsed. A malformed one still makes parseColor
                // throw, which is caught and logged, leaving the layout's color.
                if (!TextUtils.isEmpty(typeColor) && typeColor.startsWith("#")) {
                    try {
                        tv_type.setTextColor(Color.parseColor(detailNoticeBean.getTypeColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(bgcolor) && bgcolor.startsWith("#")) {
                    try {
                        // The background is a rounded shape in the bean's color with 6dp corners.
                        tv_type.setBackgroundDrawable(DrawableUtil.createRoundDrawable(Color.parseColor(bgcolor), DensityUtil.dp2px(6f)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                TextView tv_content = noticeView.findViewById(R.id.tv_game_association_content);
                tv_content.setText(detailNoticeBean.getTitle());
                // The bean is stored on the view's tag and read back when the row is clicked.
                noticeView.setTag(detailNoticeBean);
                noticeView.setOnClickListener(v -> {
                    GameDetailNoticeBean tag = (GameDetailNoticeBean) v.getTag();
                    if (tag == null) {
                        return;
                    }
                    // Types 1 and 2 open the function page with type 33 and the notice's URL, 3 a
                    // game menu, 4 a game list by id, and 5 another game's detail. Any other type
                    // opens nothing.
                    switch (tag.getType()) {
                        case 1:
                        case 2:
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 33);
                            // The page title is the notice's type name followed by a fixed suffix.
                            bundle.putString("content", detailNoticeBean.getTypeName() + "详情");

                            bundle.putString("url", tag.getAssocUrl());
                            IntentUtils.startActivityWithBundle((AppCompatActivity) viewHolder.itemView.getContext(), FunctionActivity.class, bundle);
                            break;
                        case 3:
                            GameMenuDetailActivity.start((AppCompatActivity) viewHolder.itemView.getContext(), tag.getAssocId());
                            break;
                        case 4:
                            Map<String, Object> objectMap = new HashMap<>();
                            objectMap.put("type", 1);
                            objectMap.put("id", String.valueOf(tag.getAssocId()));
                            IntentUtils.startActivityWithMap((AppCompatActivity) viewHolder.itemView.getContext(), CommonGameActivity.class, objectMap);
                            break;
                        case 5:
                            GameDetailActivity.startDetail((AppCompatActivity) viewHolder.itemView.getContext(), tag.getAssocId());
                            break;
                    }
                    // Runs for every type, including ones that opened nothing. It reports the tap
                    // to the gamePv endpoint with the notice id, type 1 and its game id.
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", tag.getId());
                    params.put("type", 1);
                    params.put("game_id", tag.getGame_id());
                    OkhttpRequestUtil.post(v.getContext(), ServiceInterface.gamePv, params, new ContextHttpCallback(v.getContext()));
                });
                viewHolder.llGameAssociation.addView(noticeView);
            }
        }

        // Stores open or closed on the binder, so the next bind can restore it through open().
        viewHolder.tvGameDes.setOpenAndCloseCallback(new GameDetailExpandableTextView.OpenAndCloseCallback() {
            @Override
            public void onOpen() {
                descExpanded = true;
            }

            @Override
            public void onClose() {
                descExpanded = false;
            }

        });

        // Permission and privacy taps open the function page with types 27 and 28, using the text
        // taken from the bean at bind time.
        viewHolder.tvPermissionDes.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 27);
            bundle.putString("content", item.getAuthorizationStatement());
            IntentUtils.startActivityWithBundle((AppCompatActivity) viewHolder.itemView.getContext(), FunctionActivity.class, bundle);
        });

        viewHolder.tvPrivacyDes.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 28);
            bundle.putString("content", item.getPrivacyPolicy());
            IntentUtils.startActivityWithBundle((AppCompatActivity) viewHolder.itemView.getContext(), FunctionActivity.class, bundle);
        });
        viewHolder.tvGameMenuRecommend.setOnClickListener(v -> {
            // A logged-out user is sent to login and the editor is not opened; a tap after login
            // opens it.
            if (!UserManager.getInstance().isLogin()) {
                UserManager.getInstance().login((AppCompatActivity) viewHolder.itemView.getContext());
                return;
            }
            IntentUtils.startActivity((AppCompatActivity) viewHolder.itemView.getContext(), EditOrCreateNewGameFormActivity.class);
        });

        viewHolder.mDevelopName.setText(item.getDevelop());
        viewHolder.mUpdateTime.setText(item.getFormatUpdateTime());

        // Returns early when there is no welfare, or when it has neither a gift nor a voucher.
        // Anything that must be bound on every call therefore belongs above this point.
        GameIntroductionBenefitBean welfare = item.getWelfare();
        if (welfare == null || (item.getWelfare().getGift() == null && item.getWelfare().getVoucher() == null)) {
            viewHolder.mBenefitView.setVisibility(View.GONE);
            return;
        }
        viewHolder.mBenefitView.setVisibility(View.VISIBLE);

        // Each group shows only when its part exists, so a welfare with only a gift hides the
        // coupon group.
        viewHolder.mBenefitView.findViewById(R.id.group_coupon).setVisibility(item.getWelfare().getVoucher() != null ? View.VISIBLE : View.GONE);
        viewHolder.mBenefitView.findViewById(R.id.group_gift).setVisibility(item.getWelfare().getGift() != null ? View.VISIBLE : View.GONE);

        viewHolder.mBenefitView.findViewById(R.id.tv_benefits_more).setOnClickListener(v -> {
            // The event carries no data; its subscriber decides what to show.
            EventBus.getDefault().post(new GameDetailJumpBenefitEvent());

        });
        CouponInfoBean voucher = item.getWelfare().getVoucher();
        if (voucher != null) {
            ((TextView) viewHolder.mBenefitView.findViewById(R.id.tv_money)).setText(voucher.getReduceMoney());
            ((TextView) viewHolder.mBenefitView.findViewById(R.id.tv_coupon_name)).setText(voucher.getCouponName());
            ((TextView) viewHolder.mBenefitView.findViewById(com.shanwan.record.R.id.tv_time)).setText(voucher.getLimitTime());
            TextView tv_coupon_reword = viewHolder.mBenefitView.findViewById(R.id.tv_coupon_reword);
            View viewBg = viewHolder.mBenefitView.findViewById(R.id.view_coupon_bg);
            // Posts the voucher bean itself as the event, so subscribers get the same object whose
            // receive flag is set below.
            tv_coupon_reword.setOnClickListener(v -> {
                EventBus.getDefault().post(voucher);
            });

            // Logged in, the coupon counts as claimed if this user's local record holds the
            // voucher id or if the bean's isReceive is set. For example, no local record but
            // isReceive true gives selected, label 已领取 and receive 1. Neither gives 领取 and receive
            // 0, written back to the bean.
            if (UserManager.getInstance().isLogin()) {
                tv_coupon_reword.setSelected(SpUtil.containsValue("user_coupon_receive_local_record" + UserManager
                        .getInstance().getUserInfo().getShanwanUid(), String.valueOf(voucher.getId())));
                if (voucher.isReceive()) {
                    tv_coupon_reword.setSelected(true);
                }
                if (tv_coupon_reword.isSelected()) {
                    viewBg.setSelected(true);
                    tv_coupon_reword.setText("已领取");
                    voucher.setReceive(1);
                } else {
                    viewBg.setSelected(false);
                    tv_coupon_reword.setText("领取");
                    voucher.setReceive(0);
                }
            } else {
                // Logged out, the coupon is shown unclaimed and the bean's flag is reset to 0;
                // only this branch sets the label size, to 13sp.
                tv_coupon_reword.setTextSize(13f);
                viewBg.setSelected(false);
                tv_coupon_reword.setSelected(false);
                tv_coupon_reword.setText("领取");
                voucher.setReceive(0);
            }
        }
        GiftInfoBean gift = item.getWelfare().getGift();
        if (gift != null) {
            ((TextView) viewHolder.mBenefitView.findViewById(R.id.tv_gift_name)).setText(gift.getGiftName());
            ((TextView) viewHolder.mBenefitView.findViewById(R.id.tv_gift_des)).setText(gift.getDes());
            TextView tv_gift_reword = viewHolder.mBenefitView.findViewById(R.id.tv_gift_reword);
            View viewBg = viewHolder.mBenefitView.findViewById(R.id.view_gift_bg);
            // The claim button posts the gift bean, while tapping its background posts an event
            // asking for the gift dialog with that gift.
            tv_gift_reword.setOnClickListener(v -> {
                EventBus.getDefault().post(gift);
            });
            viewHolder.mBenefitView.findViewById(R.id.view_gift_bg).setOnClickListener(v -> {
                GameDetailShowGiftDialogEvent event = new GameDetailShowGiftDialogEvent();
                event.setGiftInfoBean(gift);
                EventBus.getDefault().post(event);
            });
            // Unlike the coupon, only the bean's isReceive decides the claimed state; no local
            // record is read.
            if (UserManager.getInstance().isLogin()) {
                tv_gift_reword.setSelected(gift.isReceive());
                if (tv_gift_reword.isSelected()) {
                    viewBg.setSelected(true);
                    tv_gift_reword.setText("已领取");
                    gift.setReceive(1);
                } else {
                    viewBg.setSelected(false);
                    tv_gift_reword.setText("领取");
                    gift.setReceive(0);
                }
            } else {
                // Logged out, the gift is shown unclaimed and the bean's flag is reset to 0.
                viewBg.setSelected(false);
                tv_gift_reword.setSelected(false);
                tv_gift_reword.setText("领取");
                gift.setReceive(0);
            }
        }
    }

    /**
     * Runs from the post in onBindViewHolder, after layout. It records the measured width on the
     * binder before styling, so later binds skip the post. The description collapses to 2 lines.
     */
    private void bindDescription(@NonNull ViewHolder viewHolder, @NonNull GameDetailBean item) {
        if (viewHolder.tvGameDes == null) {
            return;
        }
        measuredDescWidth = viewHolder.tvGameDes.getMeasuredWidth();
        viewHolder.tvGameDes.initWidth(measuredDescWidth);
        viewHolder.tvGameDes.setMaxLines(2);
        viewHolder.tvGameDes.setHasAnimation(true);
        viewHolder.tvGameDes.setCloseInNewLine(false);
        viewHolder.tvGameDes.setTextColor(Color.parseColor("#333333"));
        viewHolder.tvGameDes.setOriginalText(item.getLlJie());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_game_introduce_top, parent, false));
    }

}
