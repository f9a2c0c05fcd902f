/*
 * Stand-in for the app's own server (REST API, HTML pages, uploads, static files), which is not
 * part of this repository. JDK com.sun.net.httpserver + Gson, data in memory (Store), answers
 * computed from what the app sends. It serves the calls the app makes and the pages it opens.
 * SMS codes are printed to stdout instead of being sent.
 * Start: AppServer.main(new String[]{"8080"}) or AppServer.start(port) (port 0 = any free port).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import standin.server.Store.Advice;
import standin.server.Store.Comment;
import standin.server.Store.Post;
import standin.server.Store.Slot;
import standin.server.Store.Upload;
import standin.server.Store.User;

import static standin.server.Store.obj;

public final class AppServer {

    private final HttpServer http;
    volatile Store store = new Store();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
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

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- for tests: what no app call does

    /** Drops everything the app sent and loads the seed data again. */
    public void reset() {
        store = new Store();
    }

    /** The last SMS code sent to a phone (the user reads it from the SMS; also printed to stdout). */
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
            if (passed) a.status = 4;
            else store.refund(a, 8);
        }
    }

    /** Moves a consultation's time slot so that it begins now (ended = so that it has just ended), as if that time had come. */
    public void slotReached(long adviceId, boolean ended) {
        synchronized (store) {
            Slot s = store.slots.get(store.advices.get(adviceId).timeId);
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

    /** A refusal whose "Message" the app shows. */
    static Http error(int status, String message) {
        return new Http(status, obj("Message", message));
    }

    static final class Req {
        HttpExchange ex;
        String method, lower, body, base;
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
            return Long.parseLong(seg[i]);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req r = new Req();
        try {
            r.ex = ex;
            r.method = ex.getRequestMethod();
            // image paths are joined as ADDRESS + "/" + path, so "//" occurs (which getRawPath would take for a host)
            r.lower = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/").toLowerCase();
            r.seg = r.lower.split("/");
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            r.raw = ex.getRequestBody().readAllBytes();
            r.body = new String(r.raw, StandardCharsets.UTF_8).trim();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(r.body).getAsJsonObject().entrySet())
                    r.p.put(e.getKey(), e.getValue().getAsString());
            } else if (ct == null || !ct.startsWith("multipart/")) {
                // the advice form is built by hand without "&" before Title, ExpertId and TimeId
                form(r.p, r.body.replaceAll("(?<=.)(?<!&)(Title|ExpertId|TimeId)=", "&$1="));
            }
            form(r.p, ex.getRequestURI().getRawQuery());
            synchronized (store) {
                route(r);
            }
        } catch (Http h) {
            r.status = h.status;
            json(r, h.body);
        } catch (Exception e) {
            e.printStackTrace();
            r.status = 500;
            json(r, obj("Message", String.valueOf(e)));
        }
        byte[] out = r.out == null ? new byte[0] : r.out;
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** Adds the pairs of a form or query string; a key already there (from the body) stays. */
    private static void form(Map<String, String> into, String s) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // the advice form may begin with "&"
            if (eq > 0) into.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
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
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The success body the app reads as PublicEntity (several callers take an empty body as a failure). */
    private static final Map<String, Object> OK = obj("IsSuccess", true);

    /** The signed-in user; 401 without a valid bearer token. */
    private User me(Req r) {
        User u = store.user(r.ex.getRequestHeaders().getFirst("Authorization"));
        if (u == null) throw error(401, "Authorization has been denied for this request.");
        return u;
    }

    private boolean is(Req r, String method, String path) {
        return r.method.equals(method) && r.lower.equals(path);
    }

    private boolean starts(Req r, String method, String prefix, int segments) {
        return r.method.equals(method) && r.lower.startsWith(prefix) && r.seg.length == segments;
    }

    /** The SMS code check of the calls that bind a phone. */
    private void checkCode(String phone, String code) {
        if (!store.codeOk(phone, code)) throw error(400, "验证码错误");
    }

    static <T> List<T> slice(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(pageSize, 0), all.size())));
    }

    /** The page the app asks for (PageIndex/PageSize, 1-based, in any letter case). */
    private static <T> List<T> page(Req r, List<T> all) {
        return slice(all, r.i("PageIndex", 1), r.i("PageSize", 20));
    }

    /** The listed posts (not deleted, no advice posts), top posts first, then the newest. */
    private List<Post> visible(Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : store.posts.values()) if (p.status == 1 && !p.advice && filter.test(p)) out.add(p);
        out.sort((a, b) -> {
            int top = Boolean.compare((b.extStatus & 4) != 0, (a.extStatus & 4) != 0);
            return top != 0 ? top : Long.compare(b.id, a.id);
        });
        return out;
    }

    /** ForumListEntity {Count, Posts} of the visible posts. */
    private void postPage(Req r, Predicate<Post> filter, long viewer) {
        List<Post> all = visible(filter);
        List<Object> out = new ArrayList<>();
        for (Post p : page(r, all)) out.add(store.postsEntity(p, viewer));
        json(r, obj("Count", all.size(), "Posts", out));
    }

    // ---------------------------------------------------------------- routes

    private void route(Req r) {
        if (r.lower.startsWith("/api/")) {
            if (account(r) || posts(r) || advice(r) || misc(r)) return;
            throw error(404, "No HTTP resource was found that matches the request URI.");
        }
        if (!pages(r)) throw error(404, "not found");
    }

    /** A third-party login's site: WhichSite 1 Weibo, 2 QQ, 3 WeChat. */
    private static String source(String whichSite) {
        switch (whichSite.trim()) {
            case "1": return "weibo";
            case "2": return "qq";
            default: return "wechat";
        }
    }

    /** The third-party account of a login or bind call: its OpenId, else (when the SDK gave none) its Token. */
    private static String openId(Req r) {
        return r.p("OpenId").isEmpty() ? r.p("Token") : r.p("OpenId");
    }

    private User thirdOwner(String source, String openId) {
        for (User o : store.users.values()) if (openId.equals(o.thirds.get(source))) return o;
        return null;
    }

    private boolean account(Req r) {
        if (is(r, "POST", "/api/account/authcode")) {
            String phone = r.p("PhoneNo"), type = r.p("Type");
            User owner = store.byPhone(phone);
            if (!phone.matches("^1[3-9]\\d{9}$")) {
                text(r, "0");
            } else if (type.equals("auth") && owner != null && owner != me(r)) {
                text(r, "2");   // the phone of another account
            } else {
                System.out.println("[standin] SMS code for " + phone + " (" + type + "): " + store.code(phone));
                // phone bind (58152) / unbind (60260) codes: the app shows a "Message" of the body, if any
                text(r, type.matches("\\d+") ? "" : "1");
            }
            return true;
        }
        if (is(r, "POST", "/api/account/thirdlogin")) {
            String source = source(r.p("WhichSite")), openId = openId(r);
            User u = thirdOwner(source, openId);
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
            String source = source(r.p("WhichSite")), openId = openId(r);
            User owner = thirdOwner(source, openId);
            if (owner != null && owner != me) throw error(400, "该账号已绑定其他用户");
            me.thirds.put(source, openId);
            json(r, store.bound(me));
            return true;
        }
        if (starts(r, "POST", "/api/account/thirdunbind/", 5)) {
            User me = me(r);
            me.thirds.remove(source(r.seg[4]));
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
            me.name = r.p("Name");
            me.hospital = r.p("Hospital");
            me.signature = r.p("Signature");
            me.introduce = r.p("Description");
            me.region = r.p("Area");
            if (r.p.containsKey("TitleId")) me.title = store.titles.get(r.i("TitleId", 0));
            if (r.p.containsKey("DepartmentId")) me.department = store.departments.get(r.i("DepartmentId", 0));
            if (r.p.containsKey("Gender")) me.gender = r.i("Gender", 0);
            json(r, OK);
            return true;
        }
        if (starts(r, "POST", "/api/account/icon/", 5)) {
            User me = me(r);
            me.icon = store.uploads.get(r.seg(4)).path;
            text(r, me.icon);
            return true;
        }
        if (is(r, "GET", "/api/account/statistic")) {
            User me = me(r);
            json(r, obj("Point", me.point, "BeFollowed", store.fans(me.id).size(), "Followed", me.follows.size(),
                    "AuthenticationStatus", me.authStatus));
            return true;
        }
        if (is(r, "GET", "/api/account/fans")) {
            User me = me(r);
            List<Object> out = new ArrayList<>();
            for (User o : store.fans(me.id)) out.add(store.contact(o));
            me.newFans = 0;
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
            json(r, store.titles);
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
            // an account without a phone binds one with this request
            if (!r.p("CellPhone").isEmpty()) {
                checkCode(r.p("CellPhone"), r.p("Code"));
                me.phone = r.p("CellPhone");
            }
            me.realName = r.p("Name");
            me.cardTypeId = r.p("CardTypeId");
            me.cardTypeName = store.cardTypes.get(r.i("CardTypeId", 0));
            me.practiceNo = r.p("PracticeNo");
            me.practiceImage = store.uploads.get(r.l("ImageId", 0)).path;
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
            text(r, String.valueOf(owner != null && owner != me));
            return true;
        }
        if (is(r, "POST", "/api/account/bindphone")) {
            User me = me(r), owner = store.byPhone(r.p("PhoneNo"));
            checkCode(r.p("PhoneNo"), r.p("Code"));
            if (owner != null && owner != me) store.users.remove(owner.id);  // the other account's data is dropped
            me.phone = r.p("PhoneNo");
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/account/unbindphone")) {
            User me = me(r);
            checkCode(r.p("PhoneNo"), r.p("Code"));
            if (!r.p("PhoneNo").equals(me.phone)) throw error(400, "该手机号不是当前账号绑定的手机号");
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
                long to = parent != null ? parent.authorId : p.authorId;
                if (p.status == 1 && !p.advice && (mine ? c.authorId == me.id : to == me.id && c.authorId != me.id))
                    all.add(dynamic(r, p, parent != null ? 4 : 3, c.authorId, to, c.content, c.created));
            }
            all.sort((a, b) -> String.valueOf(b.get("PostTime")).compareTo(String.valueOf(a.get("PostTime"))));
            json(r, obj("Count", all.size(), "Dynamics", page(r, all)));
            return true;
        }
        if (is(r, "GET", "/api/account/personalsysteminfos")) {
            User me = me(r);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : store.messages) {
                long to = (Long) m.get("UserId");
                if (to == 0 || to == me.id) mine.add(0, obj("CreatedTime", m.get("CreatedTime"), "Content", m.get("Content"), "Type", m.get("Type")));
            }
            json(r, obj("Count", mine.size(), "Messages", page(r, mine)));
            return true;
        }
        if (starts(r, "GET", "/api/account/friend/", 5)) {
            User me = me(r);
            json(r, store.profile(store.users.get(r.seg(4)), me));
            return true;
        }
        return false;
    }

    /** One DynamicEntity: from did type (DynamicEntity.TYPE_*) to the post or to's comment. */
    private Map<String, Object> dynamic(Req r, Post p, int type, long from, long to, String message, String time) {
        List<String> images = store.imagePaths(p);
        return obj("DynamicId", (p.id * 31 + from) * 7 + type, "PostId", p.id, "PostTime", time, "FromUserId", from,
                "FromUserName", store.name(from), "ToUserId", String.valueOf(to), "ToUserName", store.name(to),
                "MessageContent", message, "PostIcon", images.isEmpty() ? "" : r.base + images.get(0), "PostContent", p.title,
                "Type", type, "HasRead", true, "Extension", p.extension);
    }

    private boolean posts(Req r) {
        if (is(r, "GET", "/api/topic")) {
            json(r, store.tabs);
            return true;
        }
        if (is(r, "GET", "/api/ad")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> ad : store.ads) {
                Map<String, Object> a = new LinkedHashMap<>(ad);
                a.put("ImageUrl", r.base + ad.get("ImageUrl"));   // shown as it is
                out.add(a);
            }
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/post/list")) {
            int topic = r.i("TopicId", 0);
            postPage(r, p -> p.topicId == topic, me(r).id);
            return true;
        }
        if (is(r, "GET", "/api/post/mine")) {
            long me = me(r).id;
            postPage(r, p -> p.authorId == me, me);
            return true;
        }
        if (is(r, "GET", "/api/post/user")) {
            long of = r.l("userId", 0);
            postPage(r, p -> p.authorId == of, me(r).id);
            return true;
        }
        if (is(r, "GET", "/api/post/favorites")) {
            long me = me(r).id;
            postPage(r, p -> p.favs.contains(me), me);
            return true;
        }
        if (is(r, "GET", "/api/post/detail")) {
            long me = me(r).id;
            Post p = store.posts.get(r.l("Id", 0));
            p.views++;
            json(r, store.detail(p, me, r.base));
            return true;
        }
        if (is(r, "POST", "/api/post")) {
            User me = me(r);
            Post p = newPost(me, r.p("Title"), r.p("Content"));
            p.topicId = r.i("TopicId", 0);
            me.point += Store.POST_POINTS;
            for (JsonElement who : array(r.p("ListOfUserId"))) {
                store.messages.add(obj("UserId", who.getAsLong(), "CreatedTime", Store.now(), "Type", 1, "Content", Store.GSON.toJson(obj(
                        "PostTitle", p.title, "PushContent", me.name + "在帖子中提到了你", "PostCreateTime", p.created, "PostId", p.id))));
            }
            json(r, p.id);
            return true;
        }
        if (starts(r, "DELETE", "/api/post/", 4)) {
            me(r);
            store.posts.get(r.seg(3)).status = 0;
            json(r, OK);
            return true;
        }
        if (r.method.equals("POST") && r.lower.matches("/api/post/(agree|cancelagree|favorite|cancelfavorite)")) {
            User me = me(r);
            Post p = store.posts.get(r.l("Id", r.l("PostId", 0)));   // one screen sends PostId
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
            if (me.sharedPosts.add(r.seg(4))) me.point += Store.SHARE_POINTS;
            json(r, OK);
            return true;
        }
        if (starts(r, "GET", "/api/post/sharecontent/", 5)) {
            me(r);
            Post p = store.posts.get(r.seg(4));
            // the share text is the last text item, the picture a Type 2 item of Order 1
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(obj("Content", p.title, "Type", 1, "Order", 0));
            for (Map<String, Object> it : p.items) if (!Store.image(it)) out.add(obj("Content", it.get("Content"), "Type", 1, "Order", out.size()));
            List<String> images = store.imagePaths(p);
            if (!images.isEmpty()) out.add(obj("Content", images.get(0), "Type", 2, "Order", 1));
            json(r, out);
            return true;
        }
        if (starts(r, "GET", "/api/post/reply/", 5)) {
            long viewer = me(r).id, postId = r.seg(4);
            List<Map<String, Object>> tops = new ArrayList<>();
            List<Comment> all = new ArrayList<>(store.comments.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Comment c = all.get(i);
                if (c.postId != postId || c.parent != 0) continue;
                List<Map<String, Object>> children = new ArrayList<>();
                for (Comment k : all) if (k.postId == postId && store.under(k, c.id)) children.add(store.reply(k, viewer));
                tops.add(obj("TopReplies", store.reply(c, viewer), "ChildrenCount", children.size(),
                        "Children", slice(children, 1, r.i("ChildrenPageSize", Integer.MAX_VALUE))));
            }
            json(r, obj("Count", tops.size(), "Comments", page(r, tops)));
            return true;
        }
        if (is(r, "POST", "/api/postcomment/agree") || r.method.equals("PUT") && r.lower.matches("/api/post/reply/\\d+/(agree|cancel/agree)")) {
            User me = me(r);
            Comment c = store.comments.get(r.method.equals("PUT") ? r.seg(4) : r.l("Id", 0));
            if (r.lower.endsWith("/cancel/agree")) c.agreed.remove(me.id);
            else c.agreed.add(me.id);
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/postcomment")) {
            User me = me(r);
            Comment c = new Comment();
            c.id = store.id();
            c.postId = r.l("PostId", 0);
            c.authorId = me.id;
            c.parent = r.l("ReplyId", 0);
            c.content = r.p("Comment");
            c.created = Store.now();
            store.comments.put(c.id, c);
            json(r, store.reply(c, me.id));
            return true;
        }
        if (starts(r, "DELETE", "/api/postcomment/", 4)) {
            me(r);
            long id = r.seg(3);
            // the replies under it go with it
            List<Long> gone = new ArrayList<>();
            for (Comment k : store.comments.values()) if (k.id == id || store.under(k, id)) gone.add(k.id);
            store.comments.keySet().removeAll(gone);
            json(r, OK);
            return true;
        }
        return false;
    }

    private static JsonArray array(String s) {
        JsonElement e = new JsonParser().parse(s);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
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
            JsonObject o = e.getAsJsonObject();
            p.items.add(obj("Content", o.get("Content").getAsString(), "Type", o.get("Type").getAsInt(), "Order", o.get("Order").getAsInt()));
        }
    }

    /** An advice still holding or asking for its slot. */
    private boolean active(Advice a) {
        return a.status == 1 || a.status == 2 || a.status == 4 || a.status == 16;
    }

    private boolean advice(Req r) {
        if (is(r, "GET", "/api/advice/expert")) {
            me(r);
            List<Map<String, Object>> all = new ArrayList<>();
            for (User u : store.users.values()) if (u.expert) all.add(store.expert(u));
            json(r, obj("Count", all.size(), "Experts", page(r, all)));
            return true;
        }
        if (starts(r, "GET", "/api/advice/expert/", 5)) {
            me(r);
            json(r, store.expert(store.users.get(r.seg(4))));
            return true;
        }
        if (is(r, "GET", "/api/advice/isexpert")) {
            text(r, String.valueOf(me(r).expert));
            return true;
        }
        if (is(r, "GET", "/api/advice/times")) {
            me(r);
            long expert = r.l("userId", 0);
            List<Slot> list = new ArrayList<>();
            for (Slot s : store.slots.values()) if (s.expertId == expert && s.begin.after(new Date())) list.add(s);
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
                all.add(0, obj("AdviceId", a.id, "UserId", a.userId, "UserName", store.name(a.userId),
                        "IconUrl", u == null ? "" : u.icon, "CreatedTime", a.created, "Content", a.review, "Star", a.star));
            }
            json(r, obj("Count", all.size(), "Comments", page(r, all)));
            return true;
        }
        if (is(r, "POST", "/api/advice") || is(r, "POST", "/api/advice/edit")) {
            User me = me(r);
            long expert = r.l("ExpertId", 0), slot = r.l("TimeId", 0);
            Advice a = store.advices.get(r.l("AdviceId", 0));   // only the edit of a rejected advice sends it
            for (Advice o : store.advices.values())
                if (o != a && o.userId == me.id && o.expertId == expert && o.timeId == slot && active(o))
                    throw new Http(400, obj("Message", "重复预约", "Error", obj("IsRepeated", true)));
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
                p = store.posts.get(a.postId);
                p.title = r.p("Title");
                setItems(p, r.p("Content"));
                a.status = 1;
            }
            a.title = p.title;
            a.expertId = expert;
            a.timeId = slot;
            json(r, store.postsEntity(p, me.id));
            return true;
        }
        if (is(r, "POST", "/api/advice/pay")) {
            User me = me(r);
            Advice a = store.advices.get(r.l("adviceId", 0));
            // timeId and expertId are -1 when the advice's own are kept
            User expert = store.users.get(r.l("expertId", -1) == -1 ? a.expertId : r.l("expertId", -1));
            Slot slot = store.slots.get(r.l("timeId", -1) == -1 ? a.timeId : r.l("timeId", -1));
            // answers: 0 paid, 2 paid before, 3 the slot is taken, 4 too few points, 6 the slot has begun;
            // 410 when the user already holds that slot with another consultation
            if (a.status == 2 || a.status == 4 || a.status == 16) json(r, 2);
            else if (slot.begin.before(new Date())) json(r, 6);
            else if (slot.adviceId != 0 && store.advices.get(slot.adviceId).userId == me.id) throw error(410, "重复预约");
            else if (slot.adviceId != 0) json(r, 3);
            else if (me.point < expert.cost) json(r, 4);
            else {
                me.point -= expert.cost;
                expert.point += expert.cost;
                a.expertId = expert.id;
                a.timeId = slot.id;
                slot.adviceId = a.id;
                a.status = 2;
                json(r, 0);
            }
            return true;
        }
        if (is(r, "GET", "/api/advice/list")) {
            User me = me(r);
            int type = r.i("type", 1);   // 0 the expert's, 1 the asker's
            List<Map<String, Object>> all = new ArrayList<>();
            for (Advice a : store.advices.values()) {
                if (a.status == 512) continue;
                Slot s = store.slots.get(a.timeId);
                // a scheduled consultation is in progress from its begin time and finished after its end
                if (a.status == 4 && !s.begin.after(new Date())) a.status = 16;
                if (a.status == 16 && !s.end.after(new Date())) a.status = 32;
                if (type == 0 ? a.expertId == me.id && a.status != 1 : a.userId == me.id) all.add(0, store.adviceItem(a));
            }
            json(r, obj("ExpertAdviceList", page(r, all)));
            return true;
        }
        if (is(r, "POST", "/api/advice/delete")) {
            me(r);
            Advice a = store.advices.get(r.l("adviceId", 0));
            if (r.i("type", 2) == 0) {
                // type 0: the asker opens the chat of a scheduled consultation
                if (a.status == 4) a.status = 16;
            } else {
                // type 2: a rejected or refunded advice is deleted
                store.release(a);
                a.status = 512;
            }
            text(r, "0");
            return true;
        }
        if (is(r, "POST", "/api/advice/refund")) {
            me(r);
            store.refund(store.advices.get(r.l("adviceId", 0)), 64);
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/advice/complaint")) {
            me(r);
            store.advices.get(r.l("AdviceId", 0)).status = 256;
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/advice/evaluation")) {
            me(r);
            Advice a = store.advices.get(r.l("AdviceId", 0));
            a.review = r.p("Content");
            a.star = r.i("Star", 5);
            a.status = 128;
            json(r, OK);
            return true;
        }
        return false;
    }

    private boolean misc(Req r) {
        if (is(r, "POST", "/api/file/upload") || is(r, "POST", "/api/file/uploadimage")) {
            Upload up = store.upload(filePart(r), "image/jpeg");
            json(r, List.of(obj("Id", up.id, "Path", up.path)));   // one caller reads the Id up to the ","
            return true;
        }
        if (starts(r, "GET", "/api/video/key/", 5)) {
            me(r);
            // a sign that holds for the video's length in seconds
            text(r, Long.toHexString(store.random.nextLong()) + "-" + (System.currentTimeMillis() / 1000 + r.seg(4)));
            return true;
        }
        if (is(r, "GET", "/api/time")) {
            text(r, Store.http(new Date()));
            return true;
        }
        if (is(r, "GET", "/api/version")) {
            json(r, store.release);   // the app compares the Version with its own
            return true;
        }
        if (is(r, "POST", "/api/feedback")) {
            me(r);
            store.feedback.add(r.p("Content"));
            json(r, OK);
            return true;
        }
        if (is(r, "GET", "/api/tag") || is(r, "GET", "/api/tag/mine")) {
            User me = me(r);
            boolean mine = r.lower.endsWith("/mine");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : store.tags) {
                int id = (Integer) t.get("Id");
                if (mine && !me.tags.contains(id)) continue;
                Map<String, Object> m = new LinkedHashMap<>(t);
                m.put("IsSubscribe", me.tags.contains(id));
                if (mine) m.put("Amount", visible(p -> p.tagIds.contains(id)).size());
                out.add(m);
            }
            json(r, out);
            return true;
        }
        if (is(r, "GET", "/api/tag/posts")) {
            int tag = r.i("tagId", 0);
            postPage(r, p -> p.tagIds.contains(tag), me(r).id);
            return true;
        }
        if (is(r, "POST", "/api/tag/subscribe")) {
            User me = me(r);
            // a JSON array of {"id":"..","IsSubscribe":"true|false"}
            for (JsonElement e : array(r.body)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("IsSubscribe").getAsBoolean()) me.tags.add(o.get("id").getAsInt());
                else me.tags.remove(o.get("id").getAsInt());
            }
            json(r, OK);
            return true;
        }
        if (is(r, "POST", "/api/tag/post")) {
            me(r);
            store.posts.get(r.l("PostId", 0)).tagIds.add(r.i("TagId", 0));
            json(r, OK);
            return true;
        }
        if (is(r, "GET", "/api/contacts/experts") || is(r, "GET", "/api/contacts/follows")) {
            User me = me(r);
            List<Object> out = new ArrayList<>();
            for (User u : store.users.values())
                if (r.lower.endsWith("/experts") ? u.expert && u != me : me.follows.contains(u.id)) out.add(store.contact(u));
            json(r, out);
            return true;
        }
        if (starts(r, "POST", "/api/contacts/follow/", 5)) {
            User me = me(r);
            if (me.follows.add(r.seg(4))) store.users.get(r.seg(4)).newFans++;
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

    /** The file of the app's multipart/form-data upload (one file part, a JPEG). */
    private static byte[] filePart(Req r) {
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        String all = new String(r.raw, StandardCharsets.ISO_8859_1);
        int start = all.indexOf("\r\n\r\n", all.indexOf("filename=")) + 4;
        int end = all.indexOf("\r\n--" + ct.substring(ct.indexOf("boundary=") + 9), start);
        return all.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- pages and files

    private boolean pages(Req r) {
        if (is(r, "POST", "/token")) {
            token(r);
            return true;
        }
        if (!r.method.equals("GET")) return false;
        if (r.lower.equals("/post/index")) {
            // the body of a post in the detail screens' web view; a tap on a picture calls their FS bridge
            Post p = store.posts.get(r.l("postid", 0));
            List<String> images = store.imagePaths(p);
            StringBuilder b = new StringBuilder("<h3>").append(esc(p.title)).append("</h3>");
            b.append("<p><small>").append(esc(store.name(p.authorId))).append(" ").append(esc(p.created)).append("</small></p>");
            if (p.fromClient) {
                for (Map<String, Object> it : store.itemsOut(p)) {
                    if (Store.image(it)) b.append(img((String) it.get("Content"), images));
                    else b.append("<p>").append(esc((String) it.get("Content")).replace("&lt;br&gt;", "<br>")).append("</p>");
                }
            } else {
                b.append(p.html);
                for (String path : p.images) b.append(img(path, images));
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
            html(r, "如何赚取积分", "<h3>积分规则</h3><ul><li>注册即送 " + Store.SIGN_UP_POINTS + " 积分</li><li>发布帖子 +"
                    + Store.POST_POINTS + " 积分</li><li>分享帖子到微信 +" + Store.SHARE_POINTS
                    + " 积分（每帖一次）</li></ul><p>积分可用于预约专家咨询，费用以专家标注为准。</p>");
            return true;
        }
        if (r.lower.startsWith("/upload/")) {
            // "/upload/<id>.jpg", or "<id>_small.jpg" for the thumbnail
            Upload up = store.uploads.get(Long.parseLong(r.seg[2].replaceAll("[^0-9].*$", "")));
            bytes(r, up.type, up.data);
            return true;
        }
        if (r.lower.startsWith("/static/")) {
            // Every path under /static/ answers with the same image, Store.PNG, whatever file the
            // path names, where a file server would return the named file.
            bytes(r, "image/png", Store.PNG);   // the seed's pictures
            return true;
        }
        if (r.lower.startsWith("/video/")) {
            // Every path under /video/ answers with the same few text bytes labelled video/mp4,
            // which a player cannot decode, where a video file would normally be returned.
            bytes(r, "video/mp4", "standin video".getBytes(StandardCharsets.UTF_8));   // the seed's videos
            return true;
        }
        if (r.lower.equals("/download/salon.apk")) {
            bytes(r, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0});   // an empty archive
            return true;
        }
        return false;
    }

    private static String img(String path, List<String> images) {
        String click = " onclick=\"window.FS &amp;&amp; FS.show(" + images.indexOf(path) + ",'" + esc(String.join(",", images)) + "')\"";
        return "<p><img style=\"max-width:100%\" src=\"" + esc(path) + "\"" + click + "/></p>";
    }

    /** OAuth-style token endpoint: password (phone + SMS code) or third_party (the ThirdLogin credential). */
    private void token(Req r) {
        User u;
        if (r.p("grant_type").equals("third_party")) {
            u = store.users.get(store.thirdCredentials.remove(r.p("code")));
        } else {
            String phone = r.p("username");
            if (!store.codeOk(phone, r.p("password")))
                throw new Http(400, obj("error", "invalid_grant", "error_description", "手机号或验证码错误"));
            u = store.byPhone(phone);
            if (u == null) u = store.newUser(phone, "用户" + phone.substring(7));
        }
        json(r, store.tokenJson(store.issue(u.id)));
    }
}
