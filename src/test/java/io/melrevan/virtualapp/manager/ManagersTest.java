/*
 * Checks that UserManager keeps a login across process restarts. A user is set, the singleton is
 * dropped by reflection, and a fresh instance must read the same user back. After setting null, a
 * fresh instance must read back logged out, with age 0.
 */
package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.melrevan.virtualapp.bean.UserBean;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    /** A new process starts with fresh singletons and the same preferences. */
    private static void restart(Class<?> manager) throws Exception {
        // This relies on the manager keeping its singleton in a static field named exactly
        // instance; any other name makes getDeclaredField throw NoSuchFieldException.
        Field field = manager.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void loginIsKeptAcrossRestartsUntilLogout() throws Exception {
        // The JSON gives age as the string "17", which getUserAge later has to return as the int
        // 17.
        UserBean user = new Gson().fromJson("{\"shanwan_uid\":\"77\",\"age\":\"17\"}", UserBean.class);
        UserManager.getInstance().setUserInfo(user);
        restart(UserManager.class);
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("77", UserManager.getInstance().getUserInfo().getShanwanUid());
        assertEquals(17, UserManager.getInstance().getUserAge());

        UserManager.getInstance().setUserInfo(null);
        restart(UserManager.class);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(0, UserManager.getInstance().getUserAge());
    }
}
