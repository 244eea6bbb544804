package com.yl.model;

/**
 * What every item of a lock-screen skin has: a name shown in the editor, visibility, size, and
 * the position of its centre as a fraction of the screen (relX, relY). tag ties a custom item to
 * its view in the editor.
 */
public class DingConfigBaseModel {
    public String name;
    public boolean visible;
    public int width;
    public int height;
    public float relX;
    public float relY;
    public String tag;
}
