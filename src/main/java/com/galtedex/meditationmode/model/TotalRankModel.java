package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of the total focus-time rank.
 */
public class TotalRankModel {
    public List<ContentBean> content;
    public int number;
    public int totalPages;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * One rank row, also the user's own rank (rank "-1": not ranked). sex "1" male, "2" female.
     */
    public static class ContentBean {
        public long userId;
        public String userName;
        public String userHead;
        public String device;
        public String sex;
        public long dingDuration;
        public int isVip;
        public String rank;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserHead() {
            return userHead;
        }

        public String getDevice() {
            return device;
        }

        public String getSex() {
            return sex;
        }

        public long getDingDuration() {
            return dingDuration;
        }

        public String getRank() {
            return rank;
        }
    }
}
