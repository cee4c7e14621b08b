/*
 * Describes one plugin download whose url, package and save path are fixed at construction. Only
 * msg can change afterwards. The equality rules let duplicate requests collapse in sets or maps.
 */
package io.melrevan.virtualapp.bean;

import java.util.Objects;

/**
 * A plugin package to download: url, package name and the path it is saved to. Two beans are the
 * same download when package and save path match.
 */
public class PluginDownloadBean {

    private final String url;
    private final String packageName;
    private final String savePath;
    /**
     * The only mutable field. It is left out of equals and hashCode, so setting it never changes a
     * bean's identity inside a HashSet or HashMap.
     */
    private String msg;

    public PluginDownloadBean(String url, String packageName, String savePath) {
        this.url = url;
        this.packageName = packageName;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PluginDownloadBean)) return false;
        PluginDownloadBean that = (PluginDownloadBean) o;
        // The url is ignored here. For example, two beans for the same package and save path but
        // with different urls are equal, so a Set keeps only the first one added.
        return Objects.equals(packageName, that.packageName) && Objects.equals(savePath, that.savePath);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal beans always share a hash code.
        return Objects.hash(packageName, savePath);
    }
}
