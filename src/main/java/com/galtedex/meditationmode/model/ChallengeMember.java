package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of the members of a challenge.
 */
public class ChallengeMember {
    public List<UserBean> content;
    public int number;
    public int totalPages;

    public List<UserBean> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public static class UserBean {
        public String nickname;
        public String headimgurl;
        public int isVip;
        public Integer sex;//1 男，2 女，null 不显示

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public Integer getSex() {
            return sex;
        }
    }
}
