/*
 * Stand-in for the BlackBox virtual engine's text helper.
 */
package top.niunaijun.blackbox.utils;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
