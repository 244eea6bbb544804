package com.galtedex.meditationmode.model;

/**
 * The short info of a planet (room) for its detail screen. isJoin 1: the user has joined;
 * wallpaperComponent is the lock-screen skin as DingUiConfigModel JSON.
 */
public class GroupInfoSimple {
    public int isJoin;
    public int whiteAppCount;
    public String wallpaperComponent;

    public int getIsJoin() {
        return isJoin;
    }

    public int getWhiteAppCount() {
        return whiteAppCount;
    }

    public void setWhiteAppCount(int whiteAppCount) {
        this.whiteAppCount = whiteAppCount;
    }

    public String getWallpaperComponent() {
        return wallpaperComponent;
    }
}
