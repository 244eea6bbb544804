package com.galtedex.meditationmode.model;

/**
 * Unread message counts by message type: type2 comments and replies, type3 likes.
 */
public class MsgCount {
    public int type2;
    public int type3;

    public int getType2() {
        return type2;
    }

    public int getType3() {
        return type3;
    }
}
