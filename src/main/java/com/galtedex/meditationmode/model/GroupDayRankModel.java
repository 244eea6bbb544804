package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of a planet (room) rank of one day, with each member's focus totals and declaration.
 */
public class GroupDayRankModel {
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

    public static class ContentBean {
        public long userId;
        public String userName;
        public String userHead;
        public String content;//宣言
        public int isVip;
        public long dingDuration;
        public int dingDay;
        public int dingCount;
        public int continuousDay;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserHead() {
            return userHead;
        }

        public String getContent() {
            return content;
        }

        public int getIsVip() {
            return isVip;
        }

        public long getDingDuration() {
            return dingDuration;
        }

        public int getDingDay() {
            return dingDay;
        }

        public int getDingCount() {
            return dingCount;
        }

        public int getContinuousDay() {
            return continuousDay;
        }
    }
}
