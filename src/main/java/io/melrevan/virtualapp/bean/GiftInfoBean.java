/*
 * Serializable gift entry; gift_name maps to giftName through SerializedName.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game gift (gift pack): name, description and whether the user has received it (receive 1).
 */
public class GiftInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    @SerializedName("gift_name")
    private String giftName;
    private String des;
    private int receive;

    public int getId() {
        return id;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getDes() {
        return des;
    }

    /**
     * Only 1 means received. setReceive takes the raw int, so pass 1 to mark the gift received.
     */
    public boolean isReceive() {
        return receive == 1;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }
}
