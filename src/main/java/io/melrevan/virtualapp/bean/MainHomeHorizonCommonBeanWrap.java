/*
 * Holds one horizontal home row. The card list is fixed when the object is built and stored as
 * passed, without a copy. The id, name, type_id and style are filled in later through setters and
 * stay 0 or null until then.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** A titled horizontal row of cards; style -1 opens a game menu from "more". */
public class MainHomeHorizonCommonBeanWrap {
    private final List<HomeGameCardBean> list;
    private int id;
    private String name;
    private int type_id;
    /**
     * Only -1 has a meaning given in the class comment. Nothing here checks or limits the other
     * values.
     */
    private int style;

    public MainHomeHorizonCommonBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
