/*
 * Serves the exit dialog that appears after the protocol is declined. A result code of 200 shows
 * the original protocol dialog again on the activity's fragment manager, tagged with its class
 * name. Any other code does nothing.
 */
package io.melrevan.virtualapp.ui.splash;

import bzdevicesinfo.DialogCallback;

/**
 * 点击取消弹窗重试按钮
 */
class ProtocolRetryListener implements DialogCallback {
    final ProtocolConfirmListener confirmListener;

    ProtocolRetryListener(final ProtocolConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(Object data, int code) {
        if (code == 200) onConfirm(); else onCancel();
    }

    public void onConfirm() {
        confirmListener.dialog.show(confirmListener.activity.getSupportFragmentManager(), confirmListener.dialog.getClass().getSimpleName());
    }

    public void onCancel() {
    }
}
