package com.galtedex.meditationmode.model;

/**
 * One member of a planet (room): enter and last focus time (epoch milliseconds, lastTime 0 when
 * never), total focus duration, declaration and the user.
 */
public class GroupMemberModel {
    public long enterTime;
    public long lastTime;
    public long duration;
    public String content;
    public UserBean user;

    public long getEnterTime() {
        return enterTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getContent() {
        return content;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        public String nickname;
        public String headimgurl;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
