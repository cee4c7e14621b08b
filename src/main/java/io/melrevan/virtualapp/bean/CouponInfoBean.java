/*
 * Serializable voucher entry. Snake_case JSON keys map to camelCase fields through SerializedName,
 * and receive is exposed as a boolean.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A game's voucher in the detail welfare block. */
public class CouponInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    @SerializedName("reduce_money")
    private String reduceMoney;
    @SerializedName("coupon_name")
    private String couponName;
    @SerializedName("limit_time")
    private String limitTime;
    private int receive;

    public int getId() {
        return id;
    }

    public String getReduceMoney() {
        return reduceMoney;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getLimitTime() {
        return limitTime;
    }

    /**
     * Only 1 counts as received; 0, 2 or any other value reads as not received.
     */
    public boolean isReceive() {
        return receive == 1;
    }

    /**
     * Takes the raw int, so a caller marks the voucher received by passing 1.
     */
    public void setReceive(int receive) {
        this.receive = receive;
    }
}
