/*
 * Read-only holder for the plugin APK offer. versionCode is a long, so it can carry any Android
 * long version code.
 */
package io.melrevan.virtualapp.bean;

/**
 * The ad/in-game plugin APK that the server offers: its version, download url and package.
 */
public class AdpluginBean {

    private long versionCode;
    private String plugin_url;
    private String pkg_name;

    public long getVersionCode() {
        return versionCode;
    }

    public String getPlugin_url() {
        return plugin_url;
    }

    public String getPkg_name() {
        return pkg_name;
    }
}
