/*
 * loadPlugin decides whether the translation plugin APK is ready and, if not, starts downloading
 * it into files/plugin. It reports through the two static fields: a present file sets pluginPath
 * and clears needPlugin. Otherwise needPlugin records whether the switch is on with a url, and the
 * download starts only then. ConfigManager must already hold its config, since missing values
 * leave needPlugin false.
 */
package io.melrevan.virtualapp.translate;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.download.strategy.DownloadListener;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.manager.ConfigManager;

/**
 * The translation plugin run beside games in the space: config entry 1012 switches it on ("1") and
 * its url is the plugin APK, kept in the app's files once downloaded.
 */
public class TranslateConfig {

    public static final String PLUGIN_PACKAGE = "com.tap_to_translate.snap_translate";
    /**
     * The same string as the plugin package name.
     */
    public static final String PROCESS_NAME = PLUGIN_PACKAGE;
    private static final int CONFIG_TRANSLATE = 1012;

    /**
     * The downloaded plugin APK, null until it is there.
     */
    public static String pluginPath;
    /**
     * Whether the plugin is switched on and still has to be downloaded.
     */
    public static boolean needPlugin;

    public static void loadPlugin(Context context, DownloadListener listener) {
        // The fixed path is files/plugin/ plus the package name plus .apk; the download writes
        // here, so a later call finds the file.
        File apk = new File(context.getFilesDir(), "plugin/" + PLUGIN_PACKAGE + ".apk");
        if (apk.isFile()) {
            pluginPath = apk.getAbsolutePath();
            needPlugin = false;
            return;
        }
        String url = ConfigManager.getInstance().getUrl(CONFIG_TRANSLATE);
        // The config value must be exactly "1"; any other value, or an empty url, leaves the
        // plugin off.
        needPlugin = "1".equals(ConfigManager.getInstance().getConfig(CONFIG_TRANSLATE)) && !TextUtils.isEmpty(url);
        if (needPlugin) {
            // The parent directory is created first so the download target has somewhere to go;
            // pluginPath stays unset until a later call finds the finished file.
            apk.getParentFile().mkdirs();
            FeDownloadManager.getInstance().downloadPlugin(new PluginDownloadBean(url, PLUGIN_PACKAGE, apk.getAbsolutePath()), listener);
        }
    }
}
