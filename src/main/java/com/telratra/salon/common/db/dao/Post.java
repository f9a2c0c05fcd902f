/*
 * Holds one cached post row and lazily resolves its author and group through the attached
 * DaoSession. Plain getters and setters cover the columns, and getReviews/setReviews are a second
 * name for the reply count. Each relation keeps the loaded entity next to the key it was loaded
 * for; a getter reloads only when that key no longer matches the foreign-key column. The session
 * must be attached through __setDaoSession before an unresolved relation is read. create maps a
 * server PostsEntity onto a new row and fills the author from the reply.
 */
package com.telratra.salon.common.db.dao;

import com.telratra.salon.common.db.DaoSession;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table POST: a cached post, with to-one relations to its Author and Group.
 */
public class Post {

    /**
     * Primary key; create copies it from the server post's id, so a cached row and its server post
     * share one id.
     */
    private Long id;
    private String title;
    private String summary;
    private String date;
    private String extension;
    private Integer extendedStatus;
    private String content;
    private Integer viewCnt;
    /**
     * Also read and written by getReviews and setReviews, so those and the ReplyCnt pair overwrite
     * each other.
     */
    private Integer replyCnt;
    private Integer supportCnt;
    private Integer favoriteCnt;
    private Boolean isRecommend;
    private Boolean isHot;
    private Boolean isSupport;
    private Boolean isTop;
    private Boolean isExquisite;
    private Boolean isCollected;
    private Boolean isFromApp;
    private String iconUrl;
    /**
     * Foreign key for the author relation; getAuthor compares it with author__resolvedKey to
     * decide whether the cached author is still valid.
     */
    private Long authorId;
    private Long groupId;
    private Boolean isNews;
    private String authorName;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Author author;
    /**
     * Key the cached author was loaded for, or null when nothing is resolved; setAuthor sets it
     * equal to authorId.
     */
    private Long author__resolvedKey;

    private Group group;
    /**
     * Key the cached group was loaded for, kept in step with groupId by setGroup in the same way
     * as the author key.
     */
    private Long group__resolvedKey;

    public Post() {
    }

    /**
     * Sets every column in field order but leaves both relation caches empty and daoSession null,
     * so reading getAuthor or getGroup throws until a session is attached.
     */
    public Post(Long id, String title, String summary, String date, String extension, Integer extendedStatus, String content, Integer viewCnt, Integer replyCnt, Integer supportCnt, Integer favoriteCnt, Boolean isRecommend, Boolean isHot, Boolean isSupport, Boolean isTop, Boolean isExquisite, Boolean isCollected, Boolean isFromApp, String iconUrl, Long authorId, Long groupId, Boolean isNews, String authorName) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.date = date;
        this.extension = extension;
        this.extendedStatus = extendedStatus;
        this.content = content;
        this.viewCnt = viewCnt;
        this.replyCnt = replyCnt;
        this.supportCnt = supportCnt;
        this.favoriteCnt = favoriteCnt;
        this.isRecommend = isRecommend;
        this.isHot = isHot;
        this.isSupport = isSupport;
        this.isTop = isTop;
        this.isExquisite = isExquisite;
        this.isCollected = isCollected;
        this.isFromApp = isFromApp;
        this.iconUrl = iconUrl;
        this.authorId = authorId;
        this.groupId = groupId;
        this.isNews = isNews;
        this.authorName = authorName;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Integer getExtendedStatus() {
        return extendedStatus;
    }

    public void setExtendedStatus(Integer extendedStatus) {
        this.extendedStatus = extendedStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(Integer viewCnt) {
        this.viewCnt = viewCnt;
    }

    public Integer getReplyCnt() {
        return replyCnt;
    }

    public void setReplyCnt(Integer replyCnt) {
        this.replyCnt = replyCnt;
    }

    /** The older screens' name for the reply count (CourseOfStudyActivity). */
    public Integer getReviews() {
        return replyCnt;
    }

    public void setReviews(Integer reviews) {
        this.replyCnt = reviews;
    }

    public Integer getSupportCnt() {
        return supportCnt;
    }

    public void setSupportCnt(Integer supportCnt) {
        this.supportCnt = supportCnt;
    }

    public Integer getFavoriteCnt() {
        return favoriteCnt;
    }

    public void setFavoriteCnt(Integer favoriteCnt) {
        this.favoriteCnt = favoriteCnt;
    }

    public Boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public Boolean getIsHot() {
        return isHot;
    }

    public void setIsHot(Boolean isHot) {
        this.isHot = isHot;
    }

    public Boolean getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(Boolean isSupport) {
        this.isSupport = isSupport;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    public Boolean getIsExquisite() {
        return isExquisite;
    }

    public void setIsExquisite(Boolean isExquisite) {
        this.isExquisite = isExquisite;
    }

    public Boolean getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(Boolean isCollected) {
        this.isCollected = isCollected;
    }

    public Boolean getIsFromApp() {
        return isFromApp;
    }

    public void setIsFromApp(Boolean isFromApp) {
        this.isFromApp = isFromApp;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Boolean getIsNews() {
        return isNews;
    }

    public void setIsNews(Boolean isNews) {
        this.isNews = isNews;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /** To-one relationship, resolved on first access. */
    public Author getAuthor() {
        // The key is read once, so the check, the load and the stored key all use the same value
        // even if authorId changes meanwhile.
        Long __key = this.authorId;
        // Reloads when nothing is resolved yet or authorId changed since the last load; for
        // example, after an author was loaded for 5, setAuthorId(7) gives 5 ≠ 7 and author 7 is
        // loaded. While authorId is null the resolved key also stays null, so this branch runs on
        // every call.
        if (author__resolvedKey == null || !author__resolvedKey.equals(__key)) {
            // A Post built with new or create has no session until one is attached, so any access
            // that needs a load throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AuthorDao targetDao = daoSession.getAuthorDao();
            Author authorNew = targetDao.load(__key);
            // The load runs outside the lock; the entity and its key are stored together under it
            // so another thread never sees one updated without the other.
            synchronized (this) {
                author = authorNew;
                author__resolvedKey = __key;
            }
        }
        return author;
    }

    public void setAuthor(Author author) {
        // Keeps the relation, authorId and the resolved key in step, so a later getAuthor returns
        // this object without a load; passing null clears all three.
        synchronized (this) {
            this.author = author;
            authorId = author == null ? null : author.getId();
            author__resolvedKey = authorId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Group getGroup() {
        // Same scheme as getAuthor, keyed by groupId: reload on a missing or changed key, and
        // throw when detached.
        Long __key = this.groupId;
        if (group__resolvedKey == null || !group__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupDao targetDao = daoSession.getGroupDao();
            Group groupNew = targetDao.load(__key);
            synchronized (this) {
                group = groupNew;
                group__resolvedKey = __key;
            }
        }
        return group;
    }

    public void setGroup(Group group) {
        // Like setAuthor: the group, groupId and the resolved key change together, and null clears
        // them.
        synchronized (this) {
            this.group = group;
            groupId = group == null ? null : group.getId();
            group__resolvedKey = groupId;
        }
    }

    /**
     * Builds the row for a post from the server. The image URLs are joined with ';' (the reverse
     * of PostsEntity.create). group, when given, sets the group id; otherwise the entity's TabId is
     * used.
     */
    public static Post create(PostsEntity entity, Group group) {
        // The post's own fields come from getPost(); the counters and the favourite flag come from
        // the wrapper entity.
        PostEntity postEntity = entity.getPost();
        Post post = new Post();
        post.setId((long) postEntity.getId());
        post.setTitle(postEntity.getTitle());
        post.setSummary(postEntity.getSummary());
        post.setDate(postEntity.getPostTime());
        post.setExtension(postEntity.getExtension());
        post.setExtendedStatus(postEntity.getExtendedStatus());
        post.setViewCnt(entity.getStatistic().getView());
        post.setReplyCnt(entity.getStatistic().getReply());
        // The server's agree count is stored as supportCnt, and getIsAgreed below fills isSupport.
        post.setSupportCnt(entity.getStatistic().getAgree());
        post.setFavoriteCnt(entity.getStatistic().getFavorite());
        post.setIsSupport(postEntity.getIsAgreed());
        post.setIsCollected(entity.isFav());
        post.setIsFromApp(postEntity.getIsFromClient());
        // Puts the separator before every URL except the first: ["a.jpg", "b.jpg"] gives
        // "a.jpg;b.jpg". An empty list gives "", and a null list leaves iconUrl null.
        if (postEntity.getImageUrls() != null) {
            StringBuilder urls = new StringBuilder();
            for (String url : postEntity.getImageUrls()) {
                if (urls.length() > 0) {
                    urls.append(';');
                }
                urls.append(url);
            }
            post.setIconUrl(urls.toString());
        }
        if (entity.getAuthor() != null) {
            // Going through setAuthor also sets authorId and the resolved key, so this Author is
            // returned later without a DAO load; the name is copied into authorName too.
            post.setAuthor(new Author((long) entity.getAuthor().getId(), entity.getAuthor().getName(),
                    entity.getAuthor().getIconUrl(), entity.getAuthor().getWhichHospital()));
            post.setAuthorName(entity.getAuthor().getName());
        }
        // setGroup also marks the group as resolved. The TabId branch sets only groupId, so the
        // first getGroup must load it through a session.
        if (group != null) {
            post.setGroup(group);
        } else {
            post.setGroupId((long) entity.getTabId());
        }
        // content, isRecommend, isHot, isTop, isExquisite and isNews are not set here and stay
        // null.
        return post;
    }

}
