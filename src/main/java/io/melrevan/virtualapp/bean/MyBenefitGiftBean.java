/*
 * No constructor or setter assigns list, so it stays null unless a parser fills it reflectively.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * One page of the user's gifts (myBenefitGift).
 */
public class MyBenefitGiftBean {
    private List<GiftInfoBean> list;

    public List<GiftInfoBean> getList() {
        return list;
    }
}
