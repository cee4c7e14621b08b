/*
 * A static front for the device-info SDK: each method passes its arguments on to DeviceInfoCore,
 * and isTest first stores the mode in DeviceConfig.
 */
package com.bz.devieceinfomod;

import android.content.Context;

import bzdevicesinfo.DeviceConfig;
import bzdevicesinfo.DeviceInfoCore;

import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.bz.devieceinfomod.bean.EventEnum;

public class BzDeviceManager {

    /**
     * 获取设备的bzID
     */
    public static String getBzID(Context context) {
        return DeviceInfoCore.getBzId(context);
    }

    /**
     * 初始化SDK
     */
    public static void initSdk(Context context, String app_id, String app_key, BzSdkInitListener listener) {
        DeviceInfoCore.init(context, app_id, app_key, listener);
    }

    /**
     * 用于设置模式
     */
    public static void isTest(Context context, boolean isRelease) {
        // isRelease goes to DeviceConfig.setMode before applyMode runs with the context, so
        // setMode always comes first.
        DeviceConfig.setMode(isRelease);
        DeviceInfoCore.applyMode(context);
    }

    /**
     * 发送事件
     */
    public static void onEvent(Context context, EventEnum id, String app_id, BzSdkInitListener listener) {
        DeviceInfoCore.sendEvent(context, id, app_id, listener);
    }


}
