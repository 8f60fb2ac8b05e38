// Stand-in for the app's backend server: answers http://HOST/index.php?s=/Reg/NAME and http://HOST/files/NAME from in-memory data seeded by stubs/data/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.File;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Reached through the JVM proxy settings, so it routes by path and query only, never by host.
 * The data folder is the system property stubserver.data, default stubs/data.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final File dir = new File(System.getProperty("stubserver.data", "stubs/data"));
    private final JsonObject seed, news, videos;
    private final JsonArray users;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonArray> comments = new HashMap<>();
    private final Random random = new Random();

    private StubServer(int port) throws IOException {
        try (FileReader in = new FileReader(new File(dir, "seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        users = seed.getAsJsonArray("users");
        news = seed.getAsJsonObject("news");
        videos = seed.getAsJsonObject("videos");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println("StubServer on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                byte[] b;
                synchronized (this) {
                    b = uploads.get(name);
                }
                File f = new File(dir, "files/" + name);
                if (b == null && f.isFile()) b = Files.readAllBytes(f.toPath());
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, type(name), b);
                return;
            }
            if (!path.equals("/index.php")) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(uri.getRawQuery(), p);
            String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            String fileName = null;
            if (ct != null && ct.startsWith("multipart/")) {
                String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
                for (String part : body.split("--" + boundary)) {
                    int end = part.indexOf("\r\n\r\n");
                    if (end < 0) continue;
                    String head = part.substring(0, end), value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                    String name = attr(head, "name"), fn = attr(head, "filename");
                    if (fn != null) {
                        file = value.getBytes(ISO_8859_1);
                        fileName = fn;
                    } else if (name != null) {
                        p.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
                    }
                }
            } else {
                form(new String(body.getBytes(ISO_8859_1), UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String s = p.getOrDefault("s", "");
            JsonObject r;
            synchronized (this) {
                r = answer(s.substring(s.lastIndexOf('/') + 1), p, file, fileName, host != null ? host : uri.getAuthority());
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(r).getBytes(UTF_8));
        }
    }

    private JsonObject answer(String name, Map<String, String> p, byte[] file, String fileName, String host) {
        String phone = p.get("phone");
        JsonObject u = find(users, "id", p.get("uid"));
        switch (name) {
            case "loginjson":
                u = find(users, "user", phone);
                if (u == null || !u.get("pwd").getAsString().equals(p.get("pwd"))) return err(1, "手机号或密码错误");
                return ok(pub(u));
            case "regjson":
                if (find(users, "user", phone) != null) return err(1, "该手机号已注册");
                if (phone == null || !codes.containsKey(phone) || !codes.get(phone).equals(p.get("code"))) return err(1, "验证码错误");
                u = new JsonObject();
                u.addProperty("id", users.size() == 0 ? 1 : users.get(users.size() - 1).getAsJsonObject().get("id").getAsLong() + 1);
                u.addProperty("user", phone);
                u.addProperty("pwd", p.getOrDefault("pwd", ""));
                u.addProperty("photo", "");
                u.addProperty("time", now());
                users.add(u);
                return ok(pub(u));
            case "jsoncode":
                if (p.containsKey("uid")) {
                    if (u == null) return message("用户不存在");
                    if (phone == null || !codes.containsKey(phone) || !codes.get(phone).equals(p.get("code"))) return message("验证码错误");
                    u.addProperty("user", phone);
                    return ok(pub(u));
                }
                if (phone == null || phone.isEmpty()) return message("请输入手机号");
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                return ok(GSON.toJsonTree(code));
            case "uppassjson":
                if (u == null || !u.get("pwd").getAsString().equals(p.get("oldpwd"))) return err(1, "原密码错误");
                u.addProperty("pwd", p.getOrDefault("newpwd", ""));
                return ok(null);
            case "headjson":
                if (u == null) return err(1, "用户不存在");
                if (file == null) return err(1, "没有上传文件");
                String stored = "up/" + u.get("id").getAsString() + "-" + (uploads.size() + 1)
                        + (fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png");
                uploads.put(stored, file);
                u.addProperty("photo", "http://" + host + "/files/" + stored);
                return ok(u.get("photo"));
            case "audioListjson":
                return ok(page(seed.getAsJsonArray("audios"), p));
            case "searchListjson": {
                String key = p.getOrDefault("key", "");
                JsonArray found = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("audios")) {
                    JsonObject g = e.getAsJsonObject().deepCopy();
                    if (!g.get("title").getAsString().contains(key)) {
                        JsonArray arr = new JsonArray();
                        for (JsonElement t : g.getAsJsonArray("arr")) {
                            if (t.getAsJsonObject().get("title").getAsString().contains(key)) arr.add(t);
                        }
                        if (arr.size() == 0) continue;
                        g.add("arr", arr);
                    }
                    found.add(g);
                }
                if (found.size() > 0) return ok(found);
                JsonObject r = err(1, "没有找到相关内容");
                r.addProperty("data", "False");
                return r;
            }
            case "newsjson": {
                JsonArray d = new JsonArray();
                d.add(news.get("focus"));
                d.add(pick(news.getAsJsonArray("news"), "id", "title", "url"));
                d.add(pick(news.getAsJsonArray("offlines"), "id", "title", "url"));
                return ok(d);
            }
            case "newslistjson":
                return ok(page(pick(news.getAsJsonArray("1".equals(p.get("type")) ? "offlines" : "news"), "id", "title", "url"), p));
            case "newsDetail": {
                JsonObject n = find(news.getAsJsonArray("news"), "id", p.get("id"));
                if (n == null) n = find(news.getAsJsonArray("offlines"), "id", p.get("id"));
                if (n == null) return err(1, "新闻不存在");
                JsonArray one = new JsonArray();
                one.add(n);
                return ok(pick(one, "id", "title", "content", "time").get(0));
            }
            case "videosjson": {
                JsonArray d = new JsonArray();
                d.add(videos.get("focus"));
                d.add(videos.get("videos"));
                d.add(videos.get("speaks"));
                return ok(d);
            }
            case "videoslistjson": {
                JsonArray d = page(videos.getAsJsonArray("1".equals(p.get("type")) ? "speaks" : "videos"), p);
                return d == null ? err(99, "没有更多了") : ok(d);
            }
            case "projson":
                return ok(seed.get("products"));
            case "commentjson": {
                if (u == null) return err(1, "请先登录");
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) return err(1, "评论内容不能为空");
                JsonObject c = new JsonObject();
                c.addProperty("time", now());
                c.addProperty("content", content);
                c.add("photo", u.get("photo"));
                JsonArray list = new JsonArray();
                list.add(c);
                String k = p.get("type") + "/" + p.get("did");
                if (comments.containsKey(k)) list.addAll(comments.get(k));
                comments.put(k, list);
                return ok(null);
            }
            case "commentList":
                return ok(page(comments.getOrDefault(p.get("type") + "/" + p.get("did"), new JsonArray()), p));
            default:
                return err(1, "未知接口: " + name);
        }
    }

    /** The given page (from 1) of list, or null past its end. */
    private static JsonArray page(JsonArray list, Map<String, String> p) {
        int page = num(p.get("page"), 1), size = num(p.get("size"), 20), from = (page - 1) * size;
        if (page < 1 || size < 1 || from >= list.size()) return null;
        JsonArray r = new JsonArray();
        for (int i = from; i < Math.min(from + size, list.size()); i++) r.add(list.get(i));
        return r;
    }

    private static JsonArray pick(JsonArray list, String... keys) {
        JsonArray r = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, e.getAsJsonObject().get(k));
            r.add(o);
        }
        return r;
    }

    private static JsonObject pub(JsonObject u) {
        JsonObject r = u.deepCopy();
        r.remove("pwd");
        return r;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.add("data", data);
        return r;
    }

    private static JsonObject err(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    /** jsoncode's callers read the error text from "message". */
    private static JsonObject message(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("message", msg);
        return r;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        return "text/plain;charset=utf-8";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }
}
