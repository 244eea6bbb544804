package com.galtedex.meditationmode.server;

import static com.galtedex.meditationmode.server.Backend.call;
import static com.galtedex.meditationmode.server.Backend.ok;
import static com.galtedex.meditationmode.server.Backend.signIn;
import static org.junit.Assert.assertEquals;

import com.galtedex.meditationmode.model.MyCheckInModel;
import com.galtedex.meditationmode.model.RoomModel;
import com.user.model.WechatModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.UserSession;
import app.util.DeviceUtils;
import server.BackendServer;

/** The stand-in's own rules and its error replies, as the app's callbacks receive them. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    private static String error(Backend.Result result) {
        return result.code + " " + result.msg;
    }

    @Test
    public void badOrMissingInputAndMissingLoginGetTheErrorReply() throws Exception {
        assertEquals("-5 请先登录", error(call("/getMyRom", RoomModel.class, "page", "0")));
        assertEquals(-1, call("/notServed", String.class).code);
        assertEquals("0 手机号格式不正确", error(call("/sendSms", String.class, "mobile", DeviceUtils.encrypt("12345"))));
        assertEquals("0 账号或密码错误", error(call("/login", String.class, "mobile", "13800000000", "password", "x")));
        signIn("rules");
        ok("/sendSms", String.class, "mobile", DeviceUtils.encrypt("13900000000"));
        assertEquals("0 验证码错误", error(call("/bindMobile", String.class, "mobile", "13900000000",
                "code", DeviceUtils.encrypt("000000x"), "password", "pw")));
        assertEquals("0 缺少参数：name", error(call("/submitRom", RoomModel.ContentBean.class, "type", "2")));
        assertEquals("0 日期格式错误：startDate", error(call("/getDingRank", String.class, "startDate", "yesterday")));
        assertEquals("0 分页参数错误", error(call("/getRoms", RoomModel.class, "page", "0", "size", "0")));
        assertEquals("0 数据无法解密", error(call("/uploadDings", String.class, "data", "not-encrypted")));
        assertEquals("0 记录不正确", error(call("/submitDingRecord", String.class, "duration", "-5", "endTime", "1")));
    }

    @Test
    public void privateRoomsHideAndOnlyTheirCreatorChangesOrEndsThem() throws Exception {
        WechatModel owner = signIn("owner");
        String id = ok("/submitRom", RoomModel.ContentBean.class, "name", "自习室", "type", "1").getId() + "";
        signIn("other");
        assertEquals(0, ok("/getRoms", RoomModel.class, "page", "0").getTotalElements());
        assertEquals(1, ok("/getRoms", RoomModel.class, "page", "0", "keyword", id).getTotalElements());
        assertEquals("1", ok("/checkInDingRom", String.class, "romId", id));
        ok("/joinRom", String.class, "id", id);
        assertEquals("0 只有星球创建者可以操作", error(call("/submitRom", RoomModel.ContentBean.class, "id", id, "name", "x")));
        assertEquals("0 只有星球创建者可以操作", error(call("/kickOutRom", String.class, "romId", id, "memberId", "1")));
        UserSession.getInstance().saveUser(owner);
        ok("/existRom", String.class, "id", id);
        assertEquals("0 星球不存在", error(call("/getRomDetail", String.class, "id", id)));
    }

    @Test
    public void checkInsKeepTheirMorningWindowAndNoOrderIsEverPaid() throws Exception {
        signIn("early");
        long today = BackendServer.dayStart(System.currentTimeMillis());
        BackendServer.clock = () -> today + 4 * 3600000L;
        String id = ok("/getActivityOwnDetail", MyCheckInModel.class, "activityId", "7").getId() + "";
        assertEquals(-1, call("/submitActivitySignIn", String.class, "id", id).code);
        BackendServer.clock = () -> today + 6 * 3600000L;
        ok("/submitActivitySignIn", String.class, "id", id);
        assertEquals(-3, call("/submitActivitySignIn", String.class, "id", id).code);
        BackendServer.clock = () -> today + 33 * 3600000L;
        assertEquals(-2, call("/submitActivitySignIn", String.class, "id", id).code);
        assertEquals(1, ok("/getActivityOwnDetail", MyCheckInModel.class, "activityId", "7").getContinueSignInDay());

        String orderId = new JSONObject(Backend.post("https://orders.example/api_v1/creatWechatOrderByMoney",
                "money", "5", "title", "罚金解锁")).getString("msg");
        assertEquals("0", ok("/checkOrderState", String.class, "orderId", orderId));
        assertEquals("0 会员奖励暂不能兑换", error(call("/pullVipPrize", String.class, "id", "1")));
        signIn("stranger");
        assertEquals("0 订单不存在", error(call("/checkOrderState", String.class, "orderId", orderId)));
    }
}
