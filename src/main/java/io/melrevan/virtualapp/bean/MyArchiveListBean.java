/*
 * Holds one list entry with game, package, version, sharing and state fields. Gson reads it from
 * JSON, and the annotations map the keys game_id to gameId and apk_name to packageName. Only
 * is64Bit computes anything; every other method is a plain accessor.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyArchiveListBean implements Serializable {

    private int state;
    /**
     * Gson reads the key "game_id" into gameId, so the JSON key stays fixed even if the Java field
     * is renamed.
     */
    @SerializedName("game_id")
    private int gameId;
    private String name;
    private String bbh;
    private int share;
    /**
     * is_save is read through getIsSave and written through setIs_save; Gson matches the JSON key
     * is_save by the field name, not by these methods.
     */
    private int is_save;
    private int id;
    private String icon;
    private String corner;
    private String score;
    private String versionCode;
    @SerializedName("apk_name")
    private String packageName;
    /**
     * arch has no getter or setter, so outside this class it is read only through is64Bit.
     */
    private int arch;

    public String getBbh() {
        return bbh;
    }

    public String getCorner() {
        return corner;
    }

    public int getGameId() {
        return gameId;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIsSave() {
        return is_save;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getScore() {
        return score;
    }

    public int getShare() {
        return share;
    }

    public int getState() {
        return state;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean is64Bit(){
        // True only when arch is exactly 2; the default 0 and any other value, such as 1, give
        // false.
        return arch==2;
    }

    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_save(int is_save) {
        this.is_save = is_save;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
