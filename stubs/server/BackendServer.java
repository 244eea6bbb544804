/*
 * Stand-in for the app's backend, https://api.example/api_v1/... (the code also names it under
 * api.app.example, api.server.example, mgr.service.example and other hosts), which cannot be had.
 * A small HTTP server (com.sun.net.httpserver) on 127.0.0.1 that keeps users, rooms, members,
 * records, challenges, check-ins, messages, capsules, feedback, skins, coupons and orders in memory
 * and answers in the envelope the app's ApiClient and HttpClient callers read:
 * {"code":1,"msg":...,"json":...}; code -5 asks for login, any other code is an error.
 * Requests are routed by the last path segment, whatever the host and prefix. Orders stay unpaid
 * and no path grants VIP. Start it with start(port) (0: any free port; returns the bound port) or
 * main [port]; the app is pointed at it with -Dmeditation.server=http://127.0.0.1:<port>.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {
    public static final long DAY = 24 * 60 * 60 * 1000L;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The server's time; a test may set it to move the server's clock. */
    public static LongSupplier clock = System::currentTimeMillis;
    /** The server last started. */
    public static BackendServer current;

    public final HttpServer http;
    public final String base;
    final Map<String, Api> routes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    long lastId = 1000;
    public final Accounts accounts;
    public final Rooms rooms;
    public final Records records;
    public final Community community;
    public final Skins skins;
    public final Shop shop;

    /** A path's work: returns the reply's "json" (a JsonElement, String, Number, Reply or null). */
    interface Api {
        Object call(Req r) throws Fail;
    }

    /** An error reply: the app shows msg, or acts on the code (-5: log in again). */
    public static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A success reply with its own msg (orders carry their id there). */
    static final class Reply {
        final String msg;
        final Object json;

        Reply(String msg, Object json) {
            this.msg = msg;
            this.json = json;
        }
    }

    BackendServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        accounts = new Accounts(this);
        rooms = new Rooms(this);
        records = new Records(this);
        community = new Community(this);
        skins = new Skins(this);
        shop = new Shop(this);
    }

    /** Starts a fresh server on 127.0.0.1 (port 0: a free port) and returns the bound port. */
    public static synchronized int start(int port) throws Exception {
        BackendServer server = new BackendServer(port);
        server.http.start();
        current = server;
        return server.http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on " + current.base + "  (app: -Dmeditation.server=" + current.base + ")");
    }

    void route(Api api, String... paths) {
        for (String path : paths) {
            routes.put(path, api);
        }
    }

    long newId() {
        return ++lastId;
    }

    static long now() {
        return clock.getAsLong();
    }

    void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, files.get(path.substring(7)));
                return;
            }
            Api api = routes.get(path.substring(path.lastIndexOf('/')));
            if (api == null) {
                send(ex, 404, "not served".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(this);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                req.readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                req.readForm(new String(body, StandardCharsets.UTF_8));
            }
            req.readForm(ex.getRequestURI().getRawQuery());
            JsonObject envelope = new JsonObject();
            try {
                Object out;
                synchronized (this) {
                    out = api.call(req);
                }
                String msg = "成功";
                if (out instanceof Reply) {
                    msg = ((Reply) out).msg;
                    out = ((Reply) out).json;
                }
                envelope.addProperty("code", 1);
                envelope.addProperty("msg", msg);
                envelope.add("json", toJson(out));
            } catch (Fail fail) {
                envelope.addProperty("code", fail.code);
                envelope.addProperty("msg", fail.getMessage());
                envelope.add("json", JsonNull.INSTANCE);
            }
            send(ex, 200, GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    static JsonElement toJson(Object out) {
        if (out == null) {
            return JsonNull.INSTANCE;
        }
        if (out instanceof JsonElement) {
            return (JsonElement) out;
        }
        if (out instanceof Number) {
            return new JsonPrimitive((Number) out);
        }
        return new JsonPrimitive(String.valueOf(out));
    }

    static void send(HttpExchange ex, int status, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=UTF-8" : ex.getRequestURI().getPath().endsWith(".html")
                ? "text/html; charset=UTF-8" : "application/octet-stream");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request's parameters (form body and query; the first non-empty value of a name wins). */
    public static final class Req {
        final BackendServer server;
        final Map<String, String> params = new HashMap<>();
        String fileName;
        byte[] file;

        Req(BackendServer server) {
            this.server = server;
        }

        void readForm(String form) throws Exception {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (params.get(name) == null || params.get(name).isEmpty()) {
                    params.put(name, value);
                }
            }
        }

        /** Keeps the first part that carries a file name. */
        void readMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0 && file == null) {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                int next = indexOf(body, delimiter, at + delimiter.length);
                if (headEnd < 0 || next < 0) {
                    return;
                }
                String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
                int name = head.indexOf("filename=\"");
                if (name >= 0) {
                    fileName = head.substring(name + 10, head.indexOf('"', name + 10));
                    file = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                }
                at = next;
            }
        }

        static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** The value, or null when missing or empty. */
        String str(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String need(String name) throws Fail {
            String value = str(name);
            if (value == null) {
                throw new Fail(0, "缺少参数：" + name);
            }
            return value;
        }

        long num(String name, long def) throws Fail {
            String value = str(name);
            try {
                return value == null ? def : Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new Fail(0, "参数错误：" + name);
            }
        }

        long needNum(String name) throws Fail {
            need(name);
            return num(name, 0);
        }

        /** A date parameter in ms (see parseDate). */
        long date(String name, long def) throws Fail {
            String value = str(name);
            long millis = value == null ? def : parseDate(value);
            if (millis < 0) {
                throw new Fail(0, "日期格式错误：" + name);
            }
            return millis;
        }

        /** The signed-in user, or the login-needed reply. */
        JsonObject user() throws Fail {
            JsonObject user = userOrNull();
            if (user == null) {
                throw new Fail(-5, "请先登录");
            }
            return user;
        }

        JsonObject userOrNull() {
            return server.accounts.byToken(str("token"));
        }

        long uid() throws Fail {
            return user().get("id").getAsLong();
        }
    }

    /** One page of items, in the shape the app's list models read. */
    static JsonObject page(Req r, List<? extends JsonElement> all) throws Fail {
        long size = r.num("size", r.num("fontSize", r.num("rows", 20)));
        long number = r.num("page", 0);
        if (size <= 0 || number < 0) {
            throw new Fail(0, "分页参数错误");
        }
        JsonArray content = new JsonArray();
        for (long i = number * size; i < Math.min(all.size(), (number + 1) * size); i++) {
            content.add(all.get((int) i));
        }
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("number", number);
        page.addProperty("size", size);
        page.addProperty("totalElements", all.size());
        page.addProperty("totalPages", (all.size() + size - 1) / size);
        return page;
    }

    /** The items that pass the test, in their order. */
    static List<JsonObject> where(Collection<JsonObject> items, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (test.test(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The first item that passes the test, or the error reply "missing". */
    static JsonObject found(Collection<JsonObject> items, Predicate<JsonObject> test, String missing) throws Fail {
        List<JsonObject> list = where(items, test);
        if (list.isEmpty()) {
            throw new Fail(0, missing);
        }
        return list.get(0);
    }

    static <T> List<T> sorted(List<T> list, Comparator<T> order) {
        List<T> copy = new ArrayList<>(list);
        copy.sort(order);
        return copy;
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(millis);
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" in ms; -1 if none fits. */
    static long parseDate(String value) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(value.trim()).getTime();
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    public static long dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], toJson(pairs[i + 1]));
        }
        return object;
    }

    static long getLong(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    static String getStr(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A plain picture of one colour, kept under name the first time; returns the URL it is served under. */
    String solidPicture(String name, int width, int height, int rgb) throws Fail {
        if (!files.containsKey(name)) {
            try {
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                int[] pixels = new int[width * height];
                Arrays.fill(pixels, rgb);
                image.setRGB(0, 0, width, height, pixels, 0, width);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                files.put(name, png.toByteArray());
            } catch (Exception e) {
                throw new Fail(0, "图片生成失败");
            }
        }
        return base + "/files/" + name;
    }

    /** Keeps an uploaded file and returns the URL it is served under. */
    String saveFile(String name, byte[] data) {
        String key = newId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        return base + "/files/" + key;
    }

    // The app's field protocol (app.util.DeviceUtils.encrypt/decrypt): DESede/CBC/PKCS5Padding with
    // the app's fixed key and IV, Base64 text. Used for the fields the app encrypts and the order
    // parameters it decrypts.
    static Cipher cipher(int mode) throws Exception {
        SecretKeySpec key = new SecretKeySpec(Arrays.copyOf("DESEDE_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 24), "DESede");
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String text) throws Fail {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(0, "数据无法解密");
        }
    }
}
