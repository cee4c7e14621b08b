/*
 * Small replacement for XPopup's XPopup (popup library, not served by any registry): its Builder
 * sets how a custom BasePopupView is dismissed and hands the popup back to be shown.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {

        private Boolean mDismissOnBackPressed;
        private Boolean mDismissOnTouchOutside;
        private boolean mDestroyOnDismiss;

        public Builder(Context context) {
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            mDismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            mDismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            mDestroyOnDismiss = destroy;
            return this;
        }

        /** Dragging applies to sliding popups; the centred popup here is never dragged. */
        public Builder enableDrag(boolean enable) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (mDismissOnBackPressed != null) {
                popupView.dismissOnBackPressed = mDismissOnBackPressed;
            }
            if (mDismissOnTouchOutside != null) {
                popupView.dismissOnTouchOutside = mDismissOnTouchOutside;
            }
            popupView.isDestroyOnDismiss = mDestroyOnDismiss;
            return popupView;
        }
    }
}
