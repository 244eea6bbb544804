package com.galtedex.meditationmode.model;

/**
 * One feedback entry of the user and the reply to it. Filled field by field from the server JSON
 * (ShareHelper.jsonArrayToList), so it keeps only plain instance fields.
 */
public class Feedback {
    public String content;
    public String productName;
    public String device;
    public String insertTime;
    public String reply;
}
