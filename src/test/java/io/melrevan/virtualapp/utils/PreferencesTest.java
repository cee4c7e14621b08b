/*
 * Checks that values put through PreferenceHelper and MultiProcessSp reach their XML files under
 * shared_prefs and are read back after the Application's onCreate runs again. The test writes
 * several keys and removes one. It polls the default preferences file for up to five seconds until
 * the written data shows. It then empties AppGlobals.sPreferences and calls onCreate, so every
 * read after that goes through the helpers as set up by the new init.
 */
package io.melrevan.virtualapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.melrevan.virtualapp.App;
import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void valuesAreWrittenToDiskAndKeptWhenTheAppStartsAgain() throws Exception {
        PreferenceHelper.getInstance().putInt("video_mode", 1);
        PreferenceHelper.getInstance().putString("ad_app_id", "a1");
        PreferenceHelper.getInstance().putBoolean("isOpenProtocol", true);
        MultiProcessSp.getInstance().putString("game_plugin_id", "42");
        MultiProcessSp.getInstance().putBoolean("open_plugin", false);
        MultiProcessSp.getInstance().putInt("GAME_START_TIME", 7);
        // The key is removed after it was put, so the test also covers removal reaching disk:
        // after the restart it reads back as an empty string.
        PreferenceHelper.getInstance().remove("ad_app_id");

        App app = (App) RuntimeEnvironment.getApplication();
        File prefsDir = new File(app.getDataDir(), "shared_prefs");
        long end = System.currentTimeMillis() + 5_000;
        File file = new File(prefsDir, app.getPackageName() + "_preferences.xml");
        // Writes may land on disk after the put calls return, so this loop checks every 10 ms
        // until isOpenProtocol appears or five seconds pass. On timeout the assertions below read
        // whatever is there, or an empty string.
        while (!(file.exists() && read(file).contains("isOpenProtocol")) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(read(file).contains("video_mode"));
        // MultiProcessSp keeps its own file, multi_process_sp.xml, in the same directory. It is
        // read once, with no wait of its own.
        assertTrue(read(new File(prefsDir, "multi_process_sp.xml")).contains("game_plugin_id"));

        // A new start of the Application runs its init again, with no context handed to the helpers.
        AppGlobals.sPreferences = null;
        app.onCreate();

        assertEquals(1, PreferenceHelper.getInstance().getInt("video_mode"));
        assertEquals("", PreferenceHelper.getInstance().getString("ad_app_id"));
        assertTrue(PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false));
        assertEquals("42", MultiProcessSp.getInstance().getString("game_plugin_id", "0"));
        assertFalse(MultiProcessSp.getInstance().getBoolean("open_plugin", true));
        // is_ad_plugin was never written, so this checks that the default true comes back for an
        // absent key.
        assertTrue(MultiProcessSp.getInstance().getBoolean("is_ad_plugin", true));
        // GAME_START_TIME was put as the int 7 and is expected back as 7L through getLong.
        assertEquals(7L, MultiProcessSp.getInstance().getLong("GAME_START_TIME", 0L));
    }

    /**
     * Gives the whole file as UTF-8 text, or an empty string when it doesn't exist, so the polling
     * loop and the asserts never fail on a missing file.
     */
    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
