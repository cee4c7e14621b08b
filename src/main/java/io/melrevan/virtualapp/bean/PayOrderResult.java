/*
 * Read-only order reply. The price stays as text rather than a number, and payStatus is compared
 * against 3 to tell a paid order.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An order of the pay server; payStatus 3 means paid.
 */
public class PayOrderResult {
    /**
     * Gson maps the JSON key order_id onto orderId. The other fields are read under their own
     * names.
     */
    @SerializedName("order_id")
    private String orderId;
    private String name;
    private String price;
    private int payStatus;

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
