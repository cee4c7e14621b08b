/*
 * Small replacement for MagicIndicator's pager title type (not served by any registry), under the
 * name the app's code uses: one tab of a CommonNavigator.
 */
package bzdevicesinfo;

public interface TitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
