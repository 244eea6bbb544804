package com.yl.model;

import android.widget.ImageView;

/**
 * An image of a lock-screen skin: resource is its path or url.
 */
public class DingImageConfigModel extends DingConfigBaseModel {
    public String resource;
    public ImageView.ScaleType bgScaleType;

    public DingImageConfigModel() {
    }

    public DingImageConfigModel(String name, int width, int height, boolean visible, String resource) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.visible = visible;
        this.resource = resource;
    }
}
