package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of the members of a planet.
 */
public class RoomMemberModel {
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
     * One membership: its id (sent to remove the member) and the user.
     */
    public static class ContentBean {
        public long id;
        public UserBean user;
        /** The seat taken in a study room (null when none). */
        public Integer seatIndex;

        public long getId() {
            return id;
        }

        public UserBean getUser() {
            return user;
        }
    }

    public static class UserBean {
        public long id;
        public String nickname;
        public String headimgurl;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
