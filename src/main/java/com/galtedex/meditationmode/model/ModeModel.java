package com.galtedex.meditationmode.model;

/**
 * One tag of the share screen ("what I am doing"). type "thing" is a tag, "add" the add button;
 * select marks the chosen tag. Kept as a JSON list with Gson.
 */
public class ModeModel {
    public String type;
    public boolean select;
    public String name;

    public ModeModel() {
    }

    public ModeModel(String type, boolean select, String name) {
        this.type = type;
        this.select = select;
        this.name = name;
    }
}
