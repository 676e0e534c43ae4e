/*
 * 应用后台的替身（stand-in for the app's backend）：NanoHTTPD 小服务器，状态在内存中，由 seed.json 初始化。
 * 回复格式 {"returnCode":"Success"|其他,"message":…,"content":…}；除登录与公开页面外须带有效的 bindingCode 请求头。
 * 启动：java … com.fenrazo.server.Server [数据文件] [服务器地址]
 */
package com.fenrazo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

public class Server extends NanoHTTPD {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** 接口处理 */
    interface Api {
        Reply handle(Req req) throws IOException;
    }

    /** 一次请求：参数、JSON 请求体、上传文件（字段名 → 临时文件）、当前用户 */
    static class Req {
        Map<String, String> params;
        JsonObject body;
        Map<String, String> files;
        JsonObject user;
        String bindingCode;

        /** 同名的上传文件，按上传顺序（NanoHTTPD 把第二个起记作 name1、name2…） */
        List<String> uploads(String name) {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i <= files.size(); i++) {
                String path = files.get(i == 0 ? name : name + i);
                if (path != null) {
                    paths.add(path);
                }
            }
            return paths;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    /** 回复信封 */
    static class Reply {
        final String returnCode;
        final String message;
        final JsonElement content;

        Reply(String returnCode, String message, JsonElement content) {
            this.returnCode = returnCode;
            this.message = message;
            this.content = content;
        }
    }

    static Reply ok(String message, JsonElement content) {
        return new Reply("Success", message, content);
    }

    static Reply fail(String message) {
        return new Reply("Fail", message, null);
    }

    private final String seedPath;
    private final String baseUrl;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Api> publicRoutes = new HashMap<>();
    /** bindingCode → 用户 id */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private File uploadDir;
    /** 全部状态（由 seed.json 载入） */
    JsonObject db;
    long startTime;

    public Server(String serverUrl, String seedPath) throws IOException {
        super(new URL(serverUrl).getHost(), new URL(serverUrl).getPort());
        this.baseUrl = serverUrl.replaceAll("/+$", "");
        this.seedPath = seedPath;
        UserApi.register(this);
        TaskApi.register(this);
        WalletApi.register(this);
        CargoApi.register(this);
        AuthApi.register(this);
        reset();
    }

    /** 启动并返回服务器 */
    public static Server start(String serverUrl, String seedPath) throws IOException {
        Server server = new Server(serverUrl, seedPath);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    /** 从数据文件重置全部状态，登录全部失效，上传的文件清空 */
    public synchronized void reset() throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        sessions.clear();
        startTime = System.currentTimeMillis();
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("fenrazo-server").toFile();
            uploadDir.deleteOnExit();
        }
        File[] old = uploadDir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        // 种子里提到的图片：画成纯色小图
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet()) {
            BufferedImage image = new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(Integer.parseInt(e.getValue().getAsString(), 16)));
            g.fillRect(0, 0, 80, 50);
            g.dispose();
            ImageIO.write(image, "png", new File(uploadDir, e.getKey()));
        }
        TaskApi.init(this);
        CargoApi.init(this);
    }

    void route(String path, Api api) {
        routes.put(path, api);
    }

    void publicRoute(String path, Api api) {
        publicRoutes.put(path, api);
    }

    // ---- 状态工具 ----

    /** 状态中一项的 JSON 文本（测试读取） */
    public synchronized String state(String name) {
        return GSON.toJson(db.get(name));
    }

    JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    /** 在列表中按字段值查找 */
    JsonObject find(String listName, String key, String value) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** 取下一个编号（seed 中 nextIds 的计数） */
    synchronized long nextId(String name) {
        JsonObject ids = db.getAsJsonObject("nextIds");
        long id = ids.get(name).getAsLong();
        ids.addProperty(name, id + 1);
        return id;
    }

    static long userId(JsonObject user) {
        return user.get("id").getAsLong();
    }

    /** 保存上传的临时文件，返回其访问地址 */
    String storeUpload(String tmpPath, String prefix) throws IOException {
        String name = prefix + "-" + UUID.randomUUID().toString().substring(0, 8) + ".png";
        Files.copy(new File(tmpPath).toPath(), new File(uploadDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return fileUrl(name);
    }

    String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    // ---- 请求处理 ----

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.startsWith("/files/")) {
                File file = new File(uploadDir, new File(uri.substring(7)).getName());
                if (!file.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
                }
                return newFixedLengthResponse(Response.Status.OK, "image/png", new FileInputStream(file), file.length());
            }
            String page = Pages.render(this, uri, session.getParms());
            if (page != null) {
                return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", page);
            }
            // 请求体先读完，提前回复时也不会留在保持的连接上
            Req req = new Req();
            req.files = new HashMap<>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(req.files);
            }
            Api api = publicRoutes.get(uri);
            if (api == null) {
                api = routes.get(uri);
                if (api == null) {
                    return reply(Response.Status.NOT_FOUND, new Reply("NotFound", "接口不存在：" + uri, null));
                }
                req.bindingCode = headerValue(session, "bindingcode");
                Long uid = sessions.get(req.bindingCode);
                if (uid == null) {
                    return reply(Response.Status.OK, new Reply("NoLogin", "登录已失效，请重新登录", null));
                }
                req.user = find("users", "id", String.valueOf(uid));
            }
            req.params = session.getParms();
            String json = req.files.remove("postData");
            req.body = json != null && json.trim().startsWith("{") ? new JsonParser().parse(json).getAsJsonObject() : new JsonObject();
            Reply reply;
            synchronized (this) {
                reply = api.handle(req);
            }
            return reply(Response.Status.OK, reply);
        } catch (Exception e) {
            e.printStackTrace();
            return reply(Response.Status.INTERNAL_ERROR, new Reply("Error", "服务器错误：" + e, null));
        }
    }

    private static String headerValue(IHTTPSession session, String name) {
        String value = session.getHeaders().get(name);
        return value == null ? "" : value;
    }

    private Response reply(Response.Status status, Reply reply) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("returnCode", reply.returnCode);
        envelope.addProperty("message", reply.message);
        envelope.add("content", reply.content);
        return newFixedLengthResponse(status, "application/json; charset=utf-8", GSON.toJson(envelope));
    }

    // ---- 登录会话 ----

    String login(JsonObject user) {
        String code = UUID.randomUUID().toString().replace("-", "");
        sessions.put(code, userId(user));
        return code;
    }

    void logout(String bindingCode) {
        sessions.remove(bindingCode);
    }

    /** 独立启动：参数 [数据文件] [服务器地址]；地址缺省取 strings.xml 的 server_url，再缺省 http://127.0.0.1:18080 */
    public static void main(String[] args) throws Exception {
        String seed = args.length > 0 ? args[0] : "stubs/server/seed.json";
        String url = args.length > 1 ? args[1] : null;
        File strings = new File("src/main/res/values/strings.xml");
        if (url == null && strings.isFile()) {
            Matcher m = Pattern.compile("name=\"server_url\">([^<]+)<")
                    .matcher(new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8));
            url = m.find() ? m.group(1).trim() : null;
        }
        if (url == null) {
            url = "http://127.0.0.1:18080";
        }
        start(url, seed);
        System.out.println("server stand-in on " + url + " with " + seed + " (Ctrl-C stops)");
        Thread.currentThread().join();
    }
}
