/*
 * Singleton that only builds a path: plugin/ad_plugin.apk under the app's private files directory.
 */
package bzdevicesinfo;

import android.content.Context;

import java.io.File;

/**
 * The in-game ad plugin APK, kept in the app's files once downloaded.
 */
public class AdPluginManager {

    private static final AdPluginManager INSTANCE = new AdPluginManager();

    public static AdPluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * It neither creates the plugin folder nor checks that the file exists.
     */
    public String getPluginPath(Context context) {
        return new File(context.getFilesDir(), "plugin/ad_plugin.apk").getAbsolutePath();
    }
}
