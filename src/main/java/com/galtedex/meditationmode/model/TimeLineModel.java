package com.galtedex.meditationmode.model;

import java.util.List;

import app.item.ItemTypeProvider;

/**
 * One page of focus records shown on a timeline.
 */
public class TimeLineModel {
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
     * One timeline row. From the server: a focus record (times in epoch milliseconds, valid 1: the
     * session was completed). In the app each record becomes a start entry (type 1) and an end
     * entry (type 2) placed by time, and day headers (viewType 1, with date) are added between
     * them; entries have viewType 2.
     */
    public static class ContentBean implements ItemTypeProvider {
        public long userId;
        public String userName;
        public String userHead;
        public long startTime;
        public long endTime;
        public long duration;
        public String content;
        public Integer valid;
        public int type;
        public String tag;
        public long time;
        public int viewType = 2;
        public String date;
        public boolean last;

        @Override
        public int getItemType() {
            return viewType;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Integer getValid() {
            return valid;
        }

        public void setValid(Integer valid) {
            this.valid = valid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTag() {
            return tag;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
