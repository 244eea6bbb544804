package com.yl.model;

import android.widget.ImageView;

import java.util.List;

/**
 * A lock-screen skin, kept and shared as JSON with Gson. time is the countdown, systemTime the
 * clock, declare the motto; the custom lists hold the items the user added. configRL is the
 * screen diagonal in dp the skin was made on, used to scale it to other screens (0: no scaling).
 */
public class DingUiConfigModel {
    public String name;
    public DingTextConfigModel time;
    public DingTextConfigModel systemTime;
    public DingTextConfigModel declare;
    public DingAnimalConfigModel animal;
    public DingCircleProgressConfigModel circleProgress;
    public List<DingTextConfigModel> customTextList;
    public List<DingImageConfigModel> customImageList;
    public List<DingCountConfigModel> customCountList;
    public String backGroundPath;
    public float backGroundAlpha = 1f;
    public int backGroundColor;
    public ImageView.ScaleType bgScaleType;
    public float configRL;
}
