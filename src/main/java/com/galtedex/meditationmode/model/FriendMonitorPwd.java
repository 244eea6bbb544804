package com.galtedex.meditationmode.model;

/**
 * The letters of a friend-monitor word shown as a hint, kept so the same letters are shown again
 * until loseTime (epoch milliseconds). index1 is -1 when only one letter is shown.
 */
public class FriendMonitorPwd {
    public String engine;//单词
    public int index;
    public int index1;
    public long loseTime;
}
