/*
 * Holds one CONSULT row: six nullable Long ids and counters, seven nullable strings, two primitive
 * booleans and a nullable Long duration, keyed by postId. ConsultDao reads rows through the
 * all-fields constructor in column order and sets postId after an insert. The static create method
 * is the bridge from an ExpertAdvisoryEntity: it copies that entity's values field by field and
 * takes the owner from the signed-in account.
 */
package com.telratra.salon.common.db.dao;

import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.manager.AccountManager;

/**
 * Entity mapped to table CONSULT: expert consultations; the key is the post id (a local draft gets a time-based one).
 */
public class Consult {

    /**
     * Primary key of the row; ConsultDao writes the inserted row id back here, and a null value
     * lets SQLite choose one.
     */
    private Long postId;
    private Long adviceId;
    private Long ownId;
    private Long expertId;
    private Long timeId;
    private Long status;
    private String title;
    private String createdTime;
    private String beginTime;
    private String endTime;
    private String consultDate;
    private String summary;
    private String iconUrl;
    private String adviceName;
    /**
     * Primitive, so it defaults to false and is stored as 1 or 0 in a NOT NULL column.
     */
    private boolean isComplaint;
    private boolean isRefunded;
    /**
     * Boxed, so a missing duration is stored as NULL rather than 0.
     */
    private Long totalSeconds;

    public Consult() {
    }

    /**
     * Parameter order is the CONSULT column order 0 to 16 that ConsultDao.readEntity passes from
     * the cursor; changing one requires changing the other.
     */
    public Consult(Long postId, Long adviceId, Long ownId, Long expertId, Long timeId, Long status, String title, String createdTime, String beginTime, String endTime, String consultDate, String summary, String iconUrl, String adviceName, boolean isComplaint, boolean isRefunded, Long totalSeconds) {
        this.postId = postId;
        this.adviceId = adviceId;
        this.ownId = ownId;
        this.expertId = expertId;
        this.timeId = timeId;
        this.status = status;
        this.title = title;
        this.createdTime = createdTime;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.consultDate = consultDate;
        this.summary = summary;
        this.iconUrl = iconUrl;
        this.adviceName = adviceName;
        this.isComplaint = isComplaint;
        this.isRefunded = isRefunded;
        this.totalSeconds = totalSeconds;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public Long getAdviceId() {
        return adviceId;
    }

    public void setAdviceId(Long adviceId) {
        this.adviceId = adviceId;
    }

    public Long getOwnId() {
        return ownId;
    }

    public void setOwnId(Long ownId) {
        this.ownId = ownId;
    }

    public Long getExpertId() {
        return expertId;
    }

    public void setExpertId(Long expertId) {
        this.expertId = expertId;
    }

    public Long getTimeId() {
        return timeId;
    }

    public void setTimeId(Long timeId) {
        this.timeId = timeId;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getConsultDate() {
        return consultDate;
    }

    public void setConsultDate(String consultDate) {
        this.consultDate = consultDate;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAdviceName() {
        return adviceName;
    }

    public void setAdviceName(String adviceName) {
        this.adviceName = adviceName;
    }

    public boolean getIsComplaint() {
        return isComplaint;
    }

    public void setIsComplaint(boolean isComplaint) {
        this.isComplaint = isComplaint;
    }

    public boolean getIsRefunded() {
        return isRefunded;
    }

    public void setIsRefunded(boolean isRefunded) {
        this.isRefunded = isRefunded;
    }

    public Long getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(Long totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    /**
     * Builds the row for an advice of the current user. Its key is the advice's post id, so
     * delete(create(entity)) removes the stored row of that post.
     */
    public static Consult create(ExpertAdvisoryEntity entity) {
        Consult consult = new Consult();
        // Each numeric value is cast to long and boxed into the Long fields; for example, a post
        // id of 42 becomes the Long 42.
        consult.setPostId((long) entity.getPostId());
        consult.setAdviceId((long) entity.getAdviceId());
        // The owner is not taken from entity but from AccountManager.getUserId(), so the row
        // records whichever user is signed in when create runs.
        consult.setOwnId(AccountManager.getUserId());
        consult.setExpertId((long) entity.getExpertId());
        consult.setTimeId((long) entity.getTimeId());
        consult.setStatus((long) entity.getStatus());
        consult.setTitle(entity.getTitle());
        consult.setCreatedTime(entity.getCreatedTime());
        consult.setBeginTime(entity.getBeginTime());
        // endTime is filled from getEndDate and, on the next line, consultDate from getDate; the
        // names differ between the two classes.
        consult.setEndTime(entity.getEndDate());
        consult.setConsultDate(entity.getDate());
        consult.setSummary(entity.getSummary());
        consult.setIconUrl(entity.getIconUrl());
        consult.setAdviceName(entity.getAdviceName());
        // isComplaint is filled from the entity's getIsComplained.
        consult.setIsComplaint(entity.getIsComplained());
        consult.setIsRefunded(entity.getIsRefunded());
        consult.setTotalSeconds((long) entity.getTotalSeconds());
        return consult;
    }

}
