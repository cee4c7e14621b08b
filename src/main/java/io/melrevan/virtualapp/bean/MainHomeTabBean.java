/*
 * Describes one home tab's id, title, image, url, tab flag and template code, with a check for
 * whether an image is set.
 */
package io.melrevan.virtualapp.bean;

import android.text.TextUtils;

public class MainHomeTabBean {

    /**
     * The TYPE_ constants are the distinct codes 1 to 6; no member of this class reads them, and
     * template_type is not checked against them.
     */
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_NEW_GAME = 3;
    public static final int TYPE_CLOUD = 4;
    public static final int TYPE_QQ = 5;
    public static final int TYPE_H5 = 6;

    private int id;
    private String title;
    private String img;
    private String url;
    private int is_tab;
    private int template_type;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIsTab() {
        return is_tab;
    }

    public int getTemplate_type() {
        return template_type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isImgBean(){
        // TextUtils.isEmpty treats both null and "" as empty, so both give false; a string of
        // spaces such as " " gives true.
        return !TextUtils.isEmpty(img);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_tab(int is_tab) {
        this.is_tab = is_tab;
    }

    public void setTemplate_type(int template_type) {
        this.template_type = template_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
