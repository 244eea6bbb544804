package com.galtedex.meditationmode.server;

import static com.galtedex.meditationmode.server.Backend.call;
import static com.galtedex.meditationmode.server.Backend.ok;
import static com.galtedex.meditationmode.server.Backend.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.model.ChallengeDetail;
import com.galtedex.meditationmode.model.Coupon;
import com.galtedex.meditationmode.model.DingCollectModel;
import com.galtedex.meditationmode.model.GroupInfoSimple;
import com.galtedex.meditationmode.model.GroupUiModel;
import com.galtedex.meditationmode.model.NotiModel;
import com.galtedex.meditationmode.model.PromoteInfo;
import com.galtedex.meditationmode.model.RoomMemberModel;
import com.galtedex.meditationmode.model.RoomModel;
import com.galtedex.meditationmode.model.TimeLineModel;
import com.galtedex.meditationmode.model.TimeTravelModel;
import com.galtedex.meditationmode.model.TotalRankModel;
import com.galtedex.meditationmode.model.VipItemModel;
import com.google.gson.Gson;
import com.user.model.PayModel;
import com.user.model.WechatModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.UploadDingsTask;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.session.UserSession;
import app.util.DeviceUtils;
import server.BackendServer;

/** The backend stand-in, path group by path group, through the app's own request classes. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void accountsKeepTheUserTheBoundMobileTheSettingsAndUploads() throws Exception {
        WechatModel user = signIn("wx-1");
        assertEquals(0, user.getIsVip());
        ok("/sendSms", String.class, "mobile", DeviceUtils.encrypt("13800000000"));
        String code = backend.server.accounts.smsCodes.get("13800000000");
        ok("/bindMobile", String.class, "mobile", "13800000000", "code", DeviceUtils.encrypt(code), "password", "pw1234");
        ok("/modifyUser", String.class, "nickname", "小明");
        ok("/saveWhiteList", String.class, "data", "com.a,com.b");
        UserSession.getInstance().logout();

        WechatModel back = Backend.user(ok("/login", String.class, "mobile", "13800000000", "password", "pw1234"));
        assertEquals(user.getId(), back.getId());
        UserSession.getInstance().saveUser(back);
        UserSession.getInstance().refreshUserInfo(null);
        Backend.settle();
        assertEquals("小明", UserSession.getInstance().user.getNickname());
        assertEquals("13800000000", UserSession.getInstance().user.getMobile());
        assertEquals("com.a,com.b", new JSONObject(ok("/getDingSet", String.class)).getString("whiteList"));

        File file = new File(AppContext.context.getCacheDir(), "up.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String url = new JSONObject(HttpClient.getInstance().uploadFile(file.getPath())).getString("json");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void roomsAreCreatedListedJoinedAndTheirMembersToldWhatHappens() throws Exception {
        WechatModel owner = signIn("owner");
        RoomModel.ContentBean room = ok("/submitRom", RoomModel.ContentBean.class, "groupId", "1", "name", "晨读", "type", "2",
                "content", "一起读书", "password", "7788");
        String id = room.getId() + "";
        assertEquals(1, room.getOwn());
        WechatModel guest = signIn("guest");
        RoomModel.ContentBean listed = ok("/getRoms", RoomModel.class, "page", "0", "size", "20").getContent().get(0);
        assertEquals("晨读", listed.getName());
        assertEquals(0, listed.getOwn());
        assertEquals("0", ok("/checkInDingRom", String.class, "romId", id));
        assertEquals("暗号错误", call("/joinRom", String.class, "id", id, "password", "1").msg);
        ok("/joinRom", String.class, "id", id, "password", "7788", "content", "早起");
        assertEquals(1, ok("/getRomDetail", GroupInfoSimple.class, "id", id).getIsJoin());
        RoomMemberModel members = ok("/getRomMembers", RoomMemberModel.class, "dingRomId", id, "page", "0", "fontSize", "20");
        assertEquals(2, members.getContent().size());
        assertEquals(guest.getId().longValue(), members.getContent().get(1).getUser().getId());

        UserSession.getInstance().saveUser(owner);
        assertEquals("1", ok("/getAllMessageNewCount", String.class));
        ok("/kickOutRom", String.class, "romId", id, "memberId", members.getContent().get(1).getId() + "");
        UserSession.getInstance().saveUser(guest);
        assertEquals(0, ok("/getMyRom", RoomModel.class, "page", "0", "size", "3").getTotalElements());
        NotiModel notes = ok("/getMessage", NotiModel.class, "type", "1", "page", "0", "size", "20");
        assertEquals("你已被移出星球「晨读」", notes.getContent().get(0).getTitle());
    }

    @Test
    public void recordsMakeTheRanksStatisticsPieAndTimeline() throws Exception {
        WechatModel user = signIn("ranked");
        long end = BackendServer.dayStart(System.currentTimeMillis()) - 12 * 3600000L;
        ok("/submitDingRecord", String.class, "name", "学习", "duration", "1800000", "endTime", end + "");
        // a ding the overlay kept (DingOverlay.saveDingRecord), uploaded by the app's own task
        JSONObject kept = new JSONObject().put("duration", 600000).put("startTime", end - 4200000).put("endTime", end - 3600000).put("type", 2);
        AppContext.context.getSharedPreferences("dings", 0).edit().putString("1", DeviceUtils.encrypt(kept.toString())).commit();
        new UploadDingsTask(MeditationHelper.getInstance()).run();
        assertTrue(AppContext.context.getSharedPreferences("dings", 0).getAll().isEmpty());

        DingCollectModel collect = ok("/getMyDingCollect", DingCollectModel.class);
        assertEquals(2, collect.getDingCount());
        assertEquals(1, collect.getDingDay());
        assertEquals(2400000, collect.getDingDuration());
        String now = BackendServer.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        TotalRankModel.ContentBean first = ok("/getDingRank", TotalRankModel.class, "page", "0", "fontSize", "20",
                "startDate", "2019-08-22 09:30:00", "endDate", now).getContent().get(0);
        assertEquals(user.getId().longValue(), first.getUserId());
        assertEquals("1", first.getRank());
        JSONArray pie = new JSONObject(Backend.post("https://api.app.example/api_v1/getDingRecords", "startDate", "2019-08-22 09:30",
                "endDate", now)).getJSONArray("json");
        assertEquals("学习", pie.getJSONObject(0).getString("content"));
        assertEquals(1800000, pie.getJSONObject(0).getLong("duration"));
        TimeLineModel timeline = ok("/getDings", TimeLineModel.class, "page", "0", "size", "15", "type", "2", "userId", user.getId() + "");
        assertEquals(2, timeline.getContent().size());
        assertEquals("学习", timeline.getContent().get(0).getContent());
    }

    @Test
    public void challengesAndTimeCapsulesFollowTheUserAndTheClock() throws Exception {
        signIn("climber");
        Challenge.ContentBean challenge = ok("/getChallenge", Challenge.class, "page", "0", "size", "20").getContent().get(0);
        String id = challenge.getId() + "";
        assertEquals("未报名该挑战", call("/getChallengeDetail", ChallengeDetail.class, "id", id).msg);
        ok("/joinChallenge", Challenge.class, "id", id);
        assertEquals(1, ok("/getMyChallenge", Challenge.class, "page", "0", "size", "20").getContent().get(0).getMemberCount());
        assertEquals(1, ok("/getChallengeDetail", ChallengeDetail.class, "id", id).getDayList().size());

        ok("/submitTimeCapsule", String.class, "content", "一年后的我");
        TimeTravelModel.Content capsule = ok("/getTimeCapsules", TimeTravelModel.class, "page", "100").getContent().get(0);
        assertEquals(0, capsule.getState());
        assertNull(capsule.getContent());
        BackendServer.clock = () -> System.currentTimeMillis() + 366 * BackendServer.DAY;
        capsule = ok("/getTimeCapsules", TimeTravelModel.class, "page", "100").getContent().get(0);
        assertEquals(1, capsule.getState());
        assertEquals("一年后的我", capsule.getContent());
    }

    @Test
    public void skinsAreSharedAndCollectedAndTheShopNeverPaysOrGrantsVip() throws Exception {
        WechatModel artist = signIn("artist");
        String skin = new JSONObject(ok("/submitDingWallpaper", String.class, "content", "{\"bg\":1}", "isVip", "0")).getString("id");
        ok("/setDingWallpaperPublic", String.class, "id", skin);
        WechatModel fan = signIn("fan");
        assertEquals(artist.getId().longValue(), ok("/getPublicDingWallpaper", GroupUiModel.class, "page", "0", "sorter", "hot desc")
                .getContent().get(0).getUserId());
        ok("/collectDingWallpaper", String.class, "id", skin);
        assertEquals("已经收集过了", call("/collectDingWallpaper", String.class, "id", skin).msg);
        assertEquals("{\"bg\":1}", ok("/getDingWallpaper", GroupUiModel.class, "page", "0").getContent().get(0).getContent());

        Coupon coupon = ok("/getCoupons", Coupon.class, "couponCode", "NEW10");
        assertEquals(coupon.getId(), ok("/getLastCoupon", Coupon.class).getId());
        assertEquals(0, call("/convertVipByCoupon", Coupon.class, "couponId", coupon.getId() + "", "vipId", "1").code);
        // GroupVipBi asks for the plans with a full URL
        VipItemModel plans = ok("https://mgr.vendor.example/api_v1/getVipConfig", VipItemModel.class);
        JSONObject order = new JSONObject(Backend.post("https://mgr.service.example/api_v1/createOrder",
                "id", plans.getContent().get(0).getId() + "", "couponId", coupon.getId() + ""));
        PayModel pay = new Gson().fromJson(DeviceUtils.decrypt(order.getString("json")), PayModel.class);
        assertEquals(order.getString("msg"), pay.prepayid);
        assertEquals(0, new JSONObject(Backend.post("https://api.server.example/api_v1/checkOrderState", "orderId", order.getString("msg"))).getInt("json"));

        String code = ok("/getDeviceVipByToken", PromoteInfo.class, "deviceToken", "").getInviteCode();
        UserSession.getInstance().saveUser(artist);
        assertEquals(0, Backend.user(ok("/setVipInviteCode", String.class, "inviteCode", code)).getIsVip());
        UserSession.getInstance().saveUser(fan);
        assertEquals(1, ok("/getDeviceVipByToken", PromoteInfo.class, "deviceToken", "").getInviteCount());
    }
}
