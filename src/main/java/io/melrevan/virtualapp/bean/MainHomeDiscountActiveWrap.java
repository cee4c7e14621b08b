/*
 * Builds the discount row's entries from a mixed list, turning each HomeGameCardBean into a
 * discount bean chosen by its position.
 */
package io.melrevan.virtualapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of the discount row. Cards of the feed become discount entries here: the first and the
 * last one get the beans of their own look.
 */
public class MainHomeDiscountActiveWrap {
    private final List<MainHomeDiscountActiveBean> mainHomeDiscountActiveBeans = new ArrayList<>();

    public MainHomeDiscountActiveWrap(List<?> list) {
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof HomeGameCardBean) {
                HomeGameCardBean card = (HomeGameCardBean) o;
                // Index 0 gets the first-look bean, the last index gets the last-look bean, and
                // the rest get the plain one. With a single card, index 0 is checked first, so
                // that card gets the first look.
                o = i == 0 ? card.getMainHomeDiscountActiveFirstBean()
                        : i == list.size() - 1 ? card.getMainHomeDiscountActiveLastBean() : card.getMainHomeDiscountActiveBean();
            }
            // Items that are not cards must already be MainHomeDiscountActiveBean, or this cast
            // throws ClassCastException.
            mainHomeDiscountActiveBeans.add((MainHomeDiscountActiveBean) o);
        }
    }

    public List<MainHomeDiscountActiveBean> getMainHomeDiscountActiveBeans() {
        return mainHomeDiscountActiveBeans;
    }
}
