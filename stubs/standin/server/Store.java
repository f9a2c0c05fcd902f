/*
 * Stand-in for the app's own server (its data side): users, tokens, SMS codes, tabs, ads, posts,
 * comments, tags, experts, time slots, advices, reviews, messages, uploads. Everything is kept in
 * memory and lost when the process ends. AppServer serves it over HTTP.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

final class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long TOKEN_SECONDS = 14L * 24 * 3600;
    /** Points: given to a new account, earned by a post, earned by the first share of a post. */
    static final int SIGN_UP_POINTS = 20, POST_POINTS = 5, SHARE_POINTS = 2;

    static final class User {
        long id;
        String phone = "", name, icon = "/static/avatar.png", hospital = "", department = "", title = "";
        String signature = "", introduce = "", region = "";
        int gender, point;
        int authStatus;                       // 0 none, 2 reviewing, 3 failed, 4 verified
        String cardTypeId = "", cardTypeName = "", realName = "", practiceNo = "", practiceImage = "", failCause = "";
        boolean expert;
        int cost;
        String political = "", description = "";
        String addrPhone = "", area = "", address = "";
        final Map<String, String> thirds = new TreeMap<>();   // "qq"/"wechat"/"weibo" -> openid
        final Set<Long> follows = new HashSet<>();
        final Set<Integer> tags = new HashSet<>();
        final Set<Long> sharedPosts = new HashSet<>();
        int newFans;
    }

    static final class Post {
        long id, authorId;
        int topicId, extStatus, views, status = 1;
        String title, extension, created;
        String html = "";                                    // body of text/html course posts
        List<Map<String, Object>> items = new ArrayList<>(); // content items {Content,Type,Order}, Type 2 Content = upload id
        List<Map<String, Object>> videos = new ArrayList<>();
        List<String> images = new ArrayList<>();             // image paths of course posts
        boolean fromClient, advice;
        final Set<Long> agreed = new HashSet<>(), favs = new HashSet<>();
        final Set<Integer> tagIds = new HashSet<>();
    }

    static final class Comment {
        long id, postId, authorId, parent;
        String content, created;
        final Set<Long> agreed = new HashSet<>();
    }

    static final class Slot {
        long id, expertId, adviceId;                          // adviceId != 0 = booked
        Date begin, end;
    }

    static final class Advice {
        long id, postId, userId, expertId, timeId;
        int status = 1, star;
        String title, created, review;
    }

    static final class Upload {
        long id;
        String path, type;
        byte[] data;
    }

    static final class Token {
        long userId;
        Date issued, expires;
        String access, refresh;
    }

    final Random random = new Random();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final Map<String, Long> thirdCredentials = new LinkedHashMap<>();
    final List<Map<String, Object>> tabs = new ArrayList<>();
    final List<Map<String, Object>> ads = new ArrayList<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final List<Map<String, Object>> tags = new ArrayList<>();
    final Map<Long, Slot> slots = new LinkedHashMap<>();
    final Map<Long, Advice> advices = new LinkedHashMap<>();
    final Map<Long, Upload> uploads = new LinkedHashMap<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    final List<String> feedback = new ArrayList<>();
    final Map<Integer, String> titles = new TreeMap<>();
    final Map<Integer, String> departments = new TreeMap<>();
    final Map<Integer, String> cardTypes = new TreeMap<>();
    long nextId = 1000;
    /** The newest release of the app: its version, what changed and when. */
    final Map<String, Object> release = obj("Version", "2.0.0", "ReleaseLog", "修复已知问题，优化体验", "ReleaseTime", ago(72));

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** ISO time as the app's parsers split it ("yyyy-MM-ddTHH:mm:ss"), local time zone. */
    static String iso(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(d);
    }

    static String clock(Date d) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(d);
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(d);
    }

    /** RFC 1123 time, which java.util.Date(String) on the app side can parse. */
    static String http(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    static String now() {
        return iso(new Date());
    }

    static String ago(int hours) {
        return iso(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    long id() {
        return ++nextId;
    }

    String code(String phone) {
        String c = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, c);
        return c;
    }

    /** Whether the code is the last SMS code sent to the phone. */
    boolean codeOk(String phone, String code) {
        return code.equals(smsCodes.get(phone));
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User newUser(String phone, String name) {
        User u = new User();
        u.id = id();
        u.phone = phone;
        u.name = name;
        u.point = SIGN_UP_POINTS;
        users.put(u.id, u);
        return u;
    }

    /** The users who follow the user. */
    List<User> fans(long userId) {
        List<User> out = new ArrayList<>();
        for (User o : users.values()) if (o.follows.contains(userId)) out.add(o);
        return out;
    }

    /** A user's name; "" for an account dropped when its phone was bound to another. */
    String name(long userId) {
        User u = users.get(userId);
        return u == null ? "" : u.name;
    }

    Token issue(long userId) {
        Token t = new Token();
        t.userId = userId;
        t.issued = new Date();
        t.expires = new Date(t.issued.getTime() + TOKEN_SECONDS * 1000);
        t.refresh = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        t.access = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()) + Long.toHexString(userId);
        tokens.put(t.access, t);
        return t;
    }

    /**
     * The OAuth-style token answer of /token. userName is the phone logged in with, empty for a
     * third-party account without one (the account binding screen reads it as the phone login).
     */
    Map<String, Object> tokenJson(Token t) {
        User u = users.get(t.userId);
        return obj("access_token", t.access, "token_type", "bearer", "expires_in", TOKEN_SECONDS,
                "refresh_token", t.refresh, "userName", u.phone, "userId", u.id,
                ".issued", http(t.issued), ".expires", http(t.expires));
    }

    /** The user of an "Authorization: bearer <token>" header; null without a valid token. */
    User user(String authorization) {
        Token t = authorization == null ? null : tokens.get(authorization.replace("bearer ", ""));
        return t == null || t.expires.before(new Date()) ? null : users.get(t.userId);
    }

    /** Frees the advice's time slot. */
    void release(Advice a) {
        Slot s = slots.get(a.timeId);
        if (s.adviceId == a.id) s.adviceId = 0;
    }

    /** A paid advice given up: the points go back to the asker, the slot is free again. */
    void refund(Advice a, int status) {
        User asker = users.get(a.userId), expert = users.get(a.expertId);
        asker.point += expert.cost;
        expert.point -= expert.cost;
        release(a);
        a.status = status;
    }

    // ---------------------------------------------------------------- JSON shapes read by the app

    Map<String, Object> author(long userId) {
        User u = users.get(userId);
        if (u == null) return obj("Id", 0, "Name", "", "IconUrl", "", "WhichHospital", "");
        return obj("Id", u.id, "Name", u.name, "IconUrl", u.icon, "WhichHospital", u.hospital);
    }

    Map<String, Object> statistic(Post p) {
        int replies = 0;
        for (Comment c : comments.values()) if (c.postId == p.id) replies++;
        return obj("Agree", p.agreed.size(), "View", p.views, "Reply", replies, "Favorite", p.favs.size());
    }

    static boolean image(Map<String, Object> item) {
        return item.get("Type").equals(2);
    }

    /** The upload of an image item's Content, null when it holds no upload id. */
    Upload upload(Map<String, Object> item) {
        String content = (String) item.get("Content");
        return content.matches("\\d+") ? uploads.get(Long.parseLong(content)) : null;
    }

    /** Content items with Type 2 upload ids turned into image paths, as the app reads them back. */
    List<Map<String, Object>> itemsOut(Post p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : p.items) {
            Map<String, Object> c = new LinkedHashMap<>(it);
            if (image(it) && upload(it) != null) c.put("Content", upload(it).path);
            out.add(c);
        }
        return out;
    }

    List<Long> imageIds(Post p) {
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> it : p.items) if (image(it) && upload(it) != null) ids.add(upload(it).id);
        return ids;
    }

    List<String> imagePaths(Post p) {
        List<String> paths = new ArrayList<>(p.images);
        for (Map<String, Object> it : itemsOut(p)) if (image(it)) paths.add((String) it.get("Content"));
        return paths;
    }

    /** PostsEntity: {Post, Author, Statistic, TabId, isFav, postsStatus}. */
    Map<String, Object> postsEntity(Post p, long viewer) {
        List<String> thumbs = new ArrayList<>();
        for (String path : imagePaths(p)) thumbs.add(path.replace(".png", "_small.png").replace(".jpg", "_small.jpg"));
        Map<String, Object> post = obj("Id", p.id, "Title", p.title, "Summary", GSON.toJson(itemsOut(p)),
                "PostTime", p.created, "Extension", p.extension, "ExtendedStatus", p.extStatus, "ImageUrls", thumbs,
                "IsAgreed", p.agreed.contains(viewer), "TopicId", p.topicId, "IsFromClient", p.fromClient);
        return obj("Post", post, "Author", author(p.authorId), "Statistic", statistic(p), "TabId", p.topicId,
                "isFav", p.favs.contains(viewer), "postsStatus", p.status);
    }

    /** ForumDetailInfo. Video Urls are played as they are, so they get the server's base. */
    Map<String, Object> detail(Post p, long viewer, String base) {
        String content = p.fromClient ? GSON.toJson(itemsOut(p)) : p.html;
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Map<String, Object> v : p.videos) {
            Map<String, Object> c = new LinkedHashMap<>(v);
            c.put("Url", base + c.get("Url"));
            videos.add(c);
        }
        return obj("Author", author(p.authorId), "Id", p.id, "Title", p.title, "Content", content,
                "PostTime", p.created, "Paths", imagePaths(p), "VideoInfos", GSON.toJson(videos),
                "Statistic", statistic(p), "IsFav", p.favs.contains(viewer), "IsAgree", p.agreed.contains(viewer),
                "IsFromClient", p.fromClient, "MineType", p.extension, "Status", p.status, "tabId", p.topicId,
                "ImagesId", imageIds(p));
    }

    Map<String, Object> reply(Comment c, long viewer) {
        return obj("Id", c.id, "Content", c.content, "CreateTime", c.created, "AgreeCount", c.agreed.size(),
                "IsAgreed", c.agreed.contains(viewer), "Author", author(c.authorId), "Parent", c.parent);
    }

    /** Whether the comment is in the reply chain under the comment topId. */
    boolean under(Comment c, long topId) {
        for (; c != null; c = comments.get(c.parent)) if (c.parent == topId) return true;
        return false;
    }

    Map<String, Object> expert(User u) {
        boolean full = true;
        for (Slot s : slots.values())
            if (s.expertId == u.id && s.adviceId == 0 && s.begin.after(new Date())) full = false;
        return obj("UserId", u.id, "Cost", u.cost, "UserName", u.name, "Hospital", u.hospital,
                "Department", u.department, "Political", u.political, "Title", u.title, "Gender", u.gender,
                "IconUrl", u.icon, "Description", u.description, "IsFullSchedule", full);
    }

    Map<String, Object> adviceItem(Advice a) {
        Slot s = slots.get(a.timeId);
        // seconds left until the consultation begins (the app counts them down)
        long seconds = Math.max(0, (s.begin.getTime() - System.currentTimeMillis()) / 1000);
        // IsComplaint: the back office has handled the complaint, which no call here does
        return obj("AdviceId", a.id, "UserId", a.userId, "TimeId", a.timeId, "PostId", a.postId, "ExpertId", a.expertId,
                "Title", a.title, "CreatedTime", a.created, "Status", a.status,
                "BeginTime", clock(s.begin), "TotalSeconds", seconds, "EndTime", clock(s.end), "Date", day(s.begin),
                "ExpertName", name(a.expertId), "AdviceName", name(a.userId),
                "Summary", GSON.toJson(itemsOut(posts.get(a.postId))), "IsComplaint", false);
    }

    /** Bound-state array [{Source, Name, IsBound}]. */
    List<Map<String, Object>> bound(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(obj("Source", "local", "Name", u.phone, "IsBound", !u.phone.isEmpty()));
        for (String s : new String[]{"wechat", "qq", "weibo"})
            out.add(obj("Source", s, "Name", u.thirds.containsKey(s) ? u.name : "", "IsBound", u.thirds.containsKey(s)));
        return out;
    }

    Map<String, Object> contact(User u) {
        return obj("Id", u.id, "Name", u.name, "IconUrl", u.icon);
    }

    /**
     * An account's profile as the viewer sees it: the keys the app's own profile reads and those of
     * the friend profile (BeFollowed = the viewer follows the user, Followed = the user follows the viewer).
     */
    Map<String, Object> profile(User u, User viewer) {
        return obj("Id", u.id, "Name", u.name, "IconUrl", u.icon, "Hospital", u.hospital,
                "Department", u.department, "Title", u.title, "Gender", u.gender, "Signature", u.signature,
                "Introduce", u.introduce, "Introduction", u.introduce, "Region", u.region, "Position", u.title,
                "Point", u.point, "BeFollowed", viewer.follows.contains(u.id) ? 1 : 0,
                "Followed", u.follows.contains(viewer.id) ? 1 : 0, "IsAuthenticate", String.valueOf(u.authStatus == 4),
                "RemarkName", u.name);
    }

    // ---------------------------------------------------------------- seed data

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    Store() {
        User doctor = newUser("13800000001", "张医生");
        doctor.hospital = "市第一人民医院";
        doctor.department = "放射科";
        doctor.title = "主治医师";
        doctor.gender = 1;
        doctor.point = 100;
        doctor.authStatus = 4;
        doctor.realName = "张明";
        doctor.cardTypeId = "1";
        doctor.cardTypeName = "医师执业证";
        doctor.practiceNo = "110000000001";
        doctor.signature = "读片每一天";
        User expert = newUser("13800000002", "李专家");
        expert.hospital = "省医科大学附属医院";
        expert.department = "放射科";
        expert.title = "主任医师";
        expert.gender = 2;
        expert.point = 500;
        expert.authStatus = 4;
        expert.expert = true;
        expert.cost = 20;
        expert.political = "群众";
        expert.description = "胸部影像诊断，二十年临床经验";
        User student = newUser("13800000003", "王同学");
        student.hospital = "医学院";
        student.point = 10;
        User expert2 = newUser("13800000004", "赵主任");
        expert2.hospital = "市中心医院";
        expert2.department = "超声科";
        expert2.title = "副主任医师";
        expert2.gender = 1;
        expert2.point = 300;
        expert2.authStatus = 4;
        expert2.expert = true;
        expert2.cost = 50;
        expert2.description = "腹部超声";
        doctor.follows.add(expert.id);
        student.follows.add(doctor.id);
        student.follows.add(expert.id);
        doctor.newFans = 1;
        doctor.tags.add(1);

        titles.put(1, "住院医师");
        titles.put(2, "主治医师");
        titles.put(3, "副主任医师");
        titles.put(4, "主任医师");
        titles.put(5, "医学生");
        departments.put(1, "放射科");
        departments.put(2, "超声科");
        departments.put(3, "核医学科");
        departments.put(4, "介入科");
        cardTypes.put(1, "医师执业证");
        cardTypes.put(2, "医师资格证");
        cardTypes.put(3, "护士执业证");

        // parent 9 = home course tabs, other non-zero parents = forum boards (at most 20 tabs in all)
        tabs.add(obj("Id", 9, "Name", "课程", "Sort", 0, "ParentId", 0));
        tabs.add(obj("Id", 1, "Name", "论坛", "Sort", 0, "ParentId", 0));
        tabs.add(obj("Id", 10, "Name", "影像课件", "Sort", 1, "ParentId", 9));
        tabs.add(obj("Id", 11, "Name", "视频课程", "Sort", 2, "ParentId", 9));
        tabs.add(obj("Id", 12, "Name", "病例分析", "Sort", 3, "ParentId", 9));
        tabs.add(obj("Id", 21, "Name", "病例讨论", "Sort", 4, "ParentId", 1));
        tabs.add(obj("Id", 22, "Name", "技术交流", "Sort", 5, "ParentId", 1));
        tabs.add(obj("Id", 23, "Name", "考试专区", "Sort", 6, "ParentId", 1));

        tags.add(obj("Id", 1, "Name", "胸部", "Icon", "/static/tag1.png"));
        tags.add(obj("Id", 2, "Name", "神经", "Icon", "/static/tag2.png"));
        tags.add(obj("Id", 3, "Name", "腹部", "Icon", "/static/tag3.png"));
        tags.add(obj("Id", 4, "Name", "骨肌", "Icon", "/static/tag4.png"));

        Post courseware = course(10, "CT基础：窗宽与窗位", "image/jpeg", 2 | 4, expert.id, 30);
        courseware.images.add("/static/course1.png");
        courseware.images.add("/static/course2.png");
        courseware.html = "<p>窗宽决定显示的CT值范围，窗位决定其中心。</p>";
        courseware.tagIds.add(1);
        Post video = course(11, "MRI入门：序列与加权", "video/mp4", 1, expert.id, 28);
        video.images.add("/static/video1.png");
        video.videos.add(obj("ParentId", 1, "ChapterTitle", "第一节 T1与T2", "Url", "/video/mri1", "PlayTime", 600, "VideoCover", "/static/video1.png"));
        video.videos.add(obj("ParentId", 2, "ChapterTitle", "第二节 DWI", "Url", "/video/mri2.mp4", "PlayTime", 420, "VideoCover", "/static/video1.png"));
        video.html = "<p>本课程讲解常用MRI序列。</p>";
        Post cases = course(12, "病例分析：孤立性肺结节", "text/html", 8, doctor.id, 20);
        cases.images.add("/static/case1.png");
        cases.html = "<p>男，56岁，体检发现右肺上叶结节。</p><p><img src=\"/static/case1.png\"/></p>";
        cases.tagIds.add(1);
        Post discuss = userPost(21, doctor.id, "这个肺结节如何随访？", "右上肺8mm磨玻璃结节，大家怎么看？", 6);
        discuss.agreed.add(expert.id);
        discuss.tagIds.add(1);
        Post tech = userPost(22, student.id, "增强扫描的延迟时间", "门脉期一般延迟多少秒比较合适？", 3);
        tech.tagIds.add(3);
        userPost(23, student.id, "规培考试复习资料分享", "整理了一些历年考点，欢迎补充。", 1);
        courseware.favs.add(expert.id);
        cases.favs.add(doctor.id);

        Comment c1 = comment(discuss.id, expert.id, 0, "建议3个月后复查薄层CT。", 5);
        Comment c2 = comment(discuss.id, doctor.id, c1.id, "谢谢李老师！", 4);
        comment(discuss.id, student.id, c2.id, "学习了", 3);
        comment(discuss.id, student.id, 0, "有没有原图？", 2);
        comment(cases.id, student.id, 0, "分析得很清楚", 10);

        ads.add(obj("Id", 1, "ImageUrl", "/static/ad1.png", "Target", String.valueOf(cases.id), "Type", 1, "Location", 1, "Extension", "text/html"));
        ads.add(obj("Id", 2, "ImageUrl", "/static/ad2.png", "Target", String.valueOf(video.id), "Type", 2, "Location", 3, "Extension", "video/mp4"));
        ads.add(obj("Id", 3, "ImageUrl", "/static/ad3.png", "Target", String.valueOf(discuss.id), "Type", 1, "Location", 2, "Extension", ""));

        makeSlots(expert.id);
        makeSlots(expert2.id);

        messages.add(obj("UserId", 0L, "CreatedTime", ago(48), "Type", 1, "Content", GSON.toJson(obj(
                "PostTitle", cases.title, "PushContent", "新的病例分析上线了", "PostCreateTime", cases.created, "PostId", cases.id))));
        messages.add(obj("UserId", 0L, "CreatedTime", ago(24), "Type", 2, "Content", GSON.toJson(obj(
                "PostTitle", video.title, "PushContent", "视频课程更新", "PostCreateTime", video.created, "PostId", video.id))));
        messages.add(obj("UserId", doctor.id, "CreatedTime", ago(2), "Type", 0, "Content", "欢迎使用，您的医师认证已通过。"));

        // the student's consultation with the expert a week ago, evaluated: a review on the expert's page
        Post asked = userPost(21, student.id, "胸片读片请教", "这张胸片有无异常？", 170);
        asked.advice = true;
        Slot past = new Slot();
        past.id = id();
        past.expertId = expert.id;
        past.begin = new Date(System.currentTimeMillis() - 168 * 3600_000L);
        past.end = new Date(past.begin.getTime() + 3600_000L);
        slots.put(past.id, past);
        Advice done = new Advice();
        done.id = id();
        done.postId = asked.id;
        done.userId = student.id;
        done.expertId = expert.id;
        done.timeId = past.id;
        done.title = asked.title;
        done.created = ago(170);
        done.status = 128;
        done.review = "讲解很清楚，受益匪浅";
        done.star = 5;
        past.adviceId = done.id;
        advices.put(done.id, done);
    }

    private Post course(int tab, String title, String ext, int status, long author, int hoursAgo) {
        Post p = new Post();
        p.id = id();
        p.topicId = tab;
        p.title = title;
        p.extension = ext;
        p.extStatus = status;
        p.authorId = author;
        p.created = ago(hoursAgo);
        p.items.add(obj("Content", title, "Type", 1, "Order", 0));
        posts.put(p.id, p);
        return p;
    }

    private Post userPost(int tab, long author, String title, String text, int hoursAgo) {
        Post p = new Post();
        p.id = id();
        p.topicId = tab;
        p.title = title;
        p.extension = "text/html";
        p.authorId = author;
        p.fromClient = true;
        p.created = ago(hoursAgo);
        p.items.add(obj("Content", text, "Type", 1, "Order", 0));
        Upload up = upload(PNG, "image/png");
        p.items.add(obj("Content", String.valueOf(up.id), "Type", 2, "Order", 1));
        posts.put(p.id, p);
        return p;
    }

    private Comment comment(long postId, long author, long parent, String text, int hoursAgo) {
        Comment c = new Comment();
        c.id = id();
        c.postId = postId;
        c.authorId = author;
        c.parent = parent;
        c.content = text;
        c.created = ago(hoursAgo);
        comments.put(c.id, c);
        return c;
    }

    /** Three one-hour slots a day for the next seven days. */
    void makeSlots(long expertId) {
        Calendar cal = Calendar.getInstance();
        for (int d = 0; d < 7; d++) {
            for (int h : new int[]{9, 14, 19}) {
                Calendar c = (Calendar) cal.clone();
                c.add(Calendar.DAY_OF_MONTH, d);
                c.set(Calendar.HOUR_OF_DAY, h);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                Slot s = new Slot();
                s.id = id();
                s.expertId = expertId;
                s.begin = c.getTime();
                s.end = new Date(s.begin.getTime() + 3600_000L);
                slots.put(s.id, s);
            }
        }
    }

    Upload upload(byte[] data, String type) {
        Upload up = new Upload();
        up.id = id();
        up.type = type;
        up.path = "/upload/" + up.id + (type.contains("png") ? ".png" : ".jpg");
        up.data = data;
        uploads.put(up.id, up);
        return up;
    }
}
