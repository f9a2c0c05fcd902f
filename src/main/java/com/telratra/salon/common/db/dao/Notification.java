/*
 * Holds one NOTIFICATION row: a nullable id key plus fromId, userId and a count, all boxed so that
 * each may be null. NotificationDao reads it through the constructor in column order and writes
 * ids back through setId.
 */
package com.telratra.salon.common.db.dao;

/**
 * Entity mapped to table NOTIFICATION: notification counts, one row per fromId and userId pair.
 */
public class Notification {

    private Long id;
    private Long fromId;
    private Long userId;
    private Integer count;

    public Notification(Long id, Long fromId, Long userId, Integer count) {
        this.id = id;
        this.fromId = fromId;
        this.userId = userId;
        this.count = count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Takes the new total as given; nothing here adds to the old value or checks for negatives.
     */
    public void setCount(Integer count) {
        this.count = count;
    }

}
