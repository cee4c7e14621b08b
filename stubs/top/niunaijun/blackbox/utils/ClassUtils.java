/*
 * Stand-in for the BlackBox virtual engine's class helper: HarmonyOS is told by a class that only
 * that system has.
 */
package top.niunaijun.blackbox.utils;

public class ClassUtils {

    public static boolean isHarmonyOs() {
        try {
            Class.forName("ohos.app.Application");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
