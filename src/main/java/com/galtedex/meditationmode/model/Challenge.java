package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of challenges as the server sends it: the rows in content, the page number from 0 and
 * the page count.
 */
public class Challenge {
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
     * One challenge. Times are "yyyy-MM-dd HH:mm" strings, the limit times "HH:mm", durations in
     * milliseconds.
     */
    public static class ContentBean {
        public long id;
        public String startTime;
        public String endTime;
        public String challengeShowOffPhoto;
        public int reachCondition;//1 累计，其它 连续
        public int reachDay;
        public Integer whiteAppComponent;//1 用户自定义，其它 只有系统白名单
        public int activeDuration;
        public String limitStartTime;
        public String limitEndTime;
        public long requireDuration;
        public int memberCount;

        public long getId() {
            return id;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getChallengeShowOffPhoto() {
            return challengeShowOffPhoto;
        }

        public int getReachCondition() {
            return reachCondition;
        }

        public int getReachDay() {
            return reachDay;
        }

        public Integer getWhiteAppComponent() {
            return whiteAppComponent;
        }

        public int getActiveDuration() {
            return activeDuration;
        }

        public String getLimitStartTime() {
            return limitStartTime;
        }

        public String getLimitEndTime() {
            return limitEndTime;
        }

        public long getRequireDuration() {
            return requireDuration;
        }

        public int getMemberCount() {
            return memberCount;
        }
    }
}
