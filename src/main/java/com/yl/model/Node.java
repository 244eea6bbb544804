/*
 * One step of an automation task, identified by id and linked to neighbours through frontId and
 * nextId. The type constants select the step kind, while the sub-type constants describe a
 * follow-up action stored in fields such as nextType and errorType. getCompatibility fills newer
 * fields of image and text scan steps from the JSON kept in extra, and getDelay computes a fixed
 * or random wait.
 */
package com.yl.model;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Node {
    /**
     * Follow-up action codes; two negative values sit beside the 0 to 8 range.
     */
    public static final int TYPE_SUB_ALERT_ERROR = -2;
    public static final int TYPE_SUB_FINISH_TASK = -3;
    public static final int TYPE_SUB_CLICK = 0;
    public static final int TYPE_SUB_DRAG = 1;
    public static final int TYPE_SUB_NEXT = 2;
    public static final int TYPE_SUB_JUMP_NODE = 3;
    public static final int TYPE_SUB_JUMP_TASK = 4;
    public static final int TYPE_SUB_LONG_CLICK = 5;
    public static final int TYPE_SUB_BRANCH = 6;
    public static final int TYPE_SUB_CLICK_COORD = 7;
    public static final int TYPE_SUB_COPY_TEXT = 8;


    /**
     * Step kind codes stored in type, running from 0 to 19.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_GESTURE = 2;
    public static final int TYPE_SCAN_IMG = 3;
    public static final int TYPE_SCAN_TEXT = 4;
    public static final int TYPE_CLICK_HOME = 5;
    public static final int TYPE_CLICK_BACK = 6;
    public static final int TYPE_CLICK_RECENT = 7;
    public static final int TYPE_LAUNCH = 8;
    public static final int TYPE_LOCK = 9;
    public static final int TYPE_TEXT_INPUT = 10;
    public static final int TYPE_MULTI_CLICK = 11;
    public static final int TYPE_SCREEN_CAPTURE = 12;
    public static final int TYPE_SCAN_COLOR = 13;
    public static final int TYPE_SCAN_PAGE = 14;
    public static final int TYPE_JUMP = 15;
    public static final int TYPE_SCROLL_PAGE = 16;
    public static final int TYPE_RANDOM_CLICK = 17;
    public static final int TYPE_GRID_CLICK = 18;//按区域点击
    public static final int TYPE_SCAN_WIDGET = 19;

    public int what;//图像相似度
    public long canEditTimeStart;
    public long canEditTimeEnd;

    public boolean widgetIdToggle;
    public boolean widgetDescToggle;
    public String widgetTextToggle;
    public boolean widgetClassToggle;

    public boolean pageClassToggle;
    public boolean widgetPathToggle;
    public long duration;

    public String name;
    public long errorId;
    public String pageClass;
    public List<DisableTime> disableList;
    public long id;//标识节点唯一id
    public long frontId;//前驱节点id
    public long nextId;//后继节点id
    public int nextType;
    public int errorType;
    public String arg1;
    public String arg2;
    public String arg3;
    public int type;
    public Object extra;
    public String widgetId;
    public String widgetPath;
    public String widgetDesc;
    public String widgetText;
    public String widgetClass;
    public Point point;
    public Rect area;
    public ArrayList<Integer> pathPoints;//按住坐标轨迹
    public long delay;//延时
    public long maxDelay;
    public String step;//步骤的简要描述
    public int repeatCount;
    public long timeOut;
    public String text;
    public Rect srcRect;
    public String url;

    public Node() {
    }

    /**
     * Updates only scan-image and scan-text nodes whose newer fields are still unset, then returns
     * the same node so the call can be chained.
     */
    public Node getCompatibility() {
        if (type == Node.TYPE_SCAN_IMG) {
            // Runs only while srcRect is null and what is 0; a null extra raises an exception that
            // the catch below absorbs, leaving the node unchanged.
            if (this.srcRect == null && what ==0) {
                try {
                    JSONObject jsonObject = new JSONObject(extra.toString());
                    this.timeOut = jsonObject.optLong("timeout");
                    this.what = jsonObject.optInt("similarity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type == Node.TYPE_SCAN_TEXT) {
            // Runs only when text, arg1 and arg2 are all null and extra exists; only JSONException
            // is caught here.
            if (this.text == null && this.arg1 == null && this.arg2 == null && extra != null) {
                try {
                    JSONObject jsonObject = new JSONObject(extra.toString());
                    this.text = jsonObject.optString("text");
                    this.arg1 = jsonObject.optString("path");
                    // The boolean is stored as the string "1" or "0" in arg2, and a missing key
                    // gives "0".
                    this.arg2 = jsonObject.optBoolean("needScrollFind") ?
                            "1" : "0";
                    if (this.timeOut == 0) {//兼容旧版本
                        this.timeOut = jsonObject.optLong("timeout");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * Returns delay when maxDelay is 0; otherwise it returns a new random value on each call.
     */
    public long getDelay() {
        long result;
        if (maxDelay == 0) {
            result = delay;
        } else {
            int minDelay = (int) delay;
            // Draws from delay up to but excluding maxDelay, e.g. delay 100 and maxDelay 300 give
            // nextInt(200) + 100, a value from 100 to 299. maxDelay must be greater than delay,
            // because nextInt throws IllegalArgumentException for a bound of zero or less.
            result = new Random().nextInt((int) maxDelay - minDelay) + minDelay;
        }
        return result;
    }

    public String getName(){
        return name;
    }
}
