/*
 * Every request is handled inside synchronized(this), which is the same lock the public inspection
 * methods hold, so a caller can read codes, users, feedback and files while the server runs. The
 * form body goes through parseForm, which makes an absent field read as "". answer returns null
 * for an unknown path, and that null becomes a 404. A NotLoggedIn thrown by me() becomes HTTP 401
 * with a JSON body. checkCode removes the SMS code once it matches, so a code can be used only
 * once. Uploaded bytes are kept under their full url and served back at /files/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's backend: the main service (".../api/", RetrofitClient.getMainService) and
 * the boss upload service (".../boss.php/"). Form-encoded POST in, JSON out; code 200 is success
 * (upload: code 1). It keeps users (by phone, with uid and token), SMS codes, family members,
 * feedback and uploaded files in memory. No request carries the token, so it serves one device:
 * the user is whoever logged in last; with nobody logged in, user calls answer HTTP 401.
 * Courses, messages and health-code mini programs come from data/backend.json beside this class;
 * the courses' step pictures from data/images, served at /images/ on this server's own address.
 */
public class BackendServer {

    private final HttpServer http;
    private final String root;
    private final JsonObject data;
    private final Random random = new Random();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> families = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private JsonObject current;
    private int nextUid = 1001;
    private int nextMemberId = 1;

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(openData("backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts on a free port and points RetrofitClient at it (daily.main.url / daily.boss.url). */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer(0);
            System.setProperty("daily.main.url", server.mainUrl());
            System.setProperty("daily.boss.url", server.bossUrl());
            new app.net.api.RetrofitClient(); // the app keeps its services: rebuild them for this port
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("daily.main.url=" + server.mainUrl());
        System.out.println("daily.boss.url=" + server.bossUrl());
    }

    public String mainUrl() {
        return root + "api/";
    }

    public String bossUrl() {
        return root + "boss.php/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The code a real server would have sent by SMS to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The user with this phone (uid, token, phone, nickname, head_img, wx_*, qq_*), or null. */
    public synchronized JsonObject user(String phone) {
        return find("phone", phone);
    }

    /** The user the stand-in serves now (the last login), or null. */
    public synchronized JsonObject currentUser() {
        return current;
    }

    /** Logs this phone's user in as an SMS login would, creating the user if new. */
    public synchronized JsonObject login(String phone) {
        current = find("phone", phone);
        if (current == null) {
            current = newUser(phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)), "");
        }
        return current;
    }

    /** Family members of the user with this phone (empty if none). */
    public synchronized List<JsonObject> family(String phone) {
        JsonObject u = find("phone", phone);
        return u == null ? new ArrayList<>() : new ArrayList<>(members(u));
    }

    /** Feedback entries: uid, content, phone. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Bytes uploaded under this url (as answered by upload), or null. */
    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    private static InputStream openData(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("data/" + name);
        if (in == null) {
            in = Files.newInputStream(new File("stubs/server/backend/data/" + name).toPath());
        }
        return in;
    }

    /** A picture shipped under data/ (images/...), or null. */
    private static byte[] image(String name) {
        try (InputStream in = openData(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            int status = 200;
            String type = "application/json; charset=utf-8";
            synchronized (this) {
                if (path.startsWith("/files/")) {
                    body = files.get(root + path.substring(1));
                    type = "image/jpeg";
                } else if (path.startsWith("/images/")) {
                    body = image(path.substring(1));
                    type = "image/png";
                } else {
                    Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    JsonObject answer;
                    try {
                        answer = answer(path, form);
                    } catch (NotLoggedIn e) {
                        status = 401;
                        answer = result(401, "请先登录", null);
                    }
                    body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private JsonObject answer(String path, Map<String, String> f) {
        switch (path) {
            case "/boss.php/upload":
                return upload(f);
            case "/api/base/getCode":
                if (f.get("phone").isEmpty()) {
                    return fail("请输入手机号");
                }
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(f.get("phone"), code);
                System.out.println("[backend] SMS to " + f.get("phone") + ": 验证码 " + code);
                return ok(null);
            case "/api/base/checkPhoneCode":
                return checkCode(f) ? ok(null) : fail("验证码错误");
            case "/api/base/phoneLogin":
                if (!checkCode(f)) {
                    return fail("验证码错误");
                }
                return ok(loginData(login(f.get("phone"))));
            case "/api/base/jgPhoneLogin":
                return fail("一键登录令牌无法校验，请使用手机号登录");
            case "/api/base/wxLogin":
                return thirdPartyLogin(f, "wx_unionid", "wx_");
            case "/api/base/qqLogin":
                return thirdPartyLogin(f, "qq_openid", "qq_");
            case "/api/base/bindPhone": {
                JsonObject me = me();
                JsonObject other = find("phone", f.get("phone"));
                if (other != null && other != me) {
                    return fail("该手机号已绑定其他账号");
                }
                if (!checkCode(f)) {
                    return fail("验证码错误");
                }
                me.addProperty("phone", f.get("phone"));
                return ok(loginData(me));
            }
            case "/api/user/bindWechat":
                return bindThirdParty(f, "wx_unionid", "wx_");
            case "/api/user/bindQq":
                return bindThirdParty(f, "qq_openid", "qq_");
            case "/api/user/unBind": {
                JsonObject me = me();
                String prefix = f.get("field").equals("wx_unionid") ? "wx_" : f.get("field").equals("qq_openid") ? "qq_" : null;
                if (prefix == null) {
                    return fail("解绑类型错误");
                }
                for (String k : new String[]{"openid", "unionid", "nickname"}) {
                    me.remove(prefix + k);
                }
                return ok(null);
            }
            case "/api/user/getUserInfo": {
                JsonObject me = me();
                JsonObject info = new JsonObject();
                for (String k : new String[]{"uid", "phone", "nickname", "head_img", "gender", "wx_nickname", "qq_nickname"}) {
                    if (me.has(k)) {
                        info.add(k, me.get(k));
                    }
                }
                return ok(info);
            }
            case "/api/user/updateUserInfo": {
                JsonObject me = me();
                for (String k : new String[]{"head_img", "nickname"}) {
                    if (!f.get(k).isEmpty()) {
                        me.addProperty(k, f.get(k));
                    }
                }
                return ok(null);
            }
            case "/api/user/userFeedback": {
                JsonObject me = me();
                if (f.get("content").trim().isEmpty()) {
                    return fail("请填写反馈内容");
                }
                JsonObject entry = new JsonObject();
                entry.add("uid", me.get("uid"));
                entry.addProperty("content", f.get("content"));
                entry.addProperty("phone", f.get("phone"));
                feedback.add(entry);
                return ok(null);
            }
            case "/api/sb/updateFamily":
                return updateFamily(f);
            case "/api/sb/getFamily": {
                // No "family" until the user's first member; after that the list, even when empty
                JsonObject family = new JsonObject();
                if (families.containsKey(me().get("uid").getAsInt())) {
                    JsonArray list = new JsonArray();
                    members(me()).forEach(list::add);
                    family.add("family", list);
                }
                return ok(family);
            }
            case "/api/sb/getFamilyById": {
                JsonObject member = member(f);
                return member == null ? fail("家人不存在") : ok(member);
            }
            case "/api/sb/delFamily": {
                JsonObject member = member(f);
                if (member == null) {
                    return fail("家人不存在");
                }
                members(me()).remove(member);
                return ok(null);
            }
            case "/api/sb/getMessage":
                return ok(data.get("messages"));
            case "/api/sb/courseSubTitle": {
                JsonObject course = course(f);
                if (course == null) {
                    return fail("暂无教程");
                }
                JsonObject subTitles = new JsonObject();
                JsonArray list = new JsonArray();
                course.keySet().forEach(list::add);
                subTitles.add("sub_title", list);
                return ok(subTitles);
            }
            case "/api/sb/courseDetail": {
                JsonObject course = course(f);
                if (course == null || !course.has(f.get("sub_title"))) {
                    return fail("暂无教程");
                }
                JsonArray steps = course.getAsJsonArray(f.get("sub_title")).deepCopy();
                for (JsonElement step : steps) {
                    JsonObject s = step.getAsJsonObject();
                    s.addProperty("image", root + s.get("image").getAsString());
                }
                JsonObject detail = new JsonObject();
                detail.add("detail", steps);
                return ok(detail);
            }
            case "/api/sb/miniProList": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("miniPro").entrySet()) {
                    if (e.getKey().equals("全国") || f.get("area").startsWith(e.getKey())) {
                        list.addAll(e.getValue().getAsJsonArray());
                    }
                }
                return ok(list);
            }
            default:
                return null;
        }
    }

    private JsonObject upload(Map<String, String> f) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(f.get("file"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return result(0, "上传失败", null);
        }
        String format = f.get("format").isEmpty() ? "jpg" : f.get("format");
        String url = root + "files/" + UUID.randomUUID().toString().replace("-", "") + "." + format;
        files.put(url, bytes);
        JsonObject d = new JsonObject();
        d.addProperty("url", url);
        return result(1, "上传成功", d);
    }

    private JsonObject updateFamily(Map<String, String> f) {
        JsonObject me = me();
        JsonObject member;
        if (f.get("id").isEmpty()) {
            member = new JsonObject();
            member.addProperty("id", nextMemberId++);
            for (String k : new String[]{"name", "phone", "image", "birth", "city", "city_code"}) {
                member.addProperty(k, "");
            }
            families.computeIfAbsent(me.get("uid").getAsInt(), k -> new ArrayList<>()).add(member);
        } else {
            member = member(f);
            if (member == null) {
                return fail("家人不存在");
            }
        }
        for (String k : new String[]{"name", "phone", "image", "city", "city_code"}) {
            if (f.containsKey(k)) {
                member.addProperty(k, f.get(k));
            }
        }
        if (f.containsKey("birth")) {
            member.addProperty("birth", f.get("birth").isEmpty() || f.get("birth").contains(" ") ? f.get("birth") : f.get("birth") + " 00:00:00");
        }
        for (String k : new String[]{"relation", "birth_open", "city_open"}) {
            member.addProperty(k, f.get(k).matches("-?\\d+") ? Integer.parseInt(f.get(k)) : 0);
        }
        return ok(null);
    }

    private JsonObject thirdPartyLogin(Map<String, String> f, String key, String prefix) {
        if (f.get(key).isEmpty()) {
            return fail("授权信息不完整");
        }
        JsonObject u = find(key, f.get(key));
        if (u == null) {
            u = newUser("", f.get("nickname"), f.get("headImg"));
            u.addProperty("gender", f.get("gender"));
        }
        bind(u, f, prefix);
        current = u;
        return ok(loginData(u));
    }

    private JsonObject bindThirdParty(Map<String, String> f, String key, String prefix) {
        JsonObject me = me();
        JsonObject other = find(key, f.get(key));
        if (f.get(key).isEmpty() || other != null && other != me) {
            return fail("此账号已存在绑定");
        }
        bind(me, f, prefix);
        return ok(loginData(me));
    }

    private static void bind(JsonObject u, Map<String, String> f, String prefix) {
        for (String k : new String[]{"openid", "unionid"}) {
            if (f.containsKey(prefix + k)) {
                u.addProperty(prefix + k, f.get(prefix + k));
            }
        }
        u.addProperty(prefix + "nickname", f.get("nickname"));
    }

    private boolean checkCode(Map<String, String> f) {
        String sent = smsCodes.get(f.get("phone"));
        if (sent == null || !sent.equals(f.get("code"))) {
            return false;
        }
        smsCodes.remove(f.get("phone"));
        return true;
    }

    private JsonObject newUser(String phone, String nickname, String headImg) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", nextUid++);
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("phone", phone);
        u.addProperty("nickname", nickname);
        u.addProperty("head_img", headImg);
        users.add(u);
        return u;
    }

    private JsonObject find(String key, String value) {
        for (JsonObject u : users) {
            if (!value.isEmpty() && u.has(key) && u.get(key).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject me() {
        if (current == null) {
            throw new NotLoggedIn();
        }
        return current;
    }

    private List<JsonObject> members(JsonObject u) {
        return families.getOrDefault(u.get("uid").getAsInt(), new ArrayList<>());
    }

    private JsonObject member(Map<String, String> f) {
        for (JsonObject m : members(me())) {
            if (m.get("id").getAsString().equals(f.get("id"))) {
                return m;
            }
        }
        return null;
    }

    private JsonObject course(Map<String, String> f) {
        JsonObject category = data.getAsJsonObject("courses").getAsJsonObject(f.get("category"));
        return category == null ? null : category.getAsJsonObject(f.get("title"));
    }

    private static JsonObject loginData(JsonObject u) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"uid", "token", "phone"}) {
            d.add(k, u.get(k));
        }
        return d;
    }

    private static JsonObject ok(JsonElement d) {
        return result(200, "success", d);
    }

    private static JsonObject fail(String msg) {
        return result(400, msg, null);
    }

    private static JsonObject result(int code, String msg, JsonElement d) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (d != null) {
            r.add("data", d);
        }
        return r;
    }

    /** Absent fields read as "", so handlers need no null checks. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static class NotLoggedIn extends RuntimeException {
    }
}
