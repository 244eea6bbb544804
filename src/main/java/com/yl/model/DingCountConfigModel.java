package com.yl.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A countdown to a day on a lock-screen skin: a text before, the time left until date
 * ("yyyy-MM-dd"), and a text after, each with its own size and colour. showDateType 0 shows days
 * only, 1 days, hours and minutes.
 */
public class DingCountConfigModel extends DingConfigBaseModel {
    public String date;
    public int showDateType;
    public String contentStart;
    public int fontSizeStart;
    public int colorStart;
    public int fontSizeDate;
    public int colorDate;
    public String contentEnd;
    public int fontSizeEnd;
    public int colorEnd;

    public DingCountConfigModel() {
    }

    /**
     * A new countdown: white texts of 15 sp, no texts yet, counting to today until the user picks
     * a day (the views parse the date as they bind, so it is never left empty).
     */
    public DingCountConfigModel(String name, boolean visible) {
        this.name = name;
        this.visible = visible;
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        fontSizeStart = 15;
        colorStart = 0xffffffff;
        fontSizeDate = 15;
        colorDate = 0xffffffff;
        fontSizeEnd = 15;
        colorEnd = 0xffffffff;
    }
}
