package com.galtedex.meditationmode.model;

/**
 * A VIP coupon. money is in cents; vipConfigId is the text of the VIP plan ids it applies to
 * (null or empty: every plan); state 0 means unused.
 */
public class Coupon {
    public long id;
    public long money;
    public String vipConfigId;
    public int state;
    /** The code the user types to redeem it; sent as couponCode with an order. */
    public String code;

    public long getId() {
        return id;
    }

    public long getMoney() {
        return money;
    }

    public String getVipConfigId() {
        return vipConfigId;
    }

    public int getState() {
        return state;
    }

    public String getCode() {
        return code;
    }
}
