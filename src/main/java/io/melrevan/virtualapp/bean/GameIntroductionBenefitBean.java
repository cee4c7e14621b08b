/*
 * Serializable pair of a gift and a voucher. Either getter may return null, so check each before
 * showing it.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/** The welfare of a game: a gift and a voucher, either may be absent. */
public class GameIntroductionBenefitBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private GiftInfoBean gift;
    private CouponInfoBean voucher;

    public GiftInfoBean getGift() {
        return gift;
    }

    public CouponInfoBean getVoucher() {
        return voucher;
    }
}
