/*
 * Holds one DYNAMIC row, with a nullable local id key beside dynamicId, accountId and dynamicType,
 * all boxed so any of them may be null.
 */
package com.telratra.salon.common.db.dao;

/**
 * Entity mapped to table DYNAMIC: dynamics (activity feed items) per account.
 */
public class Dynamic {

    private Long id;
    private Long dynamicId;
    private Long accountId;
    private Integer dynamicType;

    /**
     * Arguments run in column order, as DynamicDao.readEntity passes them. setId is how an
     * insert's rowid is written back.
     */
    public Dynamic(Long id, Long dynamicId, Long accountId, Integer dynamicType) {
        this.id = id;
        this.dynamicId = dynamicId;
        this.accountId = accountId;
        this.dynamicType = dynamicType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(Long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(Integer dynamicType) {
        this.dynamicType = dynamicType;
    }

}
