/*
 * Holds one home banner's text, image and jump target as private fields with plain getters and
 * setters and no logic; unset strings read as null and unset ints as 0.
 */
package io.melrevan.virtualapp.bean;

public class MainHomeBannerBean {

    private String title;
    private String phrase;
    private String banner;
    private int jump_assoc_id;
    private String jump_assoc_url;
    /**
     * jump_type and jump_assoc_id are ints, so a missing value reads as 0 and can't be told apart
     * from an explicit 0.
     */
    private int jump_type;
    private String jump_title;

    public String getBanner() {
        return banner;
    }

    public int getJump_assoc_id() {
        return jump_assoc_id;
    }

    public String getJump_assoc_url() {
        return jump_assoc_url;
    }

    public String getJump_title() {
        return jump_title;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getTitle() {
        return title;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setJump_assoc_id(int jump_assoc_id) {
        this.jump_assoc_id = jump_assoc_id;
    }

    public void setJump_assoc_url(String jump_assoc_url) {
        this.jump_assoc_url = jump_assoc_url;
    }

    public void setJump_title(String jump_title) {
        this.jump_title = jump_title;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
