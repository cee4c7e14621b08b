/*
 * Immutable pair of an icon url and a name, set once in the constructor with no null checks.
 */
package io.melrevan.virtualapp.bean;

/**
 * A function entry of the "我的" tab: its icon (an image url) and name.
 */
public class SingleFunctionListBean {
    private final String icon;
    private final String name;

    public SingleFunctionListBean(String icon, String name) {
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
