/*
 * Backend stand-in (see BackendServer): lock-screen skins (own, public, collected) and the Lottie
 * animations offered for them. The animations are the app's own asset files (src/main/assets),
 * served by this server when it runs from the project folder.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.BackendServer.Fail;
import server.BackendServer.Req;

public class Skins {
    final BackendServer server;
    /** {id, userId, content, thumbnail, isVip, isPublic, hot, romId, sourceId} */
    final Map<Long, JsonObject> skins = new LinkedHashMap<>();
    final List<JsonObject> anims = new ArrayList<>();

    Skins(BackendServer server) {
        this.server = server;
        File[] assets = new File("src/main/assets").listFiles((dir, name) -> name.endsWith(".json"));
        assets = assets == null ? new File[0] : assets;
        Arrays.sort(assets);
        for (File asset : assets) {
            try {
                anims.add(BackendServer.obj("id", server.newId(), "lottieUrl", server.saveFile(asset.getName(), Files.readAllBytes(asset.toPath())),
                        "text", asset.getName().replace(".json", ""), "hot", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.route(this::submitDingWallpaper, "/submitDingWallpaper");
        server.route(r -> list(r, r.uid(), false), "/getDingWallpaper");
        server.route(r -> list(r, r.str("userId") == null ? null : r.needNum("userId"), true), "/getPublicDingWallpaper");
        server.route(this::collectDingWallpaper, "/collectDingWallpaper");
        server.route(r -> {
            skins.remove(own(r).get("id").getAsLong());
            return null;
        }, "/removeDingWallpaper");
        server.route(r -> {
            own(r).addProperty("isPublic", 1);
            return null;
        }, "/setDingWallpaperPublic");
        server.route(r -> BackendServer.page(r, BackendServer.sorted(anims, Comparator.comparingLong((JsonObject x) -> -x.get("hot").getAsLong()))),
                "/getLottieAnims");
        server.route(this::addLottieHot, "/addLottieHot");
    }

    JsonObject skin(long id) throws Fail {
        return BackendServer.found(skins.values(), skin -> skin.get("id").getAsLong() == id, "皮肤不存在");
    }

    JsonObject own(Req r) throws Fail {
        long uid = r.uid();
        JsonObject skin = skin(r.needNum("id"));
        if (skin.get("userId").getAsLong() != uid) {
            throw new Fail(0, "只能操作自己的皮肤");
        }
        return skin;
    }

    JsonObject bean(JsonObject skin) {
        JsonObject bean = skin.deepCopy();
        server.records.withUser(bean, skin.get("userId").getAsLong());
        JsonObject room = server.rooms.rooms.get(BackendServer.getLong(skin, "romId"));
        bean.add("dingRom", room == null ? null : BackendServer.obj("id", room.get("id"), "name", room.get("name")));
        return bean;
    }

    /** A new skin, or a change to one of the user's own (id given). */
    Object submitDingWallpaper(Req r) throws Fail {
        long uid = r.uid();
        JsonObject skin;
        if (r.str("id") != null) {
            skin = own(r);
        } else {
            skin = BackendServer.obj("id", server.newId(), "userId", uid, "isPublic", 0, "hot", 0, "sourceId", null);
            skins.put(skin.get("id").getAsLong(), skin);
        }
        skin.addProperty("content", r.need("content"));
        skin.addProperty("thumbnail", r.str("thumbnail"));
        skin.addProperty("isVip", r.num("isVip", 0));
        skin.addProperty("romId", r.str("romId") == null ? null : r.needNum("romId"));
        return bean(skin);
    }

    /** Own skins (newest first), or public ones (by "hot desc" or newest), of one author if given. */
    Object list(Req r, Long userId, boolean isPublic) throws Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject skin : skins.values()) {
            if ((userId == null || skin.get("userId").getAsLong() == userId) && (!isPublic || skin.get("isPublic").getAsInt() == 1)) {
                list.add(bean(skin));
            }
        }
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject x) -> -x.get("id").getAsLong());
        return BackendServer.page(r, BackendServer.sorted(list, isPublic && "hot desc".equals(r.str("sorter"))
                ? Comparator.comparingLong((JsonObject x) -> -x.get("hot").getAsLong()).thenComparing(newest) : newest));
    }

    /** Copies a public skin into the user's own list; the original's hot count goes up. */
    Object collectDingWallpaper(Req r) throws Fail {
        long uid = r.uid();
        JsonObject source = skin(r.needNum("id"));
        Set<Long> mine = new HashSet<>();
        for (JsonObject skin : skins.values()) {
            if (skin.get("userId").getAsLong() == uid) {
                mine.add(BackendServer.getLong(skin, "sourceId"));
            }
        }
        if (source.get("userId").getAsLong() == uid || source.get("isPublic").getAsInt() != 1) {
            throw new Fail(0, source.get("userId").getAsLong() == uid ? "这是你自己的皮肤" : "皮肤未公开");
        }
        if (mine.contains(source.get("id").getAsLong())) {
            throw new Fail(0, "已经收集过了");
        }
        JsonObject copy = source.deepCopy();
        copy.addProperty("id", server.newId());
        copy.addProperty("userId", uid);
        copy.addProperty("isPublic", 0);
        copy.addProperty("hot", 0);
        copy.add("sourceId", source.get("id"));
        skins.put(copy.get("id").getAsLong(), copy);
        source.addProperty("hot", source.get("hot").getAsLong() + 1);
        return null;
    }

    Object addLottieHot(Req r) throws Fail {
        long id = r.needNum("id");
        JsonObject anim = BackendServer.found(anims, a -> a.get("id").getAsLong() == id, "动画不存在");
        anim.addProperty("hot", anim.get("hot").getAsLong() + 1);
        return null;
    }
}
