package com.user.model;

/**
 * The signed-in user as the server sends it; kept as JSON with Gson. vipEndTime and insertTime are
 * "yyyy-MM-dd HH:mm" strings; isVip 0 none, 1 VIP, 2 lifelong VIP; urgentCount is the number of
 * urgent exits allowed and useUrgentCount the number used.
 */
public class WechatModel {
    public Long id;
    public String nickname;
    public String name;
    public String headimgurl;
    public String mobile;
    public String token;
    public String insertTime;
    public String vipEndTime;
    public int isVip;
    public int urgentCount;
    public int useUrgentCount;

    public Long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getUrgentCount() {
        return urgentCount;
    }

    public int getUseUrgentCount() {
        return useUrgentCount;
    }

    public void setUseUrgentCount(int useUrgentCount) {
        this.useUrgentCount = useUrgentCount;
    }
}
