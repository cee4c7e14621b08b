/*
 * Binds MainHomeListFragment's indicator, pager and search bar to the inflated layout and wires
 * its click handler. The constructor looks each view up by id and fails if one is absent or of the
 * wrong type. It then attaches debouncing click listeners to the search bar and the game icon,
 * both calling onViewClicked. unbind nulls the target's view fields and detaches both listeners,
 * and a second call throws IllegalStateException.
 */
package io.melrevan.virtualapp.ui.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shanwan.virtual.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainHomeListFragment_ViewBinding implements Unbinder {
    private MainHomeListFragment target;

    /**
     * The clicked views are kept so that unbind can remove their listeners. The game icon is held
     * only here, because the fragment has no field for it.
     */
    private View viewSearchTop;
    private View viewSearchGameIcon;

    @UiThread
    public MainHomeListFragment_ViewBinding(final MainHomeListFragment target, View source) {
        this.target = target;

        View view;
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.view_search_top, "field 'mViewSearchTop' and method 'onViewClicked'");
        target.mViewSearchTop = Utils.castView(view, R.id.view_search_top, "field 'mViewSearchTop'", ViewGroup.class);
        viewSearchTop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search_game_icon, "method 'onViewClicked'");
        viewSearchGameIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainHomeListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIndicator = null;
        target.mViewPager = null;
        target.mViewSearchTop = null;

        viewSearchTop.setOnClickListener(null);
        viewSearchTop = null;
        viewSearchGameIcon.setOnClickListener(null);
        viewSearchGameIcon = null;
    }
}
