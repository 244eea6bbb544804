/*
 * Backend stand-in (see BackendServer): users, SMS codes, logins, the user's synced settings and
 * file uploads. No SMS leaves the machine: /sendSms keeps the code and prints it on the console,
 * as a development SMS gateway would. No path sets VIP.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import server.BackendServer.Fail;
import server.BackendServer.Req;

public class Accounts {
    static final int DEFAULT_URGENT_COUNT = 3;
    final BackendServer server;
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** "m:mobile", "wx:code", "qq:openId" to the user id. */
    final Map<String, Long> logins = new HashMap<>();
    final Map<Long, String> passwords = new HashMap<>();
    /** The last code sent to each mobile number. */
    public final Map<String, String> smsCodes = new HashMap<>();
    final Map<Long, Integer> urgentMonth = new HashMap<>();
    final Map<Long, JsonObject> settings = new HashMap<>();
    final List<JsonObject> logoffApplies = new ArrayList<>();
    final Random random = new Random();

    Accounts(BackendServer server) {
        this.server = server;
        server.route(this::sendSms, "/sendSms");
        server.route(this::bindMobile, "/bindMobile");
        server.route(this::rebindMobile, "/rebindMobile");
        server.route(this::login, "/login");
        server.route(r -> loginBy("wx:" + r.need("code"), r), "/loginByWechat");
        server.route(r -> loginBy("qq:" + r.need("openId"), r), "/loginByQQ");
        server.route(r -> fresh(r.user()), "/getCurrentUserInfo");
        server.route(this::modifyUser, "/modifyUser");
        server.route(this::modifyUrgentCount, "/modifyUrgentCount");
        server.route(this::addQuitCount, "/addQuitCount");
        server.route(this::logoffApply, "/logoffApply");
        server.route(r -> settings.get(r.uid()), "/getDingSet");
        server.route(r -> saveSetting(r, "whiteList"), "/saveWhiteList");
        server.route(r -> saveSetting(r, "alarmList"), "/saveAlarmList");
        server.route(r -> saveSetting(r, "clockList"), "/saveClockList");
        server.route(r -> saveSetting(r, "monitorApp"), "/saveMonitorApp");
        server.route(r -> saveSetting(r, "defaultTheme"), "/saveDefaultTheme");
        server.route(this::uploadFile, "/uploadFile");
    }

    JsonObject byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    JsonObject user(long id) {
        return users.get(id);
    }

    /** The user as the app keeps it, with this month's urgent exits. */
    JsonObject fresh(JsonObject user) {
        int month = Integer.parseInt(BackendServer.format(BackendServer.now(), "yyyyMM"));
        long id = user.get("id").getAsLong();
        if (urgentMonth.getOrDefault(id, month) != month) {
            user.addProperty("useUrgentCount", 0);
        }
        urgentMonth.put(id, month);
        return user;
    }

    JsonObject newUser(String login) {
        long id = server.newId();
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject user = BackendServer.obj("id", id, "nickname", "禅友" + id, "name", "禅友" + id, "headimgurl", null,
                "mobile", null, "token", token, "insertTime", BackendServer.format(BackendServer.now(), "yyyy-MM-dd HH:mm"),
                "vipEndTime", null, "isVip", 0, "urgentCount", DEFAULT_URGENT_COUNT, "useUrgentCount", 0);
        users.put(id, user);
        tokens.put(token, id);
        logins.put(login, id);
        server.shop.newInviteCode(id);
        return user;
    }

    Object sendSms(Req r) throws Fail {
        String mobile = BackendServer.decrypt(r.need("mobile"));
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(0, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("backend stand-in SMS to " + mobile + ": " + code);
        return new BackendServer.Reply("验证码已发送", null);
    }

    void checkCode(String mobile, String code) throws Fail {
        if (!code.equals(smsCodes.get(mobile))) {
            throw new Fail(0, "验证码错误");
        }
        smsCodes.remove(mobile);
    }

    Object bindMobile(Req r) throws Fail {
        JsonObject user = r.user();
        String mobile = r.need("mobile");
        String password = r.need("password");
        checkCode(mobile, BackendServer.decrypt(r.need("code")));
        return setMobile(user, mobile, password);
    }

    /** Moves the account to another number, on its password (no SMS code). */
    Object rebindMobile(Req r) throws Fail {
        JsonObject user = r.user();
        if (!r.need("oldPassword").equals(passwords.get(user.get("id").getAsLong()))) {
            throw new Fail(0, "旧密码错误");
        }
        return setMobile(user, r.need("mobile"), r.need("password"));
    }

    /** Gives the user the number (unless another account has it) and the password. */
    JsonObject setMobile(JsonObject user, String mobile, String password) throws Fail {
        long id = user.get("id").getAsLong();
        Long owner = logins.get("m:" + mobile);
        if (owner != null && owner != id) {
            throw new Fail(0, "该手机号已绑定其他账号");
        }
        logins.remove("m:" + BackendServer.getStr(user, "mobile"));
        logins.put("m:" + mobile, id);
        passwords.put(id, password);
        user.addProperty("mobile", mobile);
        return fresh(user);
    }

    /** Mobile with password, or with the code /sendSms sent. */
    Object login(Req r) throws Fail {
        String mobile = r.need("mobile");
        Long id = logins.get("m:" + mobile);
        if (r.str("code") != null) {
            checkCode(mobile, r.str("code"));
            if (id == null) {
                throw new Fail(0, "该手机号未绑定账号");
            }
        } else if (id == null || !r.need("password").equals(passwords.get(id))) {
            throw new Fail(0, "账号或密码错误");
        }
        return fresh(users.get(id));
    }

    /** WeChat and QQ: the first login makes the account; an invite code counts for a new one. */
    Object loginBy(String login, Req r) throws Fail {
        Long id = logins.get(login);
        if (id != null) {
            return fresh(users.get(id));
        }
        JsonObject user = newUser(login);
        if (r.str("inviteCode") != null) {
            try {
                server.shop.setInviter(user, r.str("inviteCode"));
            } catch (Fail ignored) {
                // an unknown invite code does not stop the login
            }
        }
        return user;
    }

    Object modifyUser(Req r) throws Fail {
        JsonObject user = r.user();
        if ("".equals(r.params.get("nickname")) || "".equals(r.params.get("name"))) {
            throw new Fail(0, "昵称不能为空");
        }
        for (String field : new String[]{"name", "nickname", "headimgurl"}) {
            if (r.str(field) != null) {
                user.addProperty(field, r.str(field));
            }
        }
        return fresh(user);
    }

    Object modifyUrgentCount(Req r) throws Fail {
        JsonObject user = fresh(r.user());
        long count = r.needNum("urgentCount");
        if (count < 0) {
            throw new Fail(0, "次数不正确");
        }
        user.addProperty("urgentCount", count);
        return user;
    }

    Object addQuitCount(Req r) throws Fail {
        JsonObject user = fresh(r.user());
        long count = r.needNum("count");
        if (count < 0) {
            throw new Fail(0, "次数不正确");
        }
        user.addProperty("useUrgentCount", user.get("useUrgentCount").getAsLong() + count);
        return user;
    }

    Object logoffApply(Req r) throws Fail {
        long id = r.uid();
        logoffApplies.add(BackendServer.obj("userId", id, "mobile", r.str("mobile"), "descr", r.str("descr"),
                "insertTime", BackendServer.now()));
        return null;
    }

    Object saveSetting(Req r, String key) throws Fail {
        long id = r.uid();
        String data = r.params.get("data");
        if (data == null) {
            throw new Fail(0, "缺少参数：data");
        }
        settings.computeIfAbsent(id, k -> new JsonObject()).addProperty(key, data);
        return null;
    }

    Object uploadFile(Req r) throws Fail {
        if (r.file == null) {
            throw new Fail(0, "没有文件");
        }
        return server.saveFile(r.fileName, r.file);
    }
}
