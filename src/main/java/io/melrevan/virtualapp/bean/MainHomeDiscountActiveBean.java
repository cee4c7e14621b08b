/*
 * Holds one game entry's listing data as private fields with plain getters and setters: ids,
 * display strings, corner badge size, booking values and launch settings. No method derives or
 * checks a value. Unset strings read as null and unset ints as 0, so a missing number looks the
 * same as an explicit 0.
 */
package io.melrevan.virtualapp.bean;

public class MainHomeDiscountActiveBean {

    private int game_id;
    private String name;
    /**
     * size and size_txt are separate strings, and nothing keeps them in step; setting one leaves
     * the other unchanged.
     */
    private String size;
    /**
     * score is a String, so ordering by it is textual: "10" sorts before "9" unless the caller
     * parses it first.
     */
    private String score;
    private String banner;
    /**
     * corner is a string, while its width and height are separate ints; nothing here requires the
     * three to be set together, so a corner with width 0 can occur.
     */
    private String corner;
    private int corner_width;
    private int corner_height;
    /**
     * sort is a bare int with no comparator here; items left unset and items set to 0 share the
     * value 0.
     */
    private int sort;
    /**
     * arch is exposed raw; unlike MyArchiveListBean, this class has no is64Bit helper, so any test
     * on its value is done by callers.
     */
    private int arch;
    private String apk_name;
    private int module_id;
    private String qq_appid;
    private int is_app_start;
    private String size_txt;
    private int booking_game;
    /**
     * booking_game and booking_time are independent ints; nothing here clears one when the other
     * changes.
     */
    private int booking_time;
    private String ll_logo;
    private String ll_bbh;
    private String phrase;
    private String rtitle;
    /**
     * game_type and ll_class_id are plain codes with no constants defined here to name their
     * values.
     */
    private int game_type;
    private int ll_class_id;

    public String getApk_name() {
        return apk_name;
    }

    public int getArch() {
        return arch;
    }

    public String getBanner() {
        return banner;
    }

    public int getBooking_game() {
        return booking_game;
    }

    public int getBooking_time() {
        return booking_time;
    }

    public String getCorner() {
        return corner;
    }

    public int getCorner_height() {
        return corner_height;
    }

    public int getCorner_width() {
        return corner_width;
    }

    public int getGame_id() {
        return game_id;
    }

    public int getGame_type() {
        return game_type;
    }

    public int getIs_app_start() {
        return is_app_start;
    }

    public String getLl_bbh() {
        return ll_bbh;
    }

    public int getLl_class_id() {
        return ll_class_id;
    }

    public String getLl_logo() {
        return ll_logo;
    }

    public int getModule_id() {
        return module_id;
    }

    public String getName() {
        return name;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getQq_appid() {
        return qq_appid;
    }

    public String getRtitle() {
        return rtitle;
    }

    public String getScore() {
        return score;
    }

    public String getSize() {
        return size;
    }

    public String getSize_txt() {
        return size_txt;
    }

    public int getSort() {
        return sort;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public void setArch(int arch) {
        this.arch = arch;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBooking_game(int booking_game) {
        this.booking_game = booking_game;
    }

    public void setBooking_time(int booking_time) {
        this.booking_time = booking_time;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public void setCorner_height(int corner_height) {
        this.corner_height = corner_height;
    }

    public void setCorner_width(int corner_width) {
        this.corner_width = corner_width;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public void setIs_app_start(int is_app_start) {
        this.is_app_start = is_app_start;
    }

    public void setLl_bbh(String ll_bbh) {
        this.ll_bbh = ll_bbh;
    }

    public void setLl_class_id(int ll_class_id) {
        this.ll_class_id = ll_class_id;
    }

    public void setLl_logo(String ll_logo) {
        this.ll_logo = ll_logo;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setQq_appid(String qq_appid) {
        this.qq_appid = qq_appid;
    }

    public void setRtitle(String rtitle) {
        this.rtitle = rtitle;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSize_txt(String size_txt) {
        this.size_txt = size_txt;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
