/*
 * Read-only category entry with an id, a display name and an icon string.
 */
package io.melrevan.virtualapp.bean;

/** A game category of the game library. */
public class DiscoverCategoryBean {
    private int id;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
