package com.yl.model;

import java.util.List;

/**
 * The daily use limit over all apps, kept as JSON with Gson. limitTime and useTime are in
 * milliseconds; ignoreApps is a comma-separated list of packages not counted; whiteList the apps
 * allowed when the limit locks the phone. When canTimeEdit is set the settings may only be changed
 * between canEditTimeStart and canEditTimeEnd (times of day in milliseconds).
 */
public class GlobalMonitor {
    public boolean isOpen;
    public long limitTime;
    public long useTime;
    public boolean needWhiteApp;
    public List<String> whiteList;
    public String ignoreApps;
    public boolean canTimeEdit;
    public long canEditTimeStart;
    public long canEditTimeEnd;
}
