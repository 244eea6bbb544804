package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * The VIP plans on sale (also the invite reward levels).
 */
public class VipItemModel {
    public List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One VIP plan. money and scrMoney (the crossed-out price, 0: none) are in cents;
     * timeDuration is the VIP time it gives in milliseconds; tag a short label (for the invite
     * rewards: the number of invites needed).
     */
    public static class ContentBean {
        public long id;
        public String title;
        public String content;
        public long money;
        public long scrMoney;
        public String tag;
        public long timeDuration;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getMoney() {
            return money;
        }

        public long getScrMoney() {
            return scrMoney;
        }

        public String getTag() {
            return tag;
        }

        public long getTimeDuration() {
            return timeDuration;
        }
    }
}
