/*
 * A mutable holder that the game fills through setters before asking for a payment. Every field
 * starts as null, except fee, which starts at 0.
 */
package com.talvavia.dysdk.entity;

/**
 * What the game asks the SDK to charge: the game's order, the goods and the price.
 */
public class PayParams {

    /**
     * JPY is the only currency the enum offers, so setCurrency accepts only JPY or null.
     */
    public enum Currency {
        JPY
    }

    private String model;
    private String cpOrder;
    private String goodsName;
    /**
     * The fee is a float, so a decimal price may not be exact: 0.1f is stored as about
     * 0.100000001.
     */
    private float fee;
    private Currency currency;
    private String ext;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
