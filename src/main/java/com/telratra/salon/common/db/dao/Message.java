/*
 * Holds one MESSAGE row, keyed by messageId rather than an id field, for MessageDao to bind and
 * read. Every field is a boxed type or String and may be null. postTime and receiveTime are kept
 * as plain text, with no parsing or format check here.
 */
package com.telratra.salon.common.db.dao;

/**
 * Entity mapped to table MESSAGE: system messages kept per account; messageId is given by DbManager.saveMessage.
 */
public class Message {

    private Long messageId;
    private Long accountId;
    private String title;
    private String content;
    private Long postId;
    private String postTime;
    private String receiveTime;
    private Integer type;

    /**
     * Arguments follow the MESSAGE column order, messageId first and type last, matching
     * MessageDao.readEntity; no argument is validated.
     */
    public Message(Long messageId, Long accountId, String title, String content, Long postId, String postTime, String receiveTime, Integer type) {
        this.messageId = messageId;
        this.accountId = accountId;
        this.title = title;
        this.content = content;
        this.postId = postId;
        this.postTime = postTime;
        this.receiveTime = receiveTime;
        this.type = type;
    }

    public Long getMessageId() {
        return messageId;
    }

    /**
     * MessageDao.updateKeyAfterInsert calls this with the rowid of a new row.
     */
    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        // Stored as given; ordering by these TEXT values compares strings, not points in time.
        this.postTime = postTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
