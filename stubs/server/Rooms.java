/*
 * Backend stand-in (see BackendServer): planets (rooms), their groups and members. A room's creator
 * edits it, sets its skin and removes members; the creator leaving deletes the room. A room with a
 * password (暗号) lets in its members, and others with the password.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

public class Rooms {
    static final int WHITE_APP_COUNT = 3, OTHER_GROUP = 3409;
    final BackendServer server;
    final JsonArray groups = new JsonArray();
    /** {id, name, content, type, groupId, createUserId, insertTime, password, wallpaperComponent} */
    final Map<Long, JsonObject> rooms = new LinkedHashMap<>();
    /** {id, romId, userId, content, enterTime, seatIndex} */
    final List<JsonObject> members = new ArrayList<>();

    Rooms(BackendServer server) {
        this.server = server;
        String[] names = {"学习", "工作", "阅读", "考研", "健身", "其他"};
        for (int i = 0; i < names.length; i++) {
            // "其他" has the id the app's create screen falls back to when no group is picked
            groups.add(BackendServer.obj("id", i < names.length - 1 ? i + 1 : OTHER_GROUP, "name", names[i], "photo", null));
        }
        server.route(r -> BackendServer.obj("content", groups, "number", 0, "totalPages", 1), "/getRomGroups");
        server.route(this::submitRom, "/submitRom");
        server.route(this::getRoms, "/getRoms");
        server.route(this::getMyRom, "/getMyRom");
        server.route(this::getMyCreateRoms, "/getMyCreateRoms");
        server.route(this::getRomDetail, "/getRomDetail");
        server.route(this::submitRomDetail, "/submitRomDetail");
        server.route(r -> canEnter(room(r.needNum("romId")), r.uid(), null) ? "1" : "0", "/checkInDingRom");
        server.route(r -> canEnter(room(r.needNum("romId")), -1, r.str("password")) ? "1" : "0", "/checkDingRomPassword");
        server.route(this::joinRom, "/joinRom");
        server.route(this::existRom, "/existRom");
        server.route(this::kickOutRom, "/kickOutRom");
        server.route(this::getRomMembers, "/getRomMembers");
        server.route(this::getRomMember, "/getRomMember");
        server.route(this::submitRomMember, "/submitRomMember");
    }

    JsonObject room(long id) throws Fail {
        return BackendServer.found(rooms.values(), room -> room.get("id").getAsLong() == id, "星球不存在");
    }

    JsonObject member(long romId, long userId) {
        List<JsonObject> list = BackendServer.where(members(romId), member -> member.get("userId").getAsLong() == userId);
        return list.isEmpty() ? null : list.get(0);
    }

    List<JsonObject> members(long romId) {
        return BackendServer.where(members, member -> member.get("romId").getAsLong() == romId);
    }

    static long creator(JsonObject room) {
        return room.get("createUserId").getAsLong();
    }

    JsonObject creatorRoom(long romId, long uid) throws Fail {
        JsonObject room = room(romId);
        if (creator(room) != uid) {
            throw new Fail(0, "只有星球创建者可以操作");
        }
        return room;
    }

    boolean canEnter(JsonObject room, long uid, String password) {
        String own = BackendServer.getStr(room, "password");
        return own == null || own.equals(password) || member(room.get("id").getAsLong(), uid) != null;
    }

    /** The room as the lists show it to the viewer (own: the viewer created it). */
    JsonObject bean(JsonObject room, long viewer) {
        long id = room.get("id").getAsLong();
        JsonObject creator = server.accounts.user(creator(room));
        return BackendServer.obj("id", id, "name", room.get("name"), "content", room.get("content"), "photo", groupPhoto(room),
                "type", room.get("type"), "own", creator(room) == viewer ? 1 : 0, "memberCount", members(id).size(),
                "createUserId", creator(room), "createUserName", creator.get("nickname"),
                "insertTime", BackendServer.format(room.get("insertTime").getAsLong(), "yyyy-MM-dd"), "groupId", room.get("groupId"));
    }

    List<Long> groupIds() {
        List<Long> ids = new ArrayList<>();
        groups.forEach(group -> ids.add(group.getAsJsonObject().get("id").getAsLong()));
        return ids;
    }

    Object groupPhoto(JsonObject room) {
        for (int i = 0; i < groups.size(); i++) {
            JsonObject group = groups.get(i).getAsJsonObject();
            if (group.get("id").equals(room.get("groupId"))) {
                return group.get("photo");
            }
        }
        return null;
    }

    Object submitRom(Req r) throws Fail {
        long uid = r.uid();
        String name = r.need("name").trim();
        long type = r.num("type", 2);
        if (name.isEmpty() || (type != 1 && type != 2)) {
            throw new Fail(0, name.isEmpty() ? "星球名称不能为空" : "参数错误：type");
        }
        Long groupId = r.str("groupId") == null ? null : r.needNum("groupId");
        if (groupId != null && !groupIds().contains(groupId)) {
            throw new Fail(0, "分类不存在");
        }
        JsonObject room;
        if (r.str("id") != null) {
            room = creatorRoom(r.needNum("id"), uid);
        } else {
            room = BackendServer.obj("id", server.newId(), "createUserId", uid, "insertTime", BackendServer.now());
            rooms.put(room.get("id").getAsLong(), room);
            members.add(BackendServer.obj("id", server.newId(), "romId", room.get("id"), "userId", uid, "content", null,
                    "enterTime", BackendServer.now(), "seatIndex", null));
        }
        room.addProperty("name", name);
        room.addProperty("type", type);
        room.addProperty("content", r.str("content"));
        room.addProperty("password", r.str("password"));
        room.addProperty("groupId", groupId);
        return bean(room, uid);
    }

    Object list(Req r, List<JsonObject> list, long viewer) throws Fail {
        Long groupId = r.str("groupId") == null ? null : r.needNum("groupId");
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject room : list) {
            if (groupId == null || room.get("groupId").equals(BackendServer.toJson(groupId))) {
                beans.add(bean(room, viewer));
            }
        }
        Comparator<JsonObject> order = "memberCount".equals(r.str("sorter"))
                ? Comparator.comparingLong((JsonObject x) -> -x.get("memberCount").getAsLong())
                : Comparator.comparingLong((JsonObject x) -> -x.get("id").getAsLong());
        return BackendServer.page(r, BackendServer.sorted(beans, order));
    }

    /** Open rooms; a keyword finds any room by name or number. */
    Object getRoms(Req r) throws Fail {
        JsonObject viewer = r.userOrNull();
        String keyword = r.str("keyword");
        return list(r, BackendServer.where(rooms.values(), room -> keyword == null ? room.get("type").getAsLong() == 2
                : room.get("name").getAsString().contains(keyword) || room.get("id").getAsString().equals(keyword)),
                viewer == null ? -1 : viewer.get("id").getAsLong());
    }

    Object getMyRom(Req r) throws Fail {
        long uid = r.uid();
        return list(r, BackendServer.where(rooms.values(), room -> member(room.get("id").getAsLong(), uid) != null), uid);
    }

    Object getMyCreateRoms(Req r) throws Fail {
        long uid = r.uid();
        return list(r, BackendServer.where(rooms.values(), room -> creator(room) == uid), uid);
    }

    Object getRomDetail(Req r) throws Fail {
        JsonObject room = room(r.needNum("id"));
        JsonObject viewer = r.userOrNull();
        boolean joined = viewer != null && member(room.get("id").getAsLong(), viewer.get("id").getAsLong()) != null;
        return BackendServer.obj("isJoin", joined ? 1 : 0, "whiteAppCount", WHITE_APP_COUNT,
                "wallpaperComponent", room.get("wallpaperComponent"));
    }

    Object submitRomDetail(Req r) throws Fail {
        creatorRoom(r.needNum("romId"), r.uid()).addProperty("wallpaperComponent", r.need("wallpaperComponent"));
        return null;
    }

    Object joinRom(Req r) throws Fail {
        JsonObject user = r.user();
        long uid = user.get("id").getAsLong();
        JsonObject room = room(r.needNum("id"));
        if (!canEnter(room, uid, r.str("password"))) {
            throw new Fail(0, "暗号错误");
        }
        long romId = room.get("id").getAsLong();
        JsonObject member = member(romId, uid);
        if (member == null) {
            member = BackendServer.obj("id", server.newId(), "romId", romId, "userId", uid, "enterTime", BackendServer.now());
            members.add(member);
            server.community.notify(creator(room), user.get("nickname").getAsString() + " 加入了你的星球「" + room.get("name").getAsString() + "」",
                    groupPhoto(room));
        }
        member.addProperty("content", r.str("content"));
        member.addProperty("seatIndex", r.str("seatIndex") == null ? null : r.needNum("seatIndex"));
        return null;
    }

    /** Leaving; for the creator this deletes the room. */
    Object existRom(Req r) throws Fail {
        long uid = r.uid();
        JsonObject room = room(r.needNum("id"));
        long romId = room.get("id").getAsLong();
        JsonObject member = member(romId, uid);
        if (member == null) {
            throw new Fail(0, "你不在该星球");
        }
        if (creator(room) == uid) {
            rooms.remove(romId);
            members.removeAll(members(romId));
        } else {
            members.remove(member);
        }
        return null;
    }

    Object kickOutRom(Req r) throws Fail {
        JsonObject room = creatorRoom(r.needNum("romId"), r.uid());
        long memberId = r.needNum("memberId");
        JsonObject member = BackendServer.found(members(room.get("id").getAsLong()), m -> m.get("id").getAsLong() == memberId
                && m.get("userId").getAsLong() != creator(room), "该成员不在星球");
        members.remove(member);
        server.community.notify(member.get("userId").getAsLong(), "你已被移出星球「" + room.get("name").getAsString() + "」",
                    groupPhoto(room));
        return null;
    }

    JsonObject memberView(JsonObject member) {
        JsonObject user = server.accounts.user(member.get("userId").getAsLong());
        JsonObject view = member.deepCopy();
        view.add("user", BackendServer.obj("id", user.get("id"), "nickname", user.get("nickname"), "headimgurl", user.get("headimgurl")));
        view.add("nickname", user.get("nickname"));
        view.add("headimgurl", user.get("headimgurl"));
        return view;
    }

    Object getRomMembers(Req r) throws Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject member : members(room(r.needNum("dingRomId")).get("id").getAsLong())) {
            list.add(memberView(member));
        }
        return BackendServer.page(r, list);
    }

    /** One member: since when, the last ding's end and the time spent since joining. */
    Object getRomMember(Req r) throws Fail {
        JsonObject member = member(room(r.needNum("romId")).get("id").getAsLong(), r.needNum("userId"));
        if (member == null) {
            throw new Fail(0, "该成员不在星球");
        }
        List<JsonObject> records = server.records.of(member.get("userId").getAsLong(), member.get("enterTime").getAsLong(), Long.MAX_VALUE);
        long last = 0;
        for (JsonObject record : records) {
            last = Math.max(last, record.get("endTime").getAsLong());
        }
        JsonObject view = memberView(member);
        view.addProperty("lastTime", last);
        view.addProperty("duration", Records.total(records));
        return view;
    }

    Object submitRomMember(Req r) throws Fail {
        JsonObject member = member(room(r.needNum("romId")).get("id").getAsLong(), r.uid());
        if (member == null) {
            throw new Fail(0, "你不在该星球");
        }
        member.addProperty("content", r.str("content"));
        return null;
    }
}
