/*
 * Gives the last discount entry 15 dp at its end edge and the usual 5 dp at its start.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import bzdevicesinfo.ClickCallback;

import io.melrevan.virtualapp.bean.MainHomeDiscountActiveBean;

/** The last entry of a discount row, with the row's outer margin. */
public class MainDiscountActiveLastDelegate extends MainDiscountActiveDelegate {

    public MainDiscountActiveLastDelegate(ClickCallback<MainHomeDiscountActiveBean> clickCallback) {
        // End 15 dp closes the row with a wider edge, while the gap to the previous entry stays 5
        // + 5 = 10 dp.
        super(clickCallback, 5, 15);
    }
}
