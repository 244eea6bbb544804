package com.galtedex.meditationmode.model;

/**
 * The user's invite data: own invite code and QR code image, number of invited users, the prizes
 * already taken (prizeIds text) and the code of the inviting user ("0": none).
 */
public class PromoteInfo {
    public String inviteCode;
    public String qrCodeUrl;
    public int inviteCount;
    public String prizeIds;
    public String inviteByCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public String getPrizeIds() {
        return prizeIds;
    }

    public String getInviteByCode() {
        return inviteByCode;
    }
}
