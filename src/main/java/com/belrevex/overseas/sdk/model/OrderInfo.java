/*
 * Holds the single order being paid in a static instance. The game sets the item fields, and
 * getGoodsInfo turns them into the string map that the server's order call takes. AgentActivity
 * passes that map to HLSdk.thirdPartyPay.
 */
package com.belrevex.overseas.sdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The order being paid: the game sets the item, the pay flows the amount, currency and channel.
 */
public class OrderInfo {
    private static final OrderInfo instance = new OrderInfo();
    private String itemId;
    private String itemName;
    /** In minor units (hundredths). */
    private int itemAmount;
    private String currencyCode;
    private String extInfo;
    private String channel;

    public static OrderInfo getInstance() {
        return instance;
    }

    /**
     * The order's fields as the server takes them.
     */
    public static Map<String, String> getGoodsInfo() {
        Map<String, String> goods = new HashMap<>();
        goods.put("itemId", instance.itemId);
        goods.put("itemName", instance.itemName);
        // The amount goes in as the integer's text, so 499 gives "499". An unset amount gives "0",
        // while unset text fields go in as null values.
        goods.put("amount", String.valueOf(instance.itemAmount));
        goods.put("currency", instance.currencyCode);
        goods.put("extInfo", instance.extInfo);
        // A new map is built on each call, so callers can change it without affecting the order.
        return goods;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(int itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "OrderInfo{itemId=" + itemId + ", itemName=" + itemName + ", itemAmount=" + itemAmount
                + ", currencyCode=" + currencyCode + ", extInfo=" + extInfo + ", channel=" + channel + "}";
    }
}
