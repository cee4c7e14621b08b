/*
 * Adds nothing to ViewPager: both constructors pass straight through, and the one taking
 * attributes serves layout inflation.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The search page's rank-list pager. */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
