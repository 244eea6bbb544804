package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of a check-in rank (continuous days, today's check-ins or comment hots).
 */
public class ClockInRankModel {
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
        public int isVip;
        public int continueSignInDay;
        public String time;//"yyyy-MM-dd HH:mm"
        public int hots;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserHead() {
            return userHead;
        }

        public int getIsVip() {
            return isVip;
        }

        public int getContinueSignInDay() {
            return continueSignInDay;
        }

        public String getTime() {
            return time;
        }

        public int getHots() {
            return hots;
        }
    }
}
