/*
 * Mutable carrier created empty. The gift must be set with setGiftInfoBean before the event is
 * posted, or a listener reads null.
 */
package io.melrevan.virtualapp.bean.event;

import io.melrevan.virtualapp.bean.GiftInfoBean;

/** EventBus event: show the dialog of a gift of the detail page. */
public class GameDetailShowGiftDialogEvent {
    private GiftInfoBean giftInfoBean;

    public GiftInfoBean getGiftInfoBean() {
        return giftInfoBean;
    }

    public void setGiftInfoBean(GiftInfoBean giftInfoBean) {
        this.giftInfoBean = giftInfoBean;
    }
}
