/*
 * Keeps SimplePagerTitleView's behaviour and adds one switch for the text paint's stroke width.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/** A rank-list tab title whose text can be drawn stroked (bolder) while selected. */
public class SearchHotWordListTextView extends SimplePagerTitleView {

    public SearchHotWordListTextView(Context context) {
        super(context);
    }

    public void setStroke(boolean stroke) {
        // 1 px when on, 0 when off; invalidate so the change is drawn.
        getPaint().setStrokeWidth(stroke ? 1f : 0f);
        invalidate();
    }
}
