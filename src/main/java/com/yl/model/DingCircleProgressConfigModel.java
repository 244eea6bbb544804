package com.yl.model;

/**
 * The progress ring of a lock-screen skin; progressWidth is in dp.
 */
public class DingCircleProgressConfigModel extends DingConfigBaseModel {
    public int frontColor;
    public int backgroundColor;
    public int progressWidth;
}
