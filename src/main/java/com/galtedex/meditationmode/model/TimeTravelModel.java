package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * The user's time capsules.
 */
public class TimeTravelModel {
    public List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    /**
     * One capsule: its text, when it was put in and when it may be opened; state 1: may be opened
     * now.
     */
    public static class Content {
        public String content;
        public String insertTime;
        public String openTime;
        public int state;

        public String getContent() {
            return content;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public String getOpenTime() {
            return openTime;
        }

        public int getState() {
            return state;
        }
    }
}
