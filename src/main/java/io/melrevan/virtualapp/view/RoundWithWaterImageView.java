/*
 * Stacks two children in a FrameLayout: the icon fills the view and is cropped to fit, and a small
 * image is pinned to the top-end corner above it, since later children draw on top. setLogo fills
 * both from URLs through ImageLoader2.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.ImageLoader2;

/** A rounded game icon with its corner watermark (a small picture at the top right) over it. */
public class RoundWithWaterImageView extends FrameLayout {
    private final CircleProgressImageView icon;
    private final ImageView waterMark;

    public RoundWithWaterImageView(Context context) {
        this(context, null);
    }

    public RoundWithWaterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new CircleProgressImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        waterMark = new ImageView(context);
        // Fixed at 24×12 dp, converted to pixels once at construction.
        addView(waterMark, new LayoutParams(DensityUtil.dp2px(24), DensityUtil.dp2px(12), Gravity.TOP | Gravity.END));
    }

    /** The icon, and the corner picture when there is one. */
    public void setLogo(String url, String corner) {
        ImageLoader2.loadWithPlaceholder(url, icon, R.drawable.bz_home_game_default_icon);
        // Both branches set the visibility, so a later call without a corner hides a mark that an
        // earlier call showed; null and empty both count as none.
        if (TextUtils.isEmpty(corner)) {
            waterMark.setVisibility(View.GONE);
        } else {
            waterMark.setVisibility(View.VISIBLE);
            ImageLoader2.load(corner, waterMark);
        }
    }
}
