/*
 * Serializable notice with display fields (type name, colors, title) and a target. Which of
 * assocUrl or assocId is used depends on type.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A notice on the intro tab. type: 1/2 a page at assoc_url, 3 a game list, 4 a game collection,
 * 5 another game (assoc_id).
 */
public class GameDetailNoticeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int game_id;
    private int type;
    @SerializedName("type_name")
    private String typeName;
    /**
     * Both colors arrive as strings and are stored unparsed.
     */
    @SerializedName("type_color")
    private String typeColor;
    @SerializedName("bg_color")
    private String bgColor;
    private String title;
    @SerializedName("assoc_url")
    private String assocUrl;
    /**
     * assocId is an int, so it reads as 0 when it is never filled, for example for the URL types.
     */
    @SerializedName("assoc_id")
    private int assocId;

    public int getId() {
        return id;
    }

    public int getGame_id() {
        return game_id;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeColor() {
        return typeColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTitle() {
        return title;
    }

    public String getAssocUrl() {
        return assocUrl;
    }

    public int getAssocId() {
        return assocId;
    }
}
