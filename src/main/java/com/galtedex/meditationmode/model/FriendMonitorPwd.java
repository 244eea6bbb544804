package com.galtedex.meditationmode.model;

/**
 * The letters of a friend-monitor word shown as a hint, kept so the same letters are shown again
 * until loseTime (epoch milliseconds). secondIndex is -1 when only one letter is shown.
 */
public class FriendMonitorPwd {
    public String word;//单词
    public int firstIndex;
    public int secondIndex;
    public long loseTime;
}
