package com.yl.model;

/**
 * A text of a lock-screen skin. fontSize is in sp before the skin's scale; showContent: the user
 * may edit the text (content).
 */
public class DingTextConfigModel extends DingConfigBaseModel {
    public int fontSize;
    public int color;
    public String content;
    public boolean showContent;

    public DingTextConfigModel() {
    }

    public DingTextConfigModel(String name, int fontSize, int color, boolean visible, String content, boolean showContent) {
        this.name = name;
        this.fontSize = fontSize;
        this.color = color;
        this.visible = visible;
        this.content = content;
        this.showContent = showContent;
    }
}
