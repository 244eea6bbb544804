package com.galtedex.meditationmode.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of lock-screen skins shared by users.
 */
public class GroupUiModel {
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
     * One skin. content is the skin as DingUiConfigModel JSON; isVip 1: VIP skin; isPublic 1:
     * shown to everyone. Passed between screens as a Serializable extra ("uiData").
     */
    public static class ContentBean implements Serializable {
        public long id;
        public long userId;
        public String userName;
        public String thumbnail;
        public String content;
        public int isVip;
        public int isPublic;
        public int hot;
        public DingRomBean dingRom;//来源星球

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getContent() {
            return content;
        }

        public int getIsVip() {
            return isVip;
        }

        public int getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(int isPublic) {
            this.isPublic = isPublic;
        }

        public int getHot() {
            return hot;
        }

        public DingRomBean getDingRom() {
            return dingRom;
        }
    }

    public static class DingRomBean implements Serializable {
        public String name;

        public String getName() {
            return name;
        }
    }
}
