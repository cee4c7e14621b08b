/*
 * Mutable message pairing an action string with a package name, both set by the constructor.
 */
package bzdevicesinfo;

/**
 * What the host asks the plugin process to do with a package: "LAUNCH", "CLONE" or "INSTALL".
 */
public class LaunchEvent {

    public String action;
    public String pkgName;

    public LaunchEvent(String action, String pkgName) {
        this.action = action;
        this.pkgName = pkgName;
    }
}
