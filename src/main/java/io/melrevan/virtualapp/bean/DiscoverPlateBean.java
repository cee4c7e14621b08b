/*
 * Read-only plate entry with an id, a name and an icon string.
 */
package io.melrevan.virtualapp.bean;

/** A plate (a themed game list) of the game library. */
public class DiscoverPlateBean {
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
