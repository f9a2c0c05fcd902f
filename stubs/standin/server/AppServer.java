/*
 * Stand-in for the app's own server (REST API, HTML pages, uploads, static files), which is not
 * part of this repository. JDK com.sun.net.httpserver + Gson, data in memory (Store), answers
 * computed from what the app sends. SMS codes are printed to stdout instead of being sent.
 * Start: AppServer.main(new String[]{"8080"}) or AppServer.start(port) (port 0 = any free port).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.server.Store.Advice;
import standin.server.Store.Comment;
import standin.server.Store.Post;
import standin.server.Store.Slot;
import standin.server.Store.Upload;
import standin.server.Store.User;

import static standin.server.Store.obj;

public final class AppServer {

    private final HttpServer http;
    private final ExecutorService pool;
    volatile Store store = new Store();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080);
        System.out.println("[standin] app server on " + server.url()
                + " (start the app with -Dsalon.server=" + server.url() + ")");
        System.out.println("[standin] seed phones: 13800000001 doctor, 13800000002 expert, 13800000003 student, 13800000004 expert");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops everything the app sent and loads the seed data again. */
    public void reset() {
        store = new Store();
    }

    /** The last SMS code issued for a phone (also printed to stdout), for tests. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /**
     * The back office's review of a paid consultation (status 2): passed = 4 (scheduled), else 8
     * (rejected, the points go back and the slot is free again).
     */
    public void review(long adviceId, boolean passed) {
        synchronized (store) {
            Advice a = store.advices.get(adviceId);
            if (a == null || a.status != 2) return;
            a.status = passed ? 4 : 8;
            User asker = store.users.get(a.userId), expert = store.users.get(a.expertId);
            Slot s = store.slots.get(a.timeId);
            if (passed || asker == null || expert == null) return;
            asker.point += expert.cost;
            expert.point -= expert.cost;
            if (s != null && s.adviceId == a.id) s.adviceId = 0;
        }
    }

    /** Moves a consultation's time slot so that it begins now (ended = so that it has just ended), as if that time had come. */
    public void slotReached(long adviceId, boolean ended) {
        synchronized (store) {
            Advice a = store.advices.get(adviceId);
            Slot s = a == null ? null : store.slots.get(a.timeId);
            if (s == null) return;
            s.begin = new Date(System.currentTimeMillis() - (ended ? 3600_000L : 0));
            s.end = new Date(s.begin.getTime() + 3600_000L);
        }
    }

    // ---------------------------------------------------------------- plumbing

    static final class Http extends RuntimeException {
        final int status;
        final Object body;

        Http(int status, Object body) {
            super(String.valueOf(body), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Http error(int status, String message) {
        return new Http(status, obj("Message", message));
    }

    static final class Req {
        HttpExchange ex;
        String method, path, lower, body = "", base;
        byte[] raw;
        String[] seg;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String k, int def) {
            return (int) l(k, def);
        }

        long seg(int i) {
            try {
                return Long.parseLong(seg[i]);
            } catch (RuntimeException e) {
                throw error(404, "not found");
            }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req r = new Req();
        try {
            r.ex = ex;
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            r.lower = r.path.toLowerCase();
            r.seg = r.lower.split("/");
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            r.raw = readAll(ex.getRequestBody());
            parseBody(r);
            form(r.p, ex.getRequestURI().getRawQuery(), false);
            synchronized (store) {
                route(r);
            }
        } catch (Http h) {
            r.status = h.status;
            r.type = "application/json; charset=utf-8";
            r.out = Store.GSON.toJson(h.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            r.status = 500;
            r.type = "application/json; charset=utf-8";
            r.out = Store.GSON.toJson(obj("Message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        byte[] out = r.out == null ? new byte[0] : r.out;
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Date", Store.http(new Date()));
        ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void parseBody(Req r) {
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) return;
        r.body = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (r.body.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(r.body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
                }
            } catch (RuntimeException ignored) {
            }
        } else if (!r.body.startsWith("[")) {
            // the advice form is built by hand without "&" before Title, ExpertId and TimeId
            form(r.p, r.body.replaceAll("(?<=.)(?<!&)(Title|ExpertId|TimeId)=", "&$1="), true);
        }
    }

    private static void form(Map<String, String> into, String s, boolean override) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String k = decode(pair.substring(0, eq)), v = decode(pair.substring(eq + 1));
            if (override || !into.containsKey(k)) into.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void json(Req r, Object o) {
        r.type = "application/json; charset=utf-8";
        r.out = Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void text(Req r, String s) {
        r.type = "text/plain; charset=utf-8";
        r.out = s.getBytes(StandardCharsets.UTF_8);
    }

    private static void html(Req r, String title, String body) {
        r.type = "text/html; charset=utf-8";
        r.out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void bytes(Req r, String type, byte[] data) {
        r.type = type;
        r.out = data;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static final Map<String, Object> OK = obj("IsSuccess", true, "Code", 0, "Message", "ok");

    /** The signed-in user; 401 without a valid bearer token. */
    private User me(Req r) {
        User u = store.user(r.ex.getRequestHeaders().getFirst("Authorization"));
        if (u == null) throw error(401, "Authorization has been denied for this request.");
        return u;
    }

    /** Readers may come without a token (id 0); a token that is sent must be valid. */
    private long viewer(Req r) {
        return r.ex.getRequestHeaders().getFirst("Authorization") == null ? 0 : me(r).id;
    }

    private Post post(long id) {
        Post p = store.posts.get(id);
        if (p == null) throw error(404, "帖子不存在");
        return p;
    }

    private User userOr404(long id) {
        User u = store.users.get(id);
        if (u == null) throw error(404, "用户不存在");
        return u;
    }

    private boolean is(Req r, String method, String path) {
        return r.method.equals(method) && r.lower.equals(path);
    }

    private boolean starts(Req r, String method, String prefix, int segments) {
        return r.method.equals(method) && r.lower.startsWith(prefix) && r.seg.length == segments;
    }

    private String checkCode(Req r, String phone, String code) {
        if (!phone.matches("^1[3-9]\\d{9}$")) throw error(400, "手机号格式不正确");
        if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) throw error(400, "验证码错误");
        return phone;
    }

    // ---------------------------------------------------------------- routes

    private void route(Req r) throws IOException {
        if (r.lower.startsWith("/api/")) {
            if (account(r) || posts(r) || advice(r) || misc(r)) return;
            throw error(404, "No HTTP resource was found that matches the request URI.");
        }
        if (!pages(r)) throw error(404, "not found");
    }

    private boolean account(Req r) {
        if ((r.method.equals("POST") || r.method.equals("GET")) && r.lower.equals("/api/account/authcode")) {
            String phone = r.p("PhoneNo"), type = r.p("Type");
            if (!phone.matches("^1[3-9]\\d{9}$")) {
                text(r, "0");
                return true;
            }
            User owner = store.byPhone(phone), me = store.user(r.ex.getRequestHeaders().getFirst("Authorization"));
            if (type.equalsIgnoreCase("auth") && owner != null && (me == null || owner.id != me.id)) {
                text(r, "2");
                return true;
            }
            // phone bind (58152) / unbind (60260) codes: the app shows a "Message" of the body, if any
            boolean bindCode = type.matches("\\d+");
            if (bindCode && (me == null || (type.equals("60260") && !phone.equals(me.phone)))) {
                json(r, obj("Message", me == null ? "请先登录" : "该手机号不是当前账号绑定的手机号"));
                return true;
            }
            String code = store.code(phone);
            System.out.println("[standin] SMS code for " + phone + " (" + (type.isEmpty() ? "login" : type) + "): " + code);
            text(r, bindCode ? "" : "1");
            return true;
        }
        if (is(r, "POST", "/api/account/thirdlogin")) {
            String source = source(r.p("WhichSite"));
            String openId = r.p("OpenId").isEmpty() ? r.p("Token") : r.p("OpenId");
            if (openId.isEmpty()) throw error(400, "缺少第三方凭据");
            User u = null;
            for (User o : store.users.values()) if (openId.equals(o.thirds.get(source))) u = o;
            if (u == null) {
                u = store.newUser("", (source.equals("qq") ? "QQ" : source.equals("wechat") ? "微信" : "微博") + "用户" + (store.nextId + 1));
                u.thirds.put(source, openId);
            }
            String credential = "tp" + Long.toHexString(store.random.nextLong());
            store.thirdCredentials.put(credential, u.id);
            text(r, credential);
            return true;
        }
        if (is(r, "POST", "/api/account/thirdbind")) {
            User me = me(r);
            String source = source(r.p("WhichSite"));
            String openId = r.p("OpenId").isEmpty() ? r.p("Token") : r.p("OpenId");
            for (User o : store.users.values())
                if (o.id != me.id && openId.equals(o.thirds.get(source))) throw error(400, "该账号已绑定其他用户");
            me.thirds.put(source, openId);
            json(r, store.bound(me));
            return true;
        }
        if (starts(r, "POST", "/api/account/thirdunbind/", 5)) {
            User me = me(r);
            String source = source(r.seg[4]);
            if (me.phone.isEmpty() && me.thirds.size() <= 1) throw error(400, "请至少保留一种登录方式");
            me.thirds.remove(source);
            json(r, store.bound(me));
            return true;
        }
        if (is(r, "GET", "/api/account/userinfo")) {
            User me = me(r);
            json(r, store.profile(me, me));
            return true;
        }
        if (is(r, "POST", "/api/account/userinfo")) {
            User me = me(r);
            if (r.p.containsKey("Name")) me.name = r.p("Name");
            if (r.p.containsKey("Hospital")) me.hospital = r.p("Hospital");
            if (r.p.containsKey("Signature")) me.signature = r.p("Signature");
            if (r.p.containsKey("Description")) me.introduce = r.p("Description");
            if (r.p.containsKey("Area")) me.region = r.p("Area");
            if (r.p.containsKey("TitleId") && store.titles.containsKey(r.i("TitleId", 0))) {
                me.titleId = r.i("TitleId", 0);
                me.title = store.titles.get(me.titleId);
            }
            if (r.p.containsKey("DepartmentId") && store.departments.containsKey(r.i("DepartmentId", 0))) {
                me.departmentId = r.i("DepartmentId", 0);
                me.department = store.departments.get(me.departmentId);
            }
            if (r.p.containsKey("Gender")) me.gender = r.i("Gender", me.gender);
            json(r, OK);
            return true;
        }
        if (starts(r, "POST", "/api/account/icon/", 5)) {
            User me = me(r);
            Upload up = store.uploads.get(r.seg(4));
            if (up == null) throw error(404, "图片不存在");
            me.icon = up.path;
            text(r, up.path);
            return true;
        }
        if (is(r, "GET", "/api/account/statistic")) {
            User me = me(r);
            int fans = 0;
            for (User o : store.users.values()) if (o.follows.contains(me.id)) fans++;
            json(r, obj("Point", me.point, "BeFollowed", fans, "Followed", me.follows.size(), "AuthenticationStatus", me.authStatus));
            return true;
        }
        if (is(r, "GET", "/api/account/fans")) {
            User me = me(r);
            long of = r.l("userId", me.id);
            List<Object> out = new ArrayList<>();
            for (User o : store.users.values()) if (o.follows.contains(of)) out.add(store.contact(o));
            if (of == me.id) me.newFans = 0;
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/account/newfanscount")) {
            text(r, String.valueOf(me(r).newFans));
            return true;
        }
        if (is(r, "GET", "/api/account/departments")) {
            me(r);
            List<Object> out = new ArrayList<>();
            store.departments.forEach((k, v) -> out.add(obj("Id", k, "Department", v)));
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/account/titles")) {
            me(r);
            Map<String, Object> out = obj();
            store.titles.forEach((k, v) -> out.put(String.valueOf(k), v));
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/account/cardtypes")) {
            me(r);
            List<Object> out = new ArrayList<>();
            store.cardTypes.forEach((k, v) -> out.add(obj("Id", k, "Name", v)));
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/account/authentication")) {
            User me = me(r);
            json(r, obj("Phone", me.phone, "CardTypeId", me.cardTypeId, "CardTypeName", me.cardTypeName,
                    "Name", me.realName, "PracticeNo", me.practiceNo, "PracticeImagePath", me.practiceImage,
                    "FailCause", me.failCause, "AuthenticationStatus", me.authStatus));
            return true;
        }
        if (is(r, "POST", "/api/account/authentication")) {
            User me = me(r);
            if (me.authStatus == 2) throw error(400, "认证审核中，请勿重复提交");
            if (r.p("Name").isEmpty() || r.p("PracticeNo").isEmpty()) throw error(400, "请填写姓名和证件号码");
            if (!store.cardTypes.containsKey(r.i("CardTypeId", 0))) throw error(400, "证件类型不正确");
            if (!r.p("CellPhone").isEmpty()) {
                checkCode(r, r.p("CellPhone"), r.p("Code"));
                User owner = store.byPhone(r.p("CellPhone"));
                if (owner != null && owner.id != me.id) throw error(400, "该手机号已绑定其他账号");
                me.phone = r.p("CellPhone");
            }
            Upload photo = store.uploads.get(r.l("ImageId", 0));
            me.realName = r.p("Name");
            me.cardTypeId = String.valueOf(r.i("CardTypeId", 0));
            me.cardTypeName = store.cardTypes.get(r.i("CardTypeId", 0));
            me.practiceNo = r.p("PracticeNo");
            me.practiceImage = photo == null ? me.practiceImage : photo.path;
            me.failCause = "";
            me.authStatus = 2;
            json(r, OK);
            return true;
        }
        if (is(r, "GET", "/api/account/address")) {
            User me = me(r);
            json(r, obj("PhoneNo", me.addrPhone, "Area", me.area, "Address", me.address));
            return true;
        }
        if (is(r, "POST", "/api/account/address")) {
            User me = me(r);
            me.addrPhone = r.p("PhoneNo");
            me.area = r.p("Area");
            me.address = r.p("Address");
            json(r, OK);
            return true;
        }
        if (is(r, "GET", "/api/account/boundstates")) {
            json(r, store.bound(me(r)));
            return true;
        }
        if (is(r, "GET", "/api/account/checkphone")) {
            User me = me(r), owner = store.byPhone(r.p("phone"));
            text(r, String.valueOf(owner != null && owner.id != me.id));
            return true;
        }
        if (is(r, "POST", "/api/account/bindphone")) {
            User me = me(r);
            String phone = checkCode(r, r.p("PhoneNo"), r.p("Code"));
            User owner = store.byPhone(phone);
            if (owner != null && owner.id != me.id) store.users.remove(owner.id);  // the other account's data is dropped
            me.phone = phone;
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/account/unbindphone")) {
            User me = me(r);
            String phone = checkCode(r, r.p("PhoneNo"), r.p("Code"));
            if (!phone.equals(me.phone)) throw error(400, "该手机号不是当前账号绑定的手机号");
            if (me.thirds.isEmpty()) throw error(400, "请先绑定第三方账号，再解绑手机号");
            me.phone = "";
            json(r, OK);
            return true;
        }
        if (is(r, "GET", "/api/account/dynamics")) {
            User me = me(r);
            boolean mine = r.i("Type", 0) != 2;
            List<Map<String, Object>> all = new ArrayList<>();
            for (Post p : visible(p -> true)) {
                if (p.authorId == me.id && mine) all.add(dynamic(r, p, 5, p.authorId, 0, "", p.created));
                for (Long who : p.agreed) if (mine ? who == me.id : p.authorId == me.id && who != me.id) all.add(dynamic(r, p, 1, who, p.authorId, "", p.created));
            }
            for (Comment c : store.comments.values()) {
                Post p = store.posts.get(c.postId);
                Comment parent = store.comments.get(c.parent);
                long to = parent != null ? parent.authorId : p == null ? 0 : p.authorId;
                if (p != null && p.status == 1 && !p.advice && (mine ? c.authorId == me.id : to == me.id && c.authorId != me.id))
                    all.add(dynamic(r, p, parent != null ? 4 : 3, c.authorId, to, c.content, c.created));
            }
            all.sort((a, b) -> String.valueOf(b.get("PostTime")).compareTo(String.valueOf(a.get("PostTime"))));
            json(r, obj("Count", all.size(), "Dynamics", slice(all, r.i("PageIndex", 1), r.i("PageSize", 20))));
            return true;
        }
        if (is(r, "GET", "/api/account/personalsysteminfos")) {
            User me = me(r);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : store.messages) {
                long to = ((Number) m.get("UserId")).longValue();
                if (to == 0 || to == me.id) mine.add(0, obj("CreatedTime", m.get("CreatedTime"), "Content", m.get("Content"), "Type", m.get("Type")));
            }
            json(r, obj("Count", mine.size(), "Messages", slice(mine, r.i("PageIndex", 1), r.i("PageSize", 20))));
            return true;
        }
        if (starts(r, "GET", "/api/account/friend/", 5)) {
            User me = me(r);
            json(r, store.profile(userOr404(r.seg(4)), me));
            return true;
        }
        return false;
    }

    /** One DynamicEntity: from did type (DynamicEntity.TYPE_*) to the post or to's comment. */
    private Map<String, Object> dynamic(Req r, Post p, int type, long from, long to, String message, String time) {
        User f = store.users.get(from), t = store.users.get(to);
        List<String> images = store.imagePaths(p);
        return obj("DynamicId", (p.id * 31 + from) * 7 + type, "PostId", p.id, "PostTime", time, "FromUserId", from,
                "FromUserName", f == null ? "" : f.name, "ToUserId", String.valueOf(to), "ToUserName", t == null ? "" : t.name,
                "MessageContent", message, "PostIcon", images.isEmpty() ? "" : r.base + images.get(0), "PostContent", p.title,
                "Type", type, "HasRead", true, "Extension", p.extension.isEmpty() ? "text/html" : p.extension);
    }

    private static String source(String whichSite) {
        switch (whichSite.trim()) {
            case "1": return "weibo";
            case "2": return "qq";
            default: return "wechat";
        }
    }

    static <T> List<T> slice(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(pageSize, 0), all.size())));
    }

    private List<Post> visible(java.util.function.Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : store.posts.values()) if (p.status == 1 && !p.advice && filter.test(p)) out.add(p);
        return out;
    }

    private long postId(Req r) {
        long id = r.l("Id", r.l("PostId", 0));
        if (id == 0) throw error(400, "缺少帖子Id");
        return id;
    }

    private boolean posts(Req r) {
        int page = r.i("PageIndex", 1), size = r.i("PageSize", 20);
        if (is(r, "GET", "/api/topic")) {
            json(r, store.tabs);
            return true;
        }
        if (is(r, "GET", "/api/ad")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> ad : store.ads) {
                Map<String, Object> a = obj();
                a.putAll(ad);
                a.put("ImageUrl", r.base + ad.get("ImageUrl"));
                out.add(a);
            }
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/post/list")) {
            long viewer = viewer(r);
            int topic = r.i("TopicId", 0);
            json(r, store.page(visible(p -> p.topicId == topic || parentOf(p.topicId) == topic), page, size, viewer));
            return true;
        }
        if (is(r, "GET", "/api/post/mine")) {
            User me = me(r);
            json(r, store.page(visible(p -> p.authorId == me.id), page, size, me.id));
            return true;
        }
        if (is(r, "GET", "/api/post/user")) {
            long viewer = viewer(r), of = r.l("userId", 0);
            json(r, store.page(visible(p -> p.authorId == of), page, size, viewer));
            return true;
        }
        if (is(r, "GET", "/api/post/favorites")) {
            User me = me(r);
            json(r, store.page(visible(p -> p.favs.contains(me.id)), page, size, me.id));
            return true;
        }
        if (is(r, "GET", "/api/post/detail")) {
            long viewer = viewer(r);
            Post p = post(r.l("Id", 0));
            if (p.advice && viewer != p.authorId && !adviceExpert(p, viewer)) throw error(403, "无权查看");
            p.views++;
            json(r, store.detail(p, viewer, r.base));
            return true;
        }
        if (is(r, "POST", "/api/post")) {
            User me = me(r);
            int topic = r.i("TopicId", 0);
            if (r.p("Title").isEmpty()) throw error(400, "标题不能为空");
            if (parentOf(topic) < 0) throw error(400, "板块不存在");
            Post p = newPost(me, r.p("Title"), r.p("Content"));
            p.topicId = topic;
            me.point += 5;
            for (JsonElement who : array(r.p("ListOfUserId"))) {
                store.messages.add(obj("UserId", who.getAsLong(), "CreatedTime", Store.now(), "Type", 1, "Content", Store.GSON.toJson(obj(
                        "PostTitle", p.title, "PushContent", me.name + "在帖子中提到了你", "PostCreateTime", p.created, "PostId", p.id))));
            }
            json(r, p.id);
            return true;
        }
        if (starts(r, "DELETE", "/api/post/", 4)) {
            User me = me(r);
            Post p = post(r.seg(3));
            if (p.authorId != me.id) throw error(403, "只能删除自己的帖子");
            p.status = 0;
            json(r, OK);
            return true;
        }
        if (r.method.equals("POST") && r.lower.matches("/api/post/(agree|cancelagree|favorite|cancelfavorite)")) {
            User me = me(r);
            Post p = post(postId(r));
            switch (r.seg[3]) {
                case "agree": p.agreed.add(me.id); break;
                case "cancelagree": p.agreed.remove(me.id); break;
                case "favorite": p.favs.add(me.id); break;
                default: p.favs.remove(me.id);
            }
            json(r, OK);
            return true;
        }
        if (starts(r, "GET", "/api/post/share/", 5)) {
            User me = me(r);
            Post p = post(r.seg(4));
            if (me.sharedPosts.add(p.id)) me.point += 2;
            json(r, obj("IsSuccess", true, "Point", me.point));
            return true;
        }
        if (starts(r, "GET", "/api/post/sharecontent/", 5)) {
            viewer(r);
            Post p = post(r.seg(4));
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(obj("Content", p.title, "Type", 1, "Order", 0));
            for (Map<String, Object> it : store.itemsOut(p)) if (Store.num(it.get("Type")) == 1) out.add(obj("Content", it.get("Content"), "Type", 1, "Order", out.size()));
            List<String> images = store.imagePaths(p);
            if (!images.isEmpty()) out.add(obj("Content", images.get(0), "Type", 2, "Order", 1));
            json(r, out);
            return true;
        }
        if (starts(r, "GET", "/api/post/reply/", 5)) {
            long viewer = viewer(r), postId = r.seg(4);
            post(postId);
            List<Map<String, Object>> tops = new ArrayList<>();
            List<Comment> all = new ArrayList<>(store.comments.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Comment c = all.get(i);
                if (c.postId != postId || c.parent != 0) continue;
                List<Map<String, Object>> children = new ArrayList<>();
                for (Comment k : all) if (k.postId == postId && store.under(k, c.id)) children.add(store.reply(k, viewer));
                int childMax = r.i("ChildrenPageSize", Integer.MAX_VALUE);
                tops.add(obj("TopReplies", store.reply(c, viewer), "ChildrenCount", children.size(),
                        "Children", slice(children, 1, childMax)));
            }
            json(r, obj("Count", tops.size(), "Comments", slice(tops, r.i("pageindex", 1), r.i("pagesize", 20))));
            return true;
        }
        if (r.method.equals("PUT") && r.lower.matches("/api/post/reply/\\d+/(agree|cancel/agree)")) {
            User me = me(r);
            Comment c = store.comments.get(r.seg(4));
            if (c == null) throw error(404, "评论不存在");
            if (r.lower.endsWith("/cancel/agree")) c.agreed.remove(me.id);
            else c.agreed.add(me.id);
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/postcomment")) {
            User me = me(r);
            Post p = post(r.l("PostId", 0));
            if (r.p("Comment").isEmpty()) throw error(400, "评论内容不能为空");
            long parent = r.l("ReplyId", 0);
            if (parent != 0 && (store.comments.get(parent) == null || store.comments.get(parent).postId != p.id))
                throw error(404, "评论不存在");
            Comment c = new Comment();
            c.id = store.id();
            c.postId = p.id;
            c.authorId = me.id;
            c.parent = parent;
            c.content = r.p("Comment");
            c.created = Store.now();
            store.comments.put(c.id, c);
            json(r, store.reply(c, me.id));
            return true;
        }
        if (is(r, "POST", "/api/postcomment/agree")) {
            User me = me(r);
            Comment c = store.comments.get(r.l("Id", 0));
            if (c == null) throw error(404, "评论不存在");
            c.agreed.add(me.id);
            json(r, OK);
            return true;
        }
        if (starts(r, "DELETE", "/api/postcomment/", 4)) {
            User me = me(r);
            Comment c = store.comments.get(r.seg(3));
            if (c == null) throw error(404, "评论不存在");
            Post p = store.posts.get(c.postId);
            if (c.authorId != me.id && (p == null || p.authorId != me.id)) throw error(403, "只能删除自己的评论");
            List<Long> gone = new ArrayList<>();
            for (Comment k : store.comments.values()) if (k.id == c.id || store.under(k, c.id)) gone.add(k.id);
            for (Long id : gone) store.comments.remove(id);
            json(r, OK);
            return true;
        }
        return false;
    }

    /** The parent tab of a tab id, -1 when there is no such tab. */
    private int parentOf(int tabId) {
        for (Map<String, Object> t : store.tabs)
            if (((Number) t.get("Id")).intValue() == tabId) return ((Number) t.get("ParentId")).intValue();
        return -1;
    }

    private static JsonArray array(String s) {
        try {
            JsonElement e = new JsonParser().parse(s);
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) {
        }
        return new JsonArray();
    }

    /** A client post whose Content is the app's JSON array of {Content, Type, Order}. */
    private Post newPost(User me, String title, String content) {
        Post p = new Post();
        p.id = store.id();
        p.authorId = me.id;
        p.title = title;
        p.extension = "text/html";
        p.fromClient = true;
        p.created = Store.now();
        setItems(p, content);
        store.posts.put(p.id, p);
        return p;
    }

    private void setItems(Post p, String content) {
        p.items.clear();
        for (JsonElement e : array(content)) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            p.items.add(obj("Content", o.has("Content") ? o.get("Content").getAsString() : "",
                    "Type", o.has("Type") ? o.get("Type").getAsInt() : 1, "Order", o.has("Order") ? o.get("Order").getAsInt() : p.items.size()));
        }
    }

    private boolean adviceExpert(Post p, long viewer) {
        for (Advice a : store.advices.values()) if (a.postId == p.id && a.expertId == viewer) return true;
        return false;
    }

    private User expertOr404(long id) {
        User u = store.users.get(id);
        if (u == null || !u.expert) throw error(404, "专家不存在");
        return u;
    }

    private boolean active(Advice a) {
        return a.status == 1 || a.status == 2 || a.status == 4 || a.status == 16;
    }

    private boolean advice(Req r) {
        if (is(r, "GET", "/api/advice/expert")) {
            me(r);
            List<Map<String, Object>> all = new ArrayList<>();
            for (User u : store.users.values()) if (u.expert) all.add(store.expert(u));
            json(r, obj("Count", all.size(), "Experts", slice(all, r.i("pageIndex", 1), r.i("pageSize", 20))));
            return true;
        }
        if (starts(r, "GET", "/api/advice/expert/", 5)) {
            me(r);
            json(r, store.expert(expertOr404(r.seg(4))));
            return true;
        }
        if (is(r, "GET", "/api/advice/isexpert")) {
            text(r, String.valueOf(me(r).expert));
            return true;
        }
        if (is(r, "GET", "/api/advice/times")) {
            me(r);
            User expert = expertOr404(r.l("userId", 0));
            List<Slot> list = new ArrayList<>();
            for (Slot s : store.slots.values()) if (s.expertId == expert.id && s.begin.after(new Date())) list.add(s);
            list.sort((a, b) -> a.begin.compareTo(b.begin));
            List<Object> out = new ArrayList<>();
            for (Slot s : list)
                out.add(obj("BeginTime", Store.clock(s.begin), "EndTime", Store.clock(s.end), "Date", Store.day(s.begin),
                        "TimeId", s.id, "IsAdvice", s.adviceId != 0));
            json(r, obj("Appointments", out));
            return true;
        }
        if (is(r, "GET", "/api/advice/comments")) {
            me(r);
            long expertId = r.l("userId", 0);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Advice a : store.advices.values()) {
                if (a.expertId != expertId || a.review == null) continue;
                User u = store.users.get(a.userId);
                all.add(0, obj("AdviceId", a.id, "UserId", a.userId, "UserName", u == null ? "" : u.name,
                        "IconUrl", u == null ? "" : u.icon, "CreatedTime", a.created, "Content", a.review, "Star", a.star));
            }
            json(r, obj("Count", all.size(), "Comments", slice(all, r.i("pageIndex", 1), r.i("pageSize", 20))));
            return true;
        }
        if (is(r, "POST", "/api/advice") || is(r, "POST", "/api/advice/edit")) {
            User me = me(r);
            boolean edit = r.lower.endsWith("/edit");
            User expert = expertOr404(r.l("ExpertId", 0));
            Slot slot = store.slots.get(r.l("TimeId", 0));
            if (slot == null || slot.expertId != expert.id) throw error(400, "预约时间不存在");
            if (slot.begin.before(new Date())) throw new Http(400, obj("Message", "预约时间已过", "Error", obj("IsRepeated", false)));
            Advice a = edit ? store.advices.get(r.l("AdviceId", 0)) : null;
            if (edit && (a == null || a.userId != me.id)) throw error(404, "咨询不存在");
            for (Advice o : store.advices.values())
                if (o != a && o.userId == me.id && o.expertId == expert.id && o.timeId == slot.id && active(o))
                    throw new Http(400, obj("Message", "重复预约", "Error", obj("IsRepeated", true)));
            if (slot.adviceId != 0 && (a == null || slot.adviceId != a.id))
                throw new Http(400, obj("Message", "该时间已被预约", "Error", obj("IsRepeated", false)));
            Post p;
            if (a == null) {
                p = newPost(me, r.p("Title"), r.p("Content"));
                p.advice = true;
                a = new Advice();
                a.id = store.id();
                a.postId = p.id;
                a.userId = me.id;
                a.created = Store.now();
                store.advices.put(a.id, a);
            } else {
                p = post(a.postId);
                p.title = r.p("Title");
                setItems(p, r.p("Content"));
                a.status = 1;
            }
            a.title = p.title;
            a.expertId = expert.id;
            a.timeId = slot.id;
            Map<String, Object> out = store.postsEntity(p, me.id);
            out.put("AdviceId", a.id);
            out.put("PostId", p.id);
            json(r, out);
            return true;
        }
        if (r.method.equals("POST") && r.lower.equals("/api/advice/pay")) {
            User me = me(r);
            Advice a = store.advices.get(r.l("adviceId", 0));
            if (a == null || a.userId != me.id) {
                json(r, 1);
                return true;
            }
            if (a.status == 2 || a.status == 4 || a.status == 16) {
                json(r, 2);
                return true;
            }
            long timeId = r.l("timeId", -1), expertId = r.l("expertId", -1);
            User expert = store.users.get(expertId == -1 ? a.expertId : expertId);
            Slot slot = store.slots.get(timeId == -1 ? a.timeId : timeId);
            if (expert == null || !expert.expert || slot == null || slot.expertId != expert.id) {
                json(r, 1);
                return true;
            }
            if (slot.begin.before(new Date())) {
                json(r, 6);
                return true;
            }
            if (slot.adviceId != 0 && slot.adviceId != a.id) {
                Advice holder = store.advices.get(slot.adviceId);
                if (holder != null && holder.userId == me.id) throw error(410, "重复预约");
                json(r, 3);
                return true;
            }
            if (me.point < expert.cost) {
                json(r, 4);
                return true;
            }
            Slot old = store.slots.get(a.timeId);
            if (old != null && old.adviceId == a.id) old.adviceId = 0;
            me.point -= expert.cost;
            expert.point += expert.cost;
            a.expertId = expert.id;
            a.timeId = slot.id;
            slot.adviceId = a.id;
            a.status = 2;
            json(r, 0);
            return true;
        }
        if (is(r, "GET", "/api/advice/list")) {
            User me = me(r);
            int type = r.i("type", 1);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Advice a : store.advices.values()) {
                if (a.status == 512) continue;
                Slot s = store.slots.get(a.timeId);
                // a scheduled consultation is in progress from its begin time and finished after its end
                if (s != null && a.status == 4 && !s.begin.after(new Date())) a.status = 16;
                if (s != null && a.status == 16 && !s.end.after(new Date())) a.status = 32;
                if (type == 0 ? a.expertId == me.id && a.status != 1 : a.userId == me.id) all.add(0, store.adviceItem(a));
            }
            json(r, obj("ExpertAdviceList", slice(all, r.i("pageIndex", 1), r.i("pageSize", 20))));
            return true;
        }
        if (is(r, "POST", "/api/advice/delete")) {
            User me = me(r);
            Advice a = store.advices.get(r.l("adviceId", 0));
            int type = r.i("type", 2);
            if (a == null || (a.userId != me.id && a.expertId != me.id)) {
                text(r, "1");
                return true;
            }
            if (type == 0) {
                if (a.status == 2 || a.status == 4) a.status = 16;
            } else {
                if (a.status == 2 || a.status == 4) {
                    text(r, "1");   // paid advices are refunded, not deleted
                    return true;
                }
                Slot s = store.slots.get(a.timeId);
                if (s != null && s.adviceId == a.id) s.adviceId = 0;
                a.status = 512;
            }
            text(r, "0");
            return true;
        }
        if (is(r, "POST", "/api/advice/refund")) {
            User me = me(r);
            Advice a = store.advices.get(r.l("adviceId", 0));
            if (a == null || a.userId != me.id) throw error(404, "咨询不存在");
            if (a.status != 2 && a.status != 4) throw error(400, "该咨询不能退款");
            User expert = store.users.get(a.expertId);
            int cost = expert == null ? 0 : expert.cost;
            me.point += cost;
            if (expert != null) expert.point -= cost;
            Slot s = store.slots.get(a.timeId);
            if (s != null && s.adviceId == a.id) s.adviceId = 0;
            a.status = 64;
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/advice/complaint")) {
            User me = me(r);
            Advice a = store.advices.get(r.l("AdviceId", 0));
            if (a == null || a.userId != me.id) throw error(404, "咨询不存在");
            if (r.p("Content").isEmpty()) throw error(400, "投诉理由不能为空");
            a.status = 256;
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/advice/evaluation")) {
            User me = me(r);
            Advice a = store.advices.get(r.l("AdviceId", 0));
            if (a == null || a.userId != me.id) throw error(404, "咨询不存在");
            a.review = r.p("Content");
            a.star = Math.max(1, Math.min(5, r.i("Star", 5)));
            a.status = 128;
            json(r, OK);
            return true;
        }
        return false;
    }

    private boolean misc(Req r) throws IOException {
        if (r.method.equals("POST") && (r.lower.equals("/api/file/upload") || r.lower.equals("/api/file/uploadimage"))) {
            Upload up = null;
            for (Part part : multipart(r)) if (part.file) up = store.upload(part.data, part.type);
            if (up == null && r.raw.length > 0 && multipart(r).isEmpty())
                up = store.upload(r.raw, r.ex.getRequestHeaders().getFirst("Content-Type"));
            if (up == null) throw error(400, "没有文件");
            json(r, List.of(obj("Id", up.id, "Path", up.path)));
            return true;
        }
        if (starts(r, "GET", "/api/video/key/", 5)) {
            me(r);
            text(r, Long.toHexString(store.random.nextLong()) + "-" + (System.currentTimeMillis() / 1000 + r.seg(4)));
            return true;
        }
        if (is(r, "GET", "/api/time")) {
            text(r, Store.http(new Date()));
            return true;
        }
        if (is(r, "GET", "/api/version")) {
            json(r, obj("Version", store.latestVersion, "ReleaseLog", "修复已知问题，优化体验", "ReleaseTime", Store.ago(72)));
            return true;
        }
        if (is(r, "POST", "/api/feedback")) {
            me(r);
            if (r.p("Content").isEmpty()) throw error(400, "内容不能为空");
            store.feedback.add(r.p("Content"));
            json(r, OK);
            return true;
        }
        if (is(r, "GET", "/api/tag")) {
            User me = me(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : store.tags) {
                Map<String, Object> m = obj();
                m.putAll(t);
                m.put("IsSubscribe", me.tags.contains(((Number) t.get("Id")).intValue()));
                out.add(m);
            }
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/tag/mine")) {
            User me = me(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : store.tags) {
                int id = ((Number) t.get("Id")).intValue();
                if (!me.tags.contains(id)) continue;
                Map<String, Object> m = obj();
                m.putAll(t);
                m.put("Amount", visible(p -> p.tagIds.contains(id)).size());
                m.put("IsSubscribe", true);
                out.add(m);
            }
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/tag/posts")) {
            User me = me(r);
            int tag = r.i("tagId", 0);
            json(r, store.page(visible(p -> p.tagIds.contains(tag)), r.i("PageIndex", 1), r.i("PageSize", 20), me.id));
            return true;
        }
        if (is(r, "POST", "/api/tag/subscribe")) {
            User me = me(r);
            for (JsonElement e : array(r.body)) {
                JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonParser().parse(e.getAsString()).getAsJsonObject();
                int id = o.get("id").getAsInt();
                if (Boolean.parseBoolean(o.get("IsSubscribe").getAsString())) me.tags.add(id);
                else me.tags.remove(id);
            }
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/tag/post")) {
            User me = me(r);
            Post p = post(r.l("PostId", 0));
            if (p.authorId != me.id) throw error(403, "只能给自己的帖子加标签");
            p.tagIds.add(r.i("TagId", 0));
            json(r, OK);
            return true;
        }
        if (is(r, "GET", "/api/contacts/experts")) {
            User me = me(r);
            List<Object> out = new ArrayList<>();
            for (User u : store.users.values()) if (u.expert && u.id != me.id) out.add(store.contact(u));
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/contacts/follows")) {
            User me = me(r);
            List<Object> out = new ArrayList<>();
            for (Long id : me.follows) if (store.users.containsKey(id)) out.add(store.contact(store.users.get(id)));
            json(r, out);
            return true;
        }
        if (starts(r, "POST", "/api/contacts/follow/", 5)) {
            User me = me(r), other = userOr404(r.seg(4));
            if (other.id != me.id && me.follows.add(other.id)) other.newFans++;
            json(r, OK);
            return true;
        }
        if (starts(r, "DELETE", "/api/contacts/follow/", 5)) {
            me(r).follows.remove(r.seg(4));
            json(r, OK);
            return true;
        }
        return false;
    }

    static final class Part {
        String name, type;
        boolean file;
        byte[] data;
    }

    /** multipart/form-data parts (the file parts and the text parts). */
    private static List<Part> multipart(Req r) {
        List<Part> parts = new ArrayList<>();
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.toLowerCase().startsWith("multipart/") || !ct.contains("boundary=")) return parts;
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(r.raw, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int at = all.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (all.startsWith("--", start)) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = all.substring(start, headEnd);
            Part p = new Part();
            p.file = head.toLowerCase().contains("filename=");
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) p.type = line.substring(13).trim();
            p.data = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(p);
            at = next + 2;
        }
        return parts;
    }

    // ---------------------------------------------------------------- pages and files

    private boolean pages(Req r) throws IOException {
        if (is(r, "POST", "/token")) {
            token(r);
            return true;
        }
        if (!r.method.equals("GET")) return false;
        if (r.lower.equals("/post/index") || r.lower.equals("/post/share")) {
            Post p = store.posts.get(r.l("postid", 0));
            if (p == null || p.status == 0) {
                html(r, "帖子不存在", "<p>帖子不存在或已删除</p>");
                return true;
            }
            boolean bridge = r.lower.equals("/post/index");
            List<String> images = store.imagePaths(p);
            String links = String.join(",", images);
            StringBuilder b = new StringBuilder("<h3>").append(esc(p.title)).append("</h3>");
            User a = store.users.get(p.authorId);
            b.append("<p><small>").append(esc(a == null ? "" : a.name)).append(" ").append(esc(p.created)).append("</small></p>");
            if (p.fromClient) {
                for (Map<String, Object> it : store.itemsOut(p)) {
                    if (Store.num(it.get("Type")) == 2) b.append(img(String.valueOf(it.get("Content")), images, links, bridge));
                    else b.append("<p>").append(esc(String.valueOf(it.get("Content"))).replace("&lt;br&gt;", "<br>")).append("</p>");
                }
            } else {
                b.append(p.html);
                for (String path : p.images) b.append(img(path, images, links, bridge));
            }
            html(r, p.title, b.toString());
            return true;
        }
        if (r.lower.equals("/agreement/index")) {
            html(r, "服务协议", "<h3>用户服务协议</h3><p>1. 本服务面向医学影像从业者及医学生，用于学习与交流。</p>"
                    + "<p>2. 用户以手机号和短信验证码登录，应妥善保管账号。</p>"
                    + "<p>3. 发布的病例须去除患者身份信息，不得侵犯他人权益。</p>"
                    + "<p>4. 专家咨询以积分支付，预约时间开始前可申请退还积分。</p>");
            return true;
        }
        if (r.lower.equals("/integral/index")) {
            html(r, "如何赚取积分", "<h3>积分规则</h3><ul><li>注册即送 20 积分</li><li>发布帖子 +5 积分</li>"
                    + "<li>分享帖子到微信 +2 积分（每帖一次）</li></ul><p>积分可用于预约专家咨询，费用以专家标注为准。</p>");
            return true;
        }
        if (r.lower.startsWith("/upload/")) {
            String name = r.seg[r.seg.length - 1];
            Upload up = null;
            try {
                up = store.uploads.get(Long.parseLong(name.replaceAll("[^0-9].*$", "")));
            } catch (NumberFormatException ignored) {
            }
            if (up == null) throw error(404, "not found");
            bytes(r, up.type, up.data);
            return true;
        }
        if (r.lower.startsWith("/static/")) {
            bytes(r, "image/png", Store.PNG);
            return true;
        }
        if (r.lower.startsWith("/video/")) {
            bytes(r, "video/mp4", "standin video".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (r.lower.equals("/download/salon.apk")) {
            byte[] emptyZip = new byte[22];
            emptyZip[0] = 'P';
            emptyZip[1] = 'K';
            emptyZip[2] = 5;
            emptyZip[3] = 6;
            bytes(r, "application/vnd.android.package-archive", emptyZip);
            return true;
        }
        return false;
    }

    private static String img(String path, List<String> images, String links, boolean bridge) {
        int i = Math.max(0, images.indexOf(path));
        String click = bridge ? " onclick=\"window.FS &amp;&amp; FS.show(" + i + ",'" + esc(links) + "')\"" : "";
        return "<p><img style=\"max-width:100%\" src=\"" + esc(path) + "\"" + click + "/></p>";
    }

    /** OAuth-style token endpoint: password (phone + SMS code), refresh_token, third_party. */
    private void token(Req r) {
        String grant = r.p("grant_type");
        User u;
        if (grant.equals("password")) {
            String phone = r.p("username"), code = r.p("password");
            if (!phone.matches("^1[3-9]\\d{9}$") || code.isEmpty() || !code.equals(store.smsCodes.get(phone)))
                throw new Http(400, obj("error", "invalid_grant", "error_description", "手机号或验证码错误"));
            u = store.byPhone(phone);
            if (u == null) u = store.newUser(phone, "用户" + phone.substring(7));
        } else if (grant.equals("refresh_token")) {
            Long id = store.refreshTokens.remove(r.p("refresh_token"));
            u = id == null ? null : store.users.get(id);
        } else if (grant.equals("third_party")) {
            Long id = store.thirdCredentials.remove(r.p("code"));
            u = id == null ? null : store.users.get(id);
        } else {
            throw new Http(400, obj("error", "unsupported_grant_type"));
        }
        if (u == null) throw new Http(400, obj("error", "invalid_grant", "error_description", "登录已失效"));
        json(r, store.tokenJson(store.issue(u.id)));
    }
}
