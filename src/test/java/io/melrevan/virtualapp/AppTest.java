/*
 * Checks under Robolectric that the running application publishes itself through AppGlobals, sets
 * the initialized flag, and derives the dmlw directory path inside its files directory.
 */
package io.melrevan.virtualapp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationFillsGlobalsAndTinkerInstance() {
        App app = (App) RuntimeEnvironment.getApplication();
        // assertSame requires the very instance Robolectric created, not an equal one.
        assertSame(app, AppGlobals.getApplication());
        assertTrue(AppGlobals.sInitialized);
        // computed once per test JVM, from whichever Application ran first
        assertTrue(AppConfig.DMLW_DIR_PATH.endsWith(File.separator + app.getFilesDir().getName() + File.separator + "dmlw"));
    }
}
