/*
 * Backend stand-in (see BackendServer): VIP plans, coupons, orders, invite codes and invite
 * prizes. Nothing is ever paid here: every order stays unpaid (/checkOrderState answers 0), and no
 * path grants VIP (coupon conversion and prize pulls are refused). Order pay parameters are sent
 * encrypted, as the app decrypts them (BackendServer.encrypt).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.BackendServer.Fail;
import server.BackendServer.Req;

public class Shop {
    final BackendServer server;
    final JsonArray plans = new JsonArray();
    final JsonArray prizes = new JsonArray();
    /** Coupon codes on offer: code to {money, vipConfigId}. */
    final Map<String, JsonObject> couponCodes = new HashMap<>();
    /** Coupons users took: {id, userId, code, money, vipConfigId, state}. */
    final List<JsonObject> coupons = new ArrayList<>();
    /** {orderId, userId, title, money, vipId, couponId, fromEvent, state, insertTime} */
    final List<JsonObject> orders = new ArrayList<>();
    final Map<Long, String> inviteCodes = new HashMap<>();
    final Map<Long, String> invitedBy = new HashMap<>();

    Shop(BackendServer server) {
        this.server = server;
        addPlan("月度会员", "30天会员", 1200, 1800, "", 30);
        addPlan("年度会员", "365天会员", 6800, 21600, "推荐", 365);
        addPlan("终身会员", "永久会员", 12800, 0, "", 0);
        int[][] levels = {{1, 1}, {3, 3}, {5, 7}, {10, 30}};
        for (int[] level : levels) {
            prizes.add(BackendServer.obj("id", server.newId(), "title", "邀请" + level[0] + "人", "content", level[1] + "天会员",
                    "tag", String.valueOf(level[0]), "timeDuration", level[1] * BackendServer.DAY, "money", 0, "scrMoney", 0));
        }
        couponCodes.put("NEW10", BackendServer.obj("money", 1000, "vipConfigId", null));
        server.route(r -> BackendServer.obj("content", plans), "/getVipConfig");
        server.route(this::getCoupons, "/getCoupons");
        server.route(this::getLastCoupon, "/getLastCoupon");
        server.route(r -> {
            coupon(r.uid(), r.needNum("couponId"));
            throw new Fail(0, "优惠券暂不能兑换会员");
        }, "/convertVipByCoupon");
        server.route(r -> order(r, vipMoney(r), "会员", true), "/createOrder");
        server.route(r -> order(r, vipMoney(r), "会员", false), "/createOrderAlipay");
        server.route(r -> order(r, money(r), r.str("title"), false), "/creatAliOrderByMoney");
        server.route(r -> order(r, money(r), r.str("title"), true), "/creatWechatOrderByMoney");
        server.route(r -> ownOrder(r, "orderId").get("state"), "/checkOrderState");
        server.route(r -> promoteInfo(r.user()), "/getDeviceVipByToken");
        server.route(this::getUrlByQrCode, "/getUrlByQrCode");
        server.route(this::setVipInviteCode, "/setVipInviteCode");
        server.route(r -> BackendServer.obj("content", prizes), "/getVipPrizes");
        server.route(r -> {
            r.uid();
            throw new Fail(0, "会员奖励暂不能兑换");
        }, "/pullVipPrize");
        server.route(r -> BackendServer.page(r, new ArrayList<>()), "/getVipPrizesHistory");
    }

    void addPlan(String title, String content, long money, long scrMoney, String tag, int days) {
        plans.add(BackendServer.obj("id", server.newId(), "title", title, "content", content, "money", money,
                "scrMoney", scrMoney, "tag", tag, "timeDuration", days * BackendServer.DAY));
    }

    void newInviteCode(long userId) {
        inviteCodes.put(userId, "C" + Long.toString(userId, 36).toUpperCase());
    }

    /** Records who invited a user, once; the code must be another user's. */
    void setInviter(JsonObject user, String code) throws Fail {
        long uid = user.get("id").getAsLong();
        if (invitedBy.containsKey(uid)) {
            throw new Fail(0, "已经填写过邀请码");
        }
        if (!inviteCodes.containsValue(code)) {
            throw new Fail(0, "邀请码不存在");
        }
        if (code.equals(inviteCodes.get(uid))) {
            throw new Fail(0, "不能填写自己的邀请码");
        }
        invitedBy.put(uid, code);
    }

    JsonObject promoteInfo(JsonObject user) {
        String code = inviteCodes.get(user.get("id").getAsLong());
        long count = invitedBy.values().stream().filter(code::equals).count();
        return BackendServer.obj("inviteCode", code, "qrCodeUrl", null, "inviteCount", count, "prizeIds", "",
                "inviteByCode", invitedBy.get(user.get("id").getAsLong()));
    }

    /** The invite card image: a plain placeholder (no QR code is drawn), served by this server. */
    Object getUrlByQrCode(Req r) throws Fail {
        JsonObject info = promoteInfo(r.user());
        String name = "qr-" + info.get("inviteCode").getAsString() + ".png";
        info.addProperty("qrCodeUrl", server.solidPicture(name, 240, 240, 0));
        return info;
    }

    Object setVipInviteCode(Req r) throws Fail {
        JsonObject user = r.user();
        setInviter(user, r.need("inviteCode"));
        return server.accounts.fresh(user);
    }

    /** The user's coupons, newest first. */
    List<JsonObject> couponsOf(long userId, boolean unusedOnly) {
        List<JsonObject> list = BackendServer.where(coupons, coupon -> coupon.get("userId").getAsLong() == userId
                && (!unusedOnly || coupon.get("state").getAsInt() == 0));
        Collections.reverse(list);
        return list;
    }

    JsonObject coupon(long userId, long id) throws Fail {
        return BackendServer.found(couponsOf(userId, false), coupon -> coupon.get("id").getAsLong() == id, "优惠券不存在");
    }

    /** One of the user's coupons by id, or by a code on offer (taking it the first time). */
    Object getCoupons(Req r) throws Fail {
        long uid = r.uid();
        if (r.str("id") != null) {
            return coupon(uid, r.needNum("id"));
        }
        String code = r.need("couponCode");
        List<JsonObject> taken = BackendServer.where(couponsOf(uid, false), coupon -> code.equals(coupon.get("code").getAsString()));
        if (!taken.isEmpty()) {
            return taken.get(0);
        }
        JsonObject offer = couponCodes.get(code);
        if (offer == null) {
            throw new Fail(0, "券码无效");
        }
        JsonObject coupon = BackendServer.obj("id", server.newId(), "userId", uid, "code", code, "money", offer.get("money"),
                "vipConfigId", offer.get("vipConfigId"), "state", 0);
        coupons.add(coupon);
        return coupon;
    }

    Object getLastCoupon(Req r) throws Fail {
        List<JsonObject> list = couponsOf(r.uid(), true);
        if (list.isEmpty()) {
            throw new Fail(0, "没有可用的优惠券");
        }
        return list.get(0);
    }

    /** The chosen plan's price less an unused coupon of the user's that applies to it. */
    long vipMoney(Req r) throws Fail {
        long vipId = r.needNum("id");
        for (int i = 0; i < plans.size(); i++) {
            JsonObject plan = plans.get(i).getAsJsonObject();
            if (plan.get("id").getAsLong() == vipId) {
                long money = plan.get("money").getAsLong();
                if (r.str("couponId") != null) {
                    JsonObject coupon = coupon(r.uid(), r.needNum("couponId"));
                    String applies = BackendServer.getStr(coupon, "vipConfigId");
                    if (coupon.get("state").getAsInt() == 0 && (applies == null || applies.contains(String.valueOf(vipId)))) {
                        money = Math.max(1, money - coupon.get("money").getAsLong());
                    }
                }
                return money;
            }
        }
        throw new Fail(0, "会员套餐不存在");
    }

    /** A sum in yuan ("money"), in fen. */
    static long money(Req r) throws Fail {
        try {
            long fen = Math.round(Double.parseDouble(r.need("money")) * 100);
            if (fen > 0) {
                return fen;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(0, "金额不正确");
    }

    /** An unpaid order; msg carries its id and json its encrypted pay parameters. */
    Object order(Req r, long money, String title, boolean wechat) throws Fail {
        long uid = r.uid();
        String orderId = "SO" + BackendServer.now() + server.newId();
        orders.add(BackendServer.obj("orderId", orderId, "userId", uid, "title", title, "money", money, "vipId", r.str("id"),
                "couponId", r.str("couponId"), "fromEvent", r.str("fromEvent"), "state", 0,
                "insertTime", BackendServer.format(BackendServer.now(), "yyyy-MM-dd HH:mm")));
        String pay = wechat
                ? BackendServer.obj("appid", "", "partnerid", "", "prepayid", orderId, "packageValue", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                        "timestamp", String.valueOf(BackendServer.now() / 1000), "sign", "").toString()
                : "out_trade_no=" + orderId + "&total_amount=" + String.format("%.2f", money / 100.0) + "&subject=" + title;
        return new BackendServer.Reply(orderId, BackendServer.encrypt(pay));
    }

    JsonObject ownOrder(Req r, String param) throws Fail {
        long uid = r.uid();
        String orderId = r.need(param);
        return BackendServer.found(orders, order -> order.get("orderId").getAsString().equals(orderId)
                && order.get("userId").getAsLong() == uid, "订单不存在");
    }
}
