/*
 * Hands the APK file to utilcode's AppUtils.installApp, which opens the system installer on it
 * rather than installing into the virtual space.
 */
package io.melrevan.virtualapp.utils;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;

/**
 * Install way 292: the game's APK goes to the system installer through the install plugin's route
 * (utilcode's installer intent) rather than ApkFileUtil's.
 */
public class GameFileHelper {

    public static void installGame(File apk, String gameId) {
        AppUtils.installApp(apk);
    }
}
