/*
 * Handles the invite reward tier response. It stores the invite count and VIP days of the first
 * four tiers on InviteBi, writes them into the prize labels, and sets up one exchange button per
 * tier. Each button's state depends on the user's invite count compared with the tier's count, and
 * on whether the tier's id appears in InviteBi.prizeIds. The progress dialog is dismissed on both
 * success and error.
 */
package app.listener2;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import app.request.ActivityCallback;
import app.text.CalendarUtils;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.InviteBi;
import com.galtedex.meditationmode.model.VipItemModel;

public class InviteRewardCallback extends ActivityCallback {
    @Override
    public void onSuccess(Object obj) {
        VipItemModel regVipitemEntities = (VipItemModel) obj;
        invite.dismissProgressDialog();
        // At least four tiers are needed, because indexes 0 to 3 are read below; a shorter or
        // missing list returns and leaves the labels and buttons as they were.
        if (regVipitemEntities == null || regVipitemEntities.getContent() == null || regVipitemEntities.getContent().size() <= 3) {
            return;
        }
        // Each tier's tag must parse as an int, the invite count that tier needs, or parseInt
        // throws.
        invite.maxRewardCount = Integer.parseInt(regVipitemEntities.getContent().get(3).getTag());
        // prizeIds is a comma-separated id list. When it is null or empty, ids stays null and
        // no tier counts as exchanged.
        String id = invite.prizeIds;
        String[] ids = null;
        if (!TextUtils.isEmpty(id)) {
            // The split is on commas only, so "1, 2" yields " 2" with its space, which never
            // equals a tier id.
            ids = invite.prizeIds.split(",");
        }
        invite.level1Count = Integer.parseInt(regVipitemEntities.getContent().get(0).getTag());
        // Durations in milliseconds are divided by 86,400,000 per day and the remainder is
        // dropped: 604,800,000 becomes 7 and 100,000,000 becomes 1.
        invite.level1Days = (int) (regVipitemEntities.getContent().get(0).getTimeDuration() / (long) (1000 * 60 * 60 * 24));
        invite.level2Count = Integer.parseInt(regVipitemEntities.getContent().get(1).getTag());
        invite.level2Days = (int) (regVipitemEntities.getContent().get(1).getTimeDuration() / (1000 * 60 * 60 * 24));
        invite.level3Count = Integer.parseInt(regVipitemEntities.getContent().get(2).getTag());
        invite.level3Days = (int) (regVipitemEntities.getContent().get(2).getTimeDuration() / (1000 * 60 * 60 * 24));
        invite.level4Count = Integer.parseInt(regVipitemEntities.getContent().get(3).getTag());
        invite.level4Days = (int) (regVipitemEntities.getContent().get(3).getTimeDuration() / (1000 * 60 * 60 * 24));
        // The combo values add up the first two tiers: tiers of 3 and 5 invites worth 7 and 15
        // days give comboCount 8 and comboTotalDays 22.
        invite.comboCount = invite.level1Count + invite.level2Count;
        invite.comboFirstDays = invite.level1Days;
        invite.comboSecondDays = invite.level2Days;
        invite.comboTotalDays = invite.comboFirstDays + invite.comboSecondDays;
        CalendarUtils.setCountText(CalendarUtils.toBuilder("邀请"), invite.level1Count, "人", invite.prizeText1);
        CalendarUtils.setCountText(CalendarUtils.toBuilder("邀请"), invite.level2Count, "人", invite.prizeText2);
        CalendarUtils.setCountText(CalendarUtils.toBuilder("邀请"), invite.level3Count, "人", invite.prizeText3);
        CalendarUtils.setCountText(CalendarUtils.toBuilder("邀请"), invite.level4Count, "人", invite.prizeText4);
        CalendarUtils.setCountText(new StringBuilder(), invite.level1Days, "", invite.prizeText5);
        CalendarUtils.setCountText(new StringBuilder(), invite.level2Days, "", invite.prizeText6);
        CalendarUtils.setCountText(new StringBuilder(), invite.level3Days, "", invite.prizeText7);
        CalendarUtils.setCountText(new StringBuilder(), invite.level4Days, "", invite.prizeText8);
        // Tiers after the fourth are ignored; tiers 0 to 3 drive prizeText9 to prizeText12 in that
        // order.
        for (int i = 0; i < regVipitemEntities.getContent().size() && i < 4; i++) {
            String id1 = regVipitemEntities.getContent().get(i).getId() + "";
            boolean isExchange = false;
            if (ids != null && ids.length > 0) {
                isExchange = false;
                for (int k = 0; k < ids.length; k++) {
                    if (id1.equals(ids[k])) isExchange = true;
                }
            }
            final int count = Integer.parseInt(regVipitemEntities.getContent().get(i).getTag());
            long vipDays = regVipitemEntities.getContent().get(i).getTimeDuration() / (1000 * 60 * 60 * 24);
            // The title shows the fourth tier's days as the highest reward.
            if (i == 3) {
                String tips = "邀请好友最高可获<font color='#F4B800'>" + vipDays + "天</font>会员体验";
                invite.inviteTitleText.setText(Html.fromHtml(tips));
            }
            TextView exchangeTv = null;
            if (i == 0) {
                exchangeTv = invite.prizeText9;
            }
            if (i == 1) {
                exchangeTv = invite.prizeText10;
            }
            if (i == 2) {
                exchangeTv = invite.prizeText11;
            }
            if (i == 3) {
                exchangeTv = invite.prizeText12;
            }
            // There are three states. Too few invites gives a white exchange button with
            // InviteCountClickListener. Enough invites with the id already in prizeIds gives a
            // white already-exchanged label, with no new listener set. Enough invites and not yet
            // exchanged gives a yellow button whose listener carries the count, a confirmation
            // message and the tier id.
            if (invite.inviteCount < count) {
                exchangeTv.setText("兑换");
                exchangeTv.setBackgroundResource(R.drawable.bg_white_corner);
                exchangeTv.setOnClickListener(new InviteCountClickListener(this));
            } else {
                if (isExchange) {
                    exchangeTv.setText("已兑换");
                    exchangeTv.setBackgroundResource(R.drawable.bg_white_corner);
                } else {
                    exchangeTv.setText("兑换");
                    exchangeTv.setBackgroundResource(R.drawable.bg_yello_corner);
                    final String message = "您已成功邀请" + count + "人，可兑换" + vipDays + "天免费\nVIP会员体验，是否立即兑换?";
                    final String regVipitemEntitie = id1;
                    exchangeTv.setOnClickListener(new PromoteDialogOpenListener(this,count,message, regVipitemEntitie));
                }
            }
        }
    }
 
    @Override
    public void onError(int errorCode, String message) {
        invite.dismissProgressDialog();
    }

    public InviteRewardCallback(InviteBi invite, Activity activity) {
        super(activity);
        this.invite = invite;
    }
    public final InviteBi invite;
}
