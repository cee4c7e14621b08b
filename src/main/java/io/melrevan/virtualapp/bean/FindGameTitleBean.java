/*
 * Mutable title entry: all four fields have setters, so code can build a title row from a module's
 * values. id is a String here, unlike the int id of HomeBean.
 */
package io.melrevan.virtualapp.bean;

/** Title row of a home module: the module's id, name, type and style. */
public class FindGameTitleBean {
    private String id;
    private String title;
    private int typeId;
    private int style;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
