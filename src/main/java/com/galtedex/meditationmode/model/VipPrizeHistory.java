package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * The VIP time the user got for invited users.
 */
public class VipPrizeHistory {
    public List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One prize: the invited user and the VIP time given, in milliseconds.
     */
    public static class ContentBean {
        public String userName;
        public String userHeader;
        public long vipDuration;

        public String getUserName() {
            return userName;
        }

        public String getUserHeader() {
            return userHeader;
        }

        public long getVipDuration() {
            return vipDuration;
        }
    }
}
