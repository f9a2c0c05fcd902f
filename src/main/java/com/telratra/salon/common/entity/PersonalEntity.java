/*
 * Holds one message-list row as sixteen String fields with getters and setters and no logic of its
 * own. Every value is text, counts and flags included, so callers must parse or compare the
 * strings themselves. Any field that has not been set is null.
 */
package com.telratra.salon.common.entity;

/**
 * 功能: 消息列表对象<br>
 */
public class PersonalEntity {

    private String id;
    private String author;
    private String content;
    private String icon_path;
    private String type;
    private String time;
    /**
     * unReadCut is text rather than a number. Code that needs arithmetic must parse it and handle
     * null or non-numeric input, since nothing here validates it.
     */
    private String unReadCut;

    /**
     * The if-prefixed fields and IsCourse are strings, not booleans. Each is tested by string
     * comparison, and null means it was never set.
     */
    private String ifIcon;
    private String ifRefined;
    private String ifFire;
    private String ifTop;
    private String ifFavorite;
    /**
     * Both counters are strings. For example, incrementing one means parsing "12" to 12, adding 1,
     * and storing "13" back through the setter.
     */
    private String comment_count;
    private String support_count;
    private String postPath;
    private String IsCourse;

    public String getIsCourse() {
        return IsCourse;
    }

    public void setIsCourse(String isCourse) {
        IsCourse = isCourse;
    }

    public String getIfIcon() {
        return ifIcon;
    }

    public void setIfIcon(String ifIcon) {
        this.ifIcon = ifIcon;
    }

    public String getIfRefined() {
        return ifRefined;
    }

    public void setIfRefined(String ifRefined) {
        this.ifRefined = ifRefined;
    }

    public String getIfFire() {
        return ifFire;
    }

    public void setIfFire(String ifFire) {
        this.ifFire = ifFire;
    }

    public String getIfTop() {
        return ifTop;
    }

    public void setIfTop(String ifTop) {
        this.ifTop = ifTop;
    }

    public String getIfFavorite() {
        return ifFavorite;
    }

    public void setIfFavorite(String ifFavorite) {
        this.ifFavorite = ifFavorite;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getSupport_count() {
        return support_count;
    }

    public void setSupport_count(String support_count) {
        this.support_count = support_count;
    }

    public String getPostPath() {
        return postPath;
    }

    public void setPostPath(String postPath) {
        this.postPath = postPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUnReadCut() {
        return unReadCut;
    }

    public void setUnReadCut(String unReadCut) {
        this.unReadCut = unReadCut;
    }

}
