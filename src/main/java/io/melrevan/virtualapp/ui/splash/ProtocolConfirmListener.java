/*
 * Handles the result of the user-protocol dialog. A result code of 200 runs the SDK and device-id
 * setup that waits for consent. It then shows a one-time permission explanation dialog, or goes
 * straight to SplashActivity.enterNextScreen. Any other code shows an exit dialog whose retry
 * listener shows this same dialog again, which is why the activity and the dialog are kept as
 * fields. On the permission path the "RxPermissionsShow" flag is stored first, then
 * READ_PHONE_STATE is requested, and the screen moves on when that request completes.
 */
package io.melrevan.virtualapp.ui.splash;

import bzdevicesinfo.DialogCallback;
import bzdevicesinfo.RxSchedulers;

import com.bz.bzcloudlibrary.CloudSdk;
import com.bz.devieceinfomod.BzDeviceManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.tencent.qqmini.sdk.MiniSDK;
import com.xmbz.base.utils.RxOperator;
import com.xmbz.base.utils.RxLifecycleUtils;

import io.melrevan.virtualapp.dialog.UserProtocolDialog;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.DialogUtils;

class ProtocolConfirmListener implements DialogCallback {
    final SplashActivity activity;
    final UserProtocolDialog dialog;

    ProtocolConfirmListener(final SplashActivity activity, final UserProtocolDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    public void onCancel() {
        DialogUtils.showExitDialog(activity, new ProtocolRetryListener(this));
    }

    @Override
    public void onResult(Object data, int code) {
        // Only 200 counts as confirmation. Every other code takes the cancel path.
        if (code == 200) onConfirm(); else onCancel();
    }

    public void onConfirm() {
        activity.initUmeng();
        activity.initCrashReport();
        MiniSDK.init(activity.getApplication());
        // Device ids are read here before any permission request. onPhoneStatePermission reads
        // them again once READ_PHONE_STATE is granted.
        BaseParams.initDeviceIds(activity.mActivity);
        CloudSdk.init(activity.getApplication(), AppConfig.DEBUG_FLAG);
        CloudSdk.setDeviceId(BaseParams.deviceImei);
        //设备信息
        BzDeviceManager.initSdk(activity.getApplication(), "1", BaseParams.channel,
                activity.sdkInitListener);
        activity.initJiYanSdk();

        ConfigManager.getInstance().init(AppGlobals.getApplication());
        // The flag defaults to false, so a fresh install shows the explanation dialog. Once stored
        // as true, consent goes straight to the next screen.
        if (!PreferenceHelper.getInstance().getBoolean("RxPermissionsShow", false)) {
            DialogUtils.showPermissionDialog(activity.mActivity, (data, code) -> onPermissionResult(data, code));
        } else {
            activity.enterNextScreen();
        }
    }

    private void onPermissionResult(Object data, int code) {
        // The flag is stored before the code is checked, so declining the explanation also stops
        // it from showing on later launches.
        PreferenceHelper.getInstance().putBoolean("RxPermissionsShow", true);
        if (code == 200) {
            // doOnComplete moves on after the request stream ends, whether or not the permission
            // was granted. The subscriber only reads device ids again on a grant. bindUntilDestroy
            // stops the chain if the activity is destroyed first.
            activity.permissionHelper.requestEach(android.Manifest.permission.READ_PHONE_STATE)
                    .compose(new RxOperator<>())
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.io())
                    .doOnComplete(()->{enterNextScreen();})
                    .as(RxLifecycleUtils.bindUntilDestroy(activity))
                    .subscribe(permission -> onPhoneStatePermission(permission));

        } else {
            activity.enterNextScreen();
        }
    }

    private void enterNextScreen() throws Exception {
        activity.enterNextScreen();
    }
    /**
     * The emitted Permission is ignored; the grant is checked again through the helper.
     */
    private void onPhoneStatePermission(Permission permission) throws Exception {
        if (activity.permissionHelper.isGranted(android.Manifest.permission.READ_PHONE_STATE)) {
            BaseParams.initDeviceIds(activity.mActivity);
        }
    }


}
