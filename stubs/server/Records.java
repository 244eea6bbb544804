/*
 * Backend stand-in (see BackendServer): ding records and the figures made from them (ranks, room
 * ranks, statistics, the timeline, the pie by name) and live dings.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

import server.BackendServer.Fail;
import server.BackendServer.Req;

public class Records {
    final BackendServer server;
    /** {id, userId, content, duration, startTime, endTime, type, valid}; one per user and end time. */
    final List<JsonObject> records = new ArrayList<>();
    /** The running ding of each user: {userId, duration, outTime, fmp}. */
    final Map<Long, JsonObject> live = new LinkedHashMap<>();

    Records(BackendServer server) {
        this.server = server;
        server.route(this::submitDingRecord, "/submitDingRecord");
        server.route(this::submitDingRecords, "/submitDingRecords");
        server.route(this::uploadDings, "/uploadDings");
        server.route(this::uploadLiveDing, "/uploadLiveDing");
        server.route(this::getLiveDing, "/getLiveDing");
        server.route(this::getDings, "/getDings");
        server.route(this::getDingRecords, "/getDingRecords");
        server.route(this::getDingCollectByDate, "/getDingCollectByDate");
        server.route(r -> collect(of(r.uid(), 0, Long.MAX_VALUE)), "/getMyDingCollect");
        server.route(this::getDingRank, "/getDingRank");
        server.route(this::getMyDingRank, "/getMyDingRank");
        server.route(this::getRomDingRank, "/getRomDingRank");
    }

    /** Adds a record, or names the one the user already has with that end time. */
    void add(long userId, String name, long duration, long startTime, long endTime) throws Fail {
        if (duration <= 0 || duration > BackendServer.DAY || endTime <= 0) {
            throw new Fail(0, "记录不正确");
        }
        for (JsonObject record : records) {
            if (record.get("userId").getAsLong() == userId && record.get("endTime").getAsLong() == endTime) {
                if (name != null) {
                    record.addProperty("content", name);
                }
                return;
            }
        }
        records.add(BackendServer.obj("id", server.newId(), "userId", userId, "content", name, "duration", duration,
                "startTime", startTime > 0 ? startTime : endTime - duration, "endTime", endTime, "type", 2, "valid", 1));
    }

    Object submitDingRecord(Req r) throws Fail {
        add(r.uid(), r.str("name"), r.needNum("duration"), 0, r.needNum("endTime"));
        return null;
    }

    Object submitDingRecords(Req r) throws Fail {
        long uid = r.uid();
        for (JsonElement item : parseArray(r.need("data"))) {
            JsonObject record = item.getAsJsonObject();
            add(uid, BackendServer.getStr(record, "name"), BackendServer.getLong(record, "duration"), 0,
                    BackendServer.getLong(record, "endTime"));
        }
        return null;
    }

    static JsonArray parseArray(String data) throws Fail {
        try {
            return JsonParser.parseString(data).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(0, "数据格式错误");
        }
    }

    /** A comma-joined list of encrypted records {duration, startTime, endTime, type}. */
    Object uploadDings(Req r) throws Fail {
        long uid = r.uid();
        for (String item : r.need("data").split(",")) {
            if (!item.trim().isEmpty()) {
                JsonObject record;
                try {
                    record = JsonParser.parseString(BackendServer.decrypt(item)).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(0, "数据格式错误");
                }
                add(uid, null, BackendServer.getLong(record, "duration"), BackendServer.getLong(record, "startTime"),
                        BackendServer.getLong(record, "endTime"));
            }
        }
        return null;
    }

    Object uploadLiveDing(Req r) throws Fail {
        long uid = r.uid();
        live.put(uid, BackendServer.obj("userId", uid, "duration", r.needNum("duration"), "outTime", r.needNum("outTime"),
                "fmp", r.str("fmp") == null ? null : "1"));
        return null;
    }

    Object getLiveDing(Req r) throws Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ding : live.values()) {
            long uid = ding.get("userId").getAsLong();
            if (ding.get("outTime").getAsLong() > BackendServer.now()
                    && (r.str("roomId") == null || server.rooms.member(r.num("roomId", 0), uid) != null)) {
                JsonObject user = server.accounts.user(uid);
                JsonObject item = ding.deepCopy();
                item.add("name", user.get("nickname"));
                item.add("header", user.get("headimgurl"));
                list.add(item);
            }
        }
        return BackendServer.page(r, list);
    }

    /** The records of one user within [start, end] (by end time). */
    List<JsonObject> of(long userId, long start, long end) {
        return select(record -> record.get("userId").getAsLong() == userId, start, end);
    }

    List<JsonObject> select(Predicate<JsonObject> which, long start, long end) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records) {
            long endTime = record.get("endTime").getAsLong();
            if (endTime >= start && endTime <= end && which.test(record)) {
                list.add(record);
            }
        }
        return list;
    }

    static long total(List<JsonObject> list) {
        long sum = 0;
        for (JsonObject record : list) {
            sum += record.get("duration").getAsLong();
        }
        return sum;
    }

    static JsonObject collect(List<JsonObject> list) {
        TreeSet<Long> days = new TreeSet<>();
        for (JsonObject record : list) {
            days.add(BackendServer.dayStart(record.get("endTime").getAsLong()));
        }
        return BackendServer.obj("dingCount", list.size(), "dingDay", days.size(), "dingDuration", total(list));
    }

    /** Days in a row with a record, up to today (or yesterday when today has none yet). */
    static int continuousDays(List<JsonObject> list) {
        TreeSet<Long> days = new TreeSet<>();
        for (JsonObject record : list) {
            days.add(BackendServer.dayStart(record.get("endTime").getAsLong()));
        }
        return Community.runUpToToday(days);
    }

    Object getDings(Req r) throws Fail {
        List<JsonObject> list;
        if (r.str("romId") != null) {
            long romId = r.needNum("romId");
            server.rooms.room(romId);
            list = select(record -> {
                JsonObject member = server.rooms.member(romId, record.get("userId").getAsLong());
                return member != null && record.get("endTime").getAsLong() >= member.get("enterTime").getAsLong();
            }, 0, Long.MAX_VALUE);
        } else {
            list = of(r.str("userId") != null ? r.needNum("userId") : r.uid(), 0, Long.MAX_VALUE);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject record : BackendServer.sorted(list, Comparator.comparingLong((JsonObject x) -> -x.get("endTime").getAsLong()))) {
            JsonObject item = record.deepCopy();
            withUser(item, record.get("userId").getAsLong());
            items.add(item);
        }
        return BackendServer.page(r, items);
    }

    void withUser(JsonObject item, long userId) {
        JsonObject user = server.accounts.user(userId);
        item.addProperty("userId", userId);
        item.add("userName", user.get("nickname"));
        item.add("userHead", user.get("headimgurl"));
        item.add("isVip", user.get("isVip"));
    }

    /** The pie: total duration per record name, for the user (or the userId given). */
    Object getDingRecords(Req r) throws Fail {
        long uid = r.uid();
        if (r.str("userId") != null && r.str("userId").matches("\\d+") && server.accounts.user(r.num("userId", 0)) != null) {
            uid = r.num("userId", 0);
        }
        Map<String, Long> byName = new LinkedHashMap<>();
        for (JsonObject record : of(uid, r.date("startDate", 0), r.date("endDate", Long.MAX_VALUE))) {
            String name = BackendServer.getStr(record, "content");
            byName.merge(name == null ? "" : name, record.get("duration").getAsLong(), Long::sum);
        }
        JsonArray array = new JsonArray();
        byName.forEach((name, duration) -> array.add(BackendServer.obj("content", name, "duration", duration)));
        return array;
    }

    /** The bars: per day, its duration and count. */
    Object getDingCollectByDate(Req r) throws Fail {
        TreeMap<Long, List<JsonObject>> byDay = new TreeMap<>();
        for (JsonObject record : of(r.uid(), r.date("startDate", 0), r.date("endDate", Long.MAX_VALUE))) {
            byDay.computeIfAbsent(BackendServer.dayStart(record.get("endTime").getAsLong()), k -> new ArrayList<>()).add(record);
        }
        JsonArray array = new JsonArray();
        byDay.forEach((day, list) -> array.add(BackendServer.obj("insertTime", BackendServer.format(day, "yyyy-MM-dd HH:mm"),
                "dingDuration", total(list), "dingCount", list.size())));
        return array;
    }

    /** Users by their total duration in the range, longest first. */
    List<JsonObject> rank(Req r) throws Fail {
        Map<Long, Long> totals = new HashMap<>();
        for (JsonObject record : select(x -> true, r.date("startDate", 0), r.date("endDate", Long.MAX_VALUE))) {
            totals.merge(record.get("userId").getAsLong(), record.get("duration").getAsLong(), Long::sum);
        }
        List<JsonObject> list = new ArrayList<>();
        totals.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            JsonObject item = BackendServer.obj("dingDuration", e.getValue(), "rank", String.valueOf(list.size() + 1));
            withUser(item, e.getKey());
            list.add(item);
        });
        return list;
    }

    Object getDingRank(Req r) throws Fail {
        return BackendServer.page(r, rank(r));
    }

    Object getMyDingRank(Req r) throws Fail {
        long uid = r.uid();
        for (JsonObject item : rank(r)) {
            if (item.get("userId").getAsLong() == uid) {
                return item;
            }
        }
        JsonObject item = BackendServer.obj("dingDuration", 0, "rank", "-1");
        withUser(item, uid);
        return item;
    }

    /** A room's members by their duration in the range, with their declaration. */
    Object getRomDingRank(Req r) throws Fail {
        long romId = r.needNum("id");
        long start = r.date("startDate", 0);
        long end = r.date("endDate", Long.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject member : server.rooms.members(romId)) {
            long uid = member.get("userId").getAsLong();
            List<JsonObject> mine = of(uid, Math.max(start, member.get("enterTime").getAsLong()), end);
            JsonObject item = collect(mine);
            item.add("content", member.get("content"));
            item.addProperty("continuousDay", continuousDays(mine));
            withUser(item, uid);
            list.add(item);
        }
        return BackendServer.page(r, BackendServer.sorted(list, Comparator.comparingLong((JsonObject x) -> -x.get("dingDuration").getAsLong())));
    }
}
