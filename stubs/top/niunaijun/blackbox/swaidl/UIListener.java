/*
 * Stand-in for the BlackBox virtual engine's UI callback: BlackBoxCore calls it when an app of the
 * space opens or exits, or when a plugin is switched; each method does nothing unless overridden.
 */
package top.niunaijun.blackbox.swaidl;

public class UIListener {

    public void onAppOpen(String packageName) {
    }

    public void exitGameSuccess(String packageName) {
    }

    public void pluginOpenOrClose(String packageName, boolean isOpen) {
    }
}
