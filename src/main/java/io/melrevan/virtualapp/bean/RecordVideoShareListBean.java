/*
 * Immutable icon and name pair, set once in the constructor. CloudGameShareDialog builds these
 * with an empty icon and a target name.
 */
package io.melrevan.virtualapp.bean;

/**
 * A share target: its icon and name.
 */
public class RecordVideoShareListBean {
    private final String icon;
    private final String name;

    public RecordVideoShareListBean(String icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
