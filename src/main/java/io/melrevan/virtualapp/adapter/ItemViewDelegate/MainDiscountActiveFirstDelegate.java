/*
 * Gives the first discount entry 15 dp at its start edge and the usual 5 dp at its end.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import bzdevicesinfo.ClickCallback;

import io.melrevan.virtualapp.bean.MainHomeDiscountActiveBean;

/** The first entry of a discount row, with the row's outer margin. */
public class MainDiscountActiveFirstDelegate extends MainDiscountActiveDelegate {

    public MainDiscountActiveFirstDelegate(ClickCallback<MainHomeDiscountActiveBean> clickCallback) {
        // Start 15 dp sets the row's leading edge apart, while the gap to the next entry stays 5 +
        // 5 = 10 dp.
        super(clickCallback, 15, 5);
    }
}
