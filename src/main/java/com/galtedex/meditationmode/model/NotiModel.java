package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of notifications from the app's team.
 */
public class NotiModel {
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
     * One notification: an image, the page it links to and its update time "yyyy-MM-dd HH:mm".
     */
    public static class ContentBean {
        public String title;
        public String img;
        public String url;
        public String updateTime;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
