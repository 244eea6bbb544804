package com.galtedex.meditationmode.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of planets (study rooms).
 */
public class RoomModel {
    public List<ContentBean> content;
    public int number;
    public int totalPages;
    public long totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public long getTotalElements() {
        return totalElements;
    }

    /**
     * One planet. content is its introduction; own 1: the user has joined it; type null or 2: a
     * planet, other types a study room; groupId the group it belongs to (null: none). Passed
     * between screens as a Serializable extra ("model").
     */
    public static class ContentBean implements Serializable {
        public long id;
        public String name;
        public String content;
        public String photo;
        public Integer type;
        public int own;
        public int memberCount;
        public Long createUserId;
        public String createUserName;
        public String insertTime;
        public Long groupId;
        /**
         * Only in the app: "1" may enter without a password, "-1" must give one, else ask the
         * server.
         */
        public String passwordStatus;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getPhoto() {
            return photo;
        }

        public Integer getType() {
            return type;
        }

        public int getOwn() {
            return own;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public Long getCreateUserId() {
            return createUserId;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public Long getGroupId() {
            return groupId;
        }
    }
}
