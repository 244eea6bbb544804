package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of planet groups (the categories a planet is created in).
 */
public class RoomGroupModel {
    public List<ContentBean> content;
    public int number;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public static class ContentBean {
        public long id;
        public String name;
        public String photo;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
