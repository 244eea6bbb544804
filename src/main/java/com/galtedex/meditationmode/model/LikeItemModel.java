package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of the user's messages (comments, replies or likes). timeLine is the epoch
 * milliseconds before which messages were already read (0 or less: none).
 */
public class LikeItemModel {
    public List<ContentBean> content;
    public int number;
    public int totalPages;
    public long timeLine;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public long getTimeLine() {
        return timeLine;
    }

    public static class ContentBean {
        public String avatar;
        public String fromUserName;
        public String content;
        public String insertTime;//"yyyy-MM-dd HH:mm"
        public boolean line;//只在本地：在这条消息上显示分隔线

        public String getAvatar() {
            return avatar;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public String getContent() {
            return content;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public boolean isLine() {
            return line;
        }

        public void setLine(boolean line) {
            this.line = line;
        }
    }
}
