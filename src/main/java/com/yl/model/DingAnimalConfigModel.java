package com.yl.model;

/**
 * The Lottie animation of a lock-screen skin: resource is an asset name or an "http://" url.
 */
public class DingAnimalConfigModel extends DingConfigBaseModel {
    public String resource;

    public DingAnimalConfigModel() {
    }

    public DingAnimalConfigModel(String name, int width, int height, boolean visible, String resource) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.visible = visible;
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }
}
