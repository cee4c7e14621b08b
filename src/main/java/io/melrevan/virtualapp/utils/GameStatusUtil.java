/*
 * Checks, in order, the game type, then the space's package record, then the device's installed
 * apps, and compares the wanted version code with the installed one. The HomeGameBean overload
 * only unpacks the bean into the four-argument form.
 */
package io.melrevan.virtualapp.utils;

import com.blankj.utilcode.util.AppUtils;

import bzdevicesinfo.AppInfoManager;
import io.melrevan.virtualapp.bean.HomeGameBean;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * The label of a game's action button, from where the game is installed as the detail page's bar
 * reads it: an H5 game (type 3) opens at once; a game of the space (appStart other than 2) is
 * installed when the space has it, a device game (appStart 2 or 3) when the system has it; 更新
 * when that copy is older than versionCode, else 打开; 下载 when neither has it.
 */
public class GameStatusUtil {

    public static String getGameStatusText(HomeGameBean bean) {
        return getGameStatusText(bean.getApkName(), bean.getAppStart(), bean.getGameType(), bean.getVersionCode());
    }

    public static String getGameStatusText(String apkName, int appStart, int gameType, String versionCode) {
        // A null or non-numeric versionCode counts as 0, so it never exceeds an installed version
        // and never yields 更新; "105" becomes 105.
        long version = versionCode == null || !versionCode.matches("\\d+") ? 0 : Long.parseLong(versionCode);
        InstalledAppInfo info = appStart == 2 || apkName == null ? null : AppInfoManager.getInstance().getInstalledAppInfo(apkName);
        if (gameType == 3) {
            return "打开";
        } else if (info != null) {
            return version > info.versionCode ? "更新" : "打开";
        } else if (appStart >= 2 && apkName != null && AppUtils.isAppInstalled(apkName)) {
            // Example: appStart 3, not found in the space but installed on the device at version
            // 100, with versionCode "105", gives 更新.
            return version > ApkFileUtil.getInstalledVersionCode(apkName) ? "更新" : "打开";
        }
        return "下载";
    }
}
