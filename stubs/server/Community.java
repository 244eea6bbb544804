/*
 * Backend stand-in (see BackendServer): challenges, the early-rise check-in, messages, time
 * capsules (they open one year after they are written), feedback, shared activities, the video
 * tutorials with their vote counts, and the habit library.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import server.BackendServer.Fail;
import server.BackendServer.Req;

public class Community {
    /** Check-ins are taken from 05:00 until 08:00. */
    static final int SIGN_IN_FROM = 5, SIGN_IN_UNTIL = 8;
    final BackendServer server;
    final Map<Long, JsonObject> challenges = new LinkedHashMap<>();
    /** {challengeId, userId, joinTime} */
    final List<JsonObject> entrants = new ArrayList<>();
    /** {id, activityId, userId, signIns: [ms]} */
    final List<JsonObject> checkIns = new ArrayList<>();
    /** {userId, type, title, content, fromUserName, avatar, img, url, insertTime} */
    final List<JsonObject> messages = new ArrayList<>();
    /** Per user and type, when the user last read that list. */
    final Map<String, Long> readUpTo = new HashMap<>();
    final List<JsonObject> capsules = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> shareActs = new ArrayList<>();
    final List<JsonObject> indexPage = new ArrayList<>();
    final Map<String, Long> counts = new HashMap<>();
    final List<JsonObject> habits = new ArrayList<>();

    Community(BackendServer server) {
        this.server = server;
        long start = BackendServer.dayStart(BackendServer.now()) - BackendServer.DAY;
        addChallenge(start, 30, 2, 21, 30, "05:00", "08:00", 0);
        addChallenge(start, 14, 1, 7, 60, "08:00", "22:00", 1);
        addVideo("壁纸守护使用教程", "http://images.cdn.example/ding-wallpaper.mp4", "ding_video_wallpaper");
        addVideo("防卸载-高级篇", "http://images.video-host.example/page_fanxiezai.mp4", "video_fanxiezai");
        String[][] library = {{"1", "早起禅定", "起床后禅定一会儿，开始清醒的一天", "15"}, {"1", "午间小憩", "放下手机，安静休息", "20"},
                {"2", "专注学习", "远离手机，专心学习", "45"}, {"2", "背单词", "每天背一组单词", "20"},
                {"3", "早睡", "睡前放下手机", "30"}, {"3", "整理房间", "收拾好身边的东西", "15"},
                {"4", "冥想", "闭眼调整呼吸", "10"}, {"4", "喝水", "起身喝一杯水", "5"},
                {"5", "跑步", "出门跑一跑", "30"}, {"5", "拉伸", "做一组拉伸", "10"}};
        for (String[] habit : library) {
            habits.add(BackendServer.obj("id", server.newId(), "type", Long.parseLong(habit[0]), "title", habit[1],
                    "content", habit[2], "duration", Long.parseLong(habit[3]) * 60000, "whiteApps", null, "seq", habits.size()));
        }
        server.route(r -> BackendServer.page(r, challengeBeans(null)), "/getChallenge");
        server.route(r -> BackendServer.page(r, challengeBeans(r.uid())), "/getMyChallenge");
        server.route(this::joinChallenge, "/joinChallenge");
        server.route(this::getChallengeDetail, "/getChallengeDetail");
        server.route(this::getChallengeMembers, "/getChallengeMembers");
        server.route(this::getActivityOwnDetail, "/getActivityOwnDetail");
        server.route(this::submitActivitySignIn, "/submitActivitySignIn");
        server.route(r -> signInRank(r, "today"), "/getSignInRank");
        server.route(r -> signInRank(r, "continue"), "/getContinueSignInRank");
        server.route(r -> signInRank(r, "hot"), "/getCommentHotRank");
        server.route(this::getMessage, "/getMessage");
        server.route(r -> BackendServer.obj("type2", unread(r.uid(), 2), "type3", unread(r.uid(), 3)), "/getMessageNewCount");
        server.route(r -> unread(r.uid(), 1) + unread(r.uid(), 2) + unread(r.uid(), 3), "/getAllMessageNewCount");
        server.route(this::submitTimeCapsule, "/submitTimeCapsule");
        server.route(this::getTimeCapsules, "/getTimeCapsules");
        server.route(this::feedback, "/feedback");
        server.route(this::getFeedbacks, "/getFeedbacks");
        server.route(this::submitShareAct, "/submitShareAct");
        server.route(r -> pageOf(r, indexPage, "jumpType"), "/getIndexPage");
        server.route(this::addCount, "/addCount");
        server.route(this::getCount, "/getCount");
        server.route(r -> pageOf(r, habits, "type"), "/getHabits");
    }

    void addChallenge(long start, int days, int reachCondition, int reachDay, int minutes, String from, String until, int whiteApps) {
        long id = server.newId();
        challenges.put(id, BackendServer.obj("id", id, "startTime", BackendServer.format(start, "yyyy-MM-dd HH:mm"),
                "endTime", BackendServer.format(start + days * BackendServer.DAY, "yyyy-MM-dd HH:mm"), "challengeShowOffPhoto", null,
                "reachCondition", reachCondition, "reachDay", reachDay, "whiteAppComponent", whiteApps, "activeDuration", days,
                "limitStartTime", from, "limitEndTime", until, "requireDuration", minutes * 60000L));
    }

    void addVideo(String label, String url, String author) {
        indexPage.add(BackendServer.obj("id", server.newId(), "jumpType", 12, "label", label, "descr", "", "url", url, "author", author));
    }

    /**
     * Adds a notification (message type 1) for the user: its picture is the planet's own, else a
     * plain placeholder, and its url a page of this server with the notice's words.
     */
    void notify(long userId, String text, Object photo) throws Fail {
        JsonElement img = BackendServer.toJson(photo);
        if (img.isJsonNull()) {
            img = BackendServer.toJson(server.solidPicture("notice.png", 360, 160, 0x55CA9B));
        }
        String words = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String page = "<html><head><meta charset=\"utf-8\"></head><body><p>" + words + "</p></body></html>";
        messages.add(BackendServer.obj("userId", userId, "type", 1, "title", text, "content", text, "fromUserName", null,
                "avatar", null, "img", img, "url", server.saveFile("notice.html", page.getBytes(StandardCharsets.UTF_8)),
                "insertTime", BackendServer.now()));
    }

    /**
     * A comment (type 2) or like (type 3) another user left for the user. No path of the app leaves
     * one, so this is how a run or a test adds them.
     */
    public void react(long userId, int type, String fromUserName, String content) {
        messages.add(BackendServer.obj("userId", userId, "type", type, "title", null, "content", content, "fromUserName", fromUserName,
                "avatar", null, "img", null, "url", null, "insertTime", BackendServer.now()));
    }

    long unread(long userId, int type) {
        long read = readUpTo.getOrDefault(userId + ":" + type, 0L);
        return messages.stream().filter(m -> m.get("userId").getAsLong() == userId && m.get("type").getAsInt() == type
                && m.get("insertTime").getAsLong() > read).count();
    }

    JsonObject challenge(long id) throws Fail {
        return BackendServer.found(challenges.values(), challenge -> challenge.get("id").getAsLong() == id, "挑战不存在");
    }

    JsonObject entrant(long challengeId, long userId) {
        List<JsonObject> list = BackendServer.where(entrants(challengeId), entrant -> entrant.get("userId").getAsLong() == userId);
        return list.isEmpty() ? null : list.get(0);
    }

    List<JsonObject> entrants(long challengeId) {
        return BackendServer.where(entrants, entrant -> entrant.get("challengeId").getAsLong() == challengeId);
    }

    /** All challenges, or those the user joined, with their member counts. */
    List<JsonObject> challengeBeans(Long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject challenge : challenges.values()) {
            long id = challenge.get("id").getAsLong();
            if (userId == null || entrant(id, userId) != null) {
                JsonObject bean = challenge.deepCopy();
                bean.addProperty("memberCount", entrants(id).size());
                list.add(bean);
            }
        }
        return list;
    }

    Object joinChallenge(Req r) throws Fail {
        long uid = r.uid();
        JsonObject challenge = challenge(r.needNum("id"));
        long id = challenge.get("id").getAsLong();
        long now = BackendServer.now();
        if (now < millis(challenge, "startTime") || now > millis(challenge, "endTime")) {
            throw new Fail(0, "不在报名时间");
        }
        if (entrant(id, uid) != null) {
            throw new Fail(0, "已报名");
        }
        entrants.add(BackendServer.obj("challengeId", id, "userId", uid, "joinTime", now));
        return null;
    }

    static long millis(JsonObject challenge, String field) {
        return BackendServer.parseDate(challenge.get(field).getAsString());
    }

    /** Per day since joining: the time dinged inside the challenge's daily window. */
    Object getChallengeDetail(Req r) throws Fail {
        long uid = r.uid();
        JsonObject challenge = challenge(r.needNum("id"));
        JsonObject entrant = entrant(challenge.get("id").getAsLong(), uid);
        if (entrant == null) {
            throw new Fail(0, "未报名该挑战");
        }
        long from = minutes(challenge, "limitStartTime") * 60000L;
        long until = minutes(challenge, "limitEndTime") * 60000L;
        if (until <= from) {
            until += BackendServer.DAY;
        }
        JsonArray days = new JsonArray();
        long total = 0;
        long last = Math.min(BackendServer.dayStart(BackendServer.now()), millis(challenge, "endTime"));
        for (long day = BackendServer.dayStart(entrant.get("joinTime").getAsLong());
             day <= last && days.size() < challenge.get("reachDay").getAsInt(); day = next(day)) {
            long duration = Records.total(server.records.of(uid, day + from, day + until));
            days.add(BackendServer.obj("dingDuration", duration));
            total += duration;
        }
        return BackendServer.obj("dayList", days, "dingDuration", total);
    }

    static long next(long day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    static int minutes(JsonObject challenge, String field) {
        String[] parts = challenge.get(field).getAsString().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    Object getChallengeMembers(Req r) throws Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject entrant : entrants(challenge(r.needNum("id")).get("id").getAsLong())) {
            JsonObject user = server.accounts.user(entrant.get("userId").getAsLong());
            list.add(BackendServer.obj("nickname", user.get("nickname"), "headimgurl", user.get("headimgurl"),
                    "isVip", user.get("isVip"), "sex", null));
        }
        return BackendServer.page(r, list);
    }

    JsonObject checkIn(String activityId, long userId) {
        for (JsonObject checkIn : BackendServer.where(checkIns, c -> c.get("activityId").getAsString().equals(activityId))) {
            if (checkIn.get("userId").getAsLong() == userId) {
                return checkIn;
            }
        }
        JsonObject checkIn = BackendServer.obj("id", server.newId(), "activityId", activityId, "userId", userId, "signIns", new JsonArray());
        checkIns.add(checkIn);
        return checkIn;
    }

    static int continueDays(JsonObject checkIn) {
        TreeSet<Long> days = new TreeSet<>();
        checkIn.getAsJsonArray("signIns").forEach(time -> days.add(BackendServer.dayStart(time.getAsLong())));
        return runUpToToday(days);
    }

    /** The number of days in a row, ending today, or yesterday when today is not in the set. */
    static int runUpToToday(TreeSet<Long> days) {
        long day = BackendServer.dayStart(BackendServer.now());
        if (!days.contains(day)) {
            day = BackendServer.dayStart(day - BackendServer.DAY / 2);
        }
        int run = 0;
        while (days.contains(day)) {
            run++;
            day = BackendServer.dayStart(day - BackendServer.DAY / 2);
        }
        return run;
    }

    Object getActivityOwnDetail(Req r) throws Fail {
        JsonObject checkIn = checkIn(r.need("activityId"), r.uid());
        return BackendServer.obj("id", checkIn.get("id"), "continueSignInDay", continueDays(checkIn));
    }

    /** Errors the app tells apart: -1 too early, -2 too late, -3 already checked in today. */
    Object submitActivitySignIn(Req r) throws Fail {
        long uid = r.uid();
        long id = r.needNum("id");
        JsonObject checkIn = BackendServer.found(checkIns, c -> c.get("id").getAsLong() == id && c.get("userId").getAsLong() == uid, "打卡活动不存在");
        long now = BackendServer.now();
        int hour = Integer.parseInt(BackendServer.format(now, "H"));
        for (int i = 0; i < checkIn.getAsJsonArray("signIns").size(); i++) {
            if (BackendServer.dayStart(checkIn.getAsJsonArray("signIns").get(i).getAsLong()) == BackendServer.dayStart(now)) {
                throw new Fail(-3, "今天已经打过卡了");
            }
        }
        if (hour < SIGN_IN_FROM || hour >= SIGN_IN_UNTIL) {
            throw new Fail(hour < SIGN_IN_FROM ? -1 : -2, hour < SIGN_IN_FROM ? "还没到打卡时间" : "今天的打卡时间已过");
        }
        checkIn.getAsJsonArray("signIns").add(now);
        return null;
    }

    /** today: today's check-ins, earliest first; continue: longest run first; hot: by hots. */
    Object signInRank(Req r, String kind) throws Fail {
        String activityId = r.need("activityId");
        long today = BackendServer.dayStart(BackendServer.now());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject checkIn : checkIns) {
            JsonArray signIns = checkIn.getAsJsonArray("signIns");
            long last = signIns.size() == 0 ? 0 : signIns.get(signIns.size() - 1).getAsLong();
            if (checkIn.get("activityId").getAsString().equals(activityId) && signIns.size() > 0
                    && (!"today".equals(kind) || BackendServer.dayStart(last) == today)) {
                JsonObject item = BackendServer.obj("continueSignInDay", continueDays(checkIn), "hots", 0,
                        "time", BackendServer.format(last, "yyyy-MM-dd HH:mm"), "last", last);
                server.records.withUser(item, checkIn.get("userId").getAsLong());
                list.add(item);
            }
        }
        Comparator<JsonObject> order = "today".equals(kind) ? Comparator.comparingLong((JsonObject x) -> x.get("last").getAsLong())
                : Comparator.comparingLong((JsonObject x) -> -x.get("continueSignInDay").getAsLong());
        return BackendServer.page(r, BackendServer.sorted(list, "hot".equals(kind)
                ? Comparator.comparingLong((JsonObject x) -> -x.get("hots").getAsLong()).thenComparing(order) : order));
    }

    /** Type 1: notifications; 2 and 3: comments and likes, with timeLine the last read time. */
    Object getMessage(Req r) throws Fail {
        long uid = r.uid();
        long type = r.num("type", 1);
        String key = uid + ":" + type;
        long read = readUpTo.getOrDefault(key, 0L);
        List<JsonObject> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            if (m.get("userId").getAsLong() == uid && m.get("type").getAsLong() == type) {
                String time = BackendServer.format(m.get("insertTime").getAsLong(), "yyyy-MM-dd HH:mm");
                list.add(BackendServer.obj("title", m.get("title"), "img", m.get("img"), "url", m.get("url"), "updateTime", time,
                        "avatar", m.get("avatar"), "fromUserName", m.get("fromUserName"), "content", m.get("content"), "insertTime", time));
            }
        }
        readUpTo.put(key, BackendServer.now());
        JsonObject page = BackendServer.page(r, list);
        page.addProperty("timeLine", read);
        return page;
    }

    Object submitTimeCapsule(Req r) throws Fail {
        long uid = r.uid();
        String content = r.need("content");
        if (content.length() > 150) {
            throw new Fail(0, "内容不能超过150字");
        }
        Calendar open = Calendar.getInstance();
        open.setTimeInMillis(BackendServer.now());
        open.add(Calendar.YEAR, 1);
        capsules.add(BackendServer.obj("userId", uid, "content", content, "insertTime", BackendServer.now(), "openTime", open.getTimeInMillis()));
        return null;
    }

    /** The user's capsules, newest first; a capsule's text is given only once it is open. */
    Object getTimeCapsules(Req r) throws Fail {
        long uid = r.uid();
        JsonArray content = new JsonArray();
        for (int i = capsules.size() - 1; i >= 0; i--) {
            JsonObject capsule = capsules.get(i);
            if (capsule.get("userId").getAsLong() == uid) {
                boolean open = capsule.get("openTime").getAsLong() <= BackendServer.now();
                content.add(BackendServer.obj("content", open ? capsule.get("content") : null, "state", open ? 1 : 0,
                        "insertTime", BackendServer.format(capsule.get("insertTime").getAsLong(), "yyyy-MM-dd HH:mm"),
                        "openTime", BackendServer.format(capsule.get("openTime").getAsLong(), "yyyy-MM-dd HH:mm")));
            }
        }
        return BackendServer.obj("content", content);
    }

    Object feedback(Req r) throws Fail {
        JsonObject user = r.userOrNull();
        feedbacks.add(BackendServer.obj("userId", user == null ? null : user.get("id"), "content", r.need("content"),
                "productName", r.str("pName"), "device", r.str("romVersion"), "channel", r.str("channel"),
                "insertTime", BackendServer.format(BackendServer.now(), "yyyy-MM-dd HH:mm"), "reply", null));
        return null;
    }

    Object getFeedbacks(Req r) throws Fail {
        long uid = r.uid();
        List<JsonObject> list = new ArrayList<>();
        for (int i = feedbacks.size() - 1; i >= 0; i--) {
            if (feedbacks.get(i).get("userId").equals(BackendServer.toJson(uid))) {
                list.add(feedbacks.get(i));
            }
        }
        return BackendServer.page(r, list);
    }

    Object submitShareAct(Req r) throws Fail {
        shareActs.add(BackendServer.obj("userId", r.uid(), "photo", r.need("photo"), "platform", r.str("platform"),
                "url", r.str("url"), "descr", r.str("descr"), "insertTime", BackendServer.now()));
        return null;
    }

    /** The items whose field equals the parameter of the same name (all when it is missing). */
    static JsonObject pageOf(Req r, List<JsonObject> items, String field) throws Fail {
        Long value = r.str(field) == null ? null : r.needNum(field);
        return BackendServer.page(r, BackendServer.where(items, item -> value == null || item.get(field).getAsLong() == value));
    }

    Object addCount(Req r) throws Fail {
        return counts.merge(r.need("key"), 1L, Long::sum);
    }

    /** {key: count} for each of the comma-joined keys. */
    Object getCount(Req r) throws Fail {
        JsonObject result = new JsonObject();
        for (String key : r.need("key").split(",")) {
            result.addProperty(key, counts.getOrDefault(key, 0L));
        }
        return result;
    }

}
