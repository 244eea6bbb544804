package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of the focus sessions running now.
 */
public class DingLiveModel {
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
     * One running session: duration in milliseconds, outTime the epoch milliseconds it ends at,
     * fmp the friend-monitor password text (empty when none).
     */
    public static class ContentBean {
        public String name;
        public String header;
        public long duration;
        public long outTime;
        public String fmp;

        public String getName() {
            return name;
        }

        public String getHeader() {
            return header;
        }

        public long getDuration() {
            return duration;
        }

        public long getOutTime() {
            return outTime;
        }

        public String getFmp() {
            return fmp;
        }
    }
}
