package com.user.model;

/**
 * A WeChat payment order as the server sends it (decrypted JSON): the fields of the WeChat SDK
 * payment request.
 */
public class PayModel {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
