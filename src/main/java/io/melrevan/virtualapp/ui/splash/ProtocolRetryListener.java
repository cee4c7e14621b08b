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
    public void onConfirm() {
        confirmListener.dialog.show(confirmListener.activity.getSupportFragmentManager(), confirmListener.dialog.getClass().getSimpleName());
    }

    @Override
    public void onCancel() {
    }
}
