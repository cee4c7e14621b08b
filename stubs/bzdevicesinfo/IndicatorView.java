/*
 * Small replacement for MagicIndicator's pager indicator type (not served by any registry), under
 * the name the app's code uses: the view a CommonNavigator draws over its titles.
 */
package bzdevicesinfo;

import android.graphics.Rect;

import java.util.List;

public interface IndicatorView {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Left and right edges of each title, in the navigator's title container. */
    void onPositionDataProvide(List<Rect> positions);
}
