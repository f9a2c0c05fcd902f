/*
 * Plain data holder for one ACCOUNT row: a nullable Long key, a primitive int gender and eight
 * nullable strings, read and written through getters and setters. AccountDao builds instances from
 * cursor rows with the all-fields constructor. It copies each getter into its insert statement,
 * and after an insert it writes the generated row id back through setId.
 */
package com.telratra.salon.common.db.dao;

/**
 * Entity mapped to table ACCOUNT: the signed-in user (one row).
 */
public class Account {

    /**
     * Boxed so that null can mean not yet stored; with a null id SQLite picks the key on insert
     * and AccountDao stores it here.
     */
    private Long id;
    private String name;
    private String iconUrl;
    /**
     * Primitive, so it is 0 when never set and can never be null; AccountDao stores it in a NOT
     * NULL column and binds it with no null check.
     */
    private int gender;
    private String hospital;
    private String department;
    private String title;
    private String introduce;
    private String signature;
    private String region;

    public Account() {
    }

    /**
     * Parameter order is the column order 0 to 9 that AccountDao.readEntity reads from the cursor,
     * so adding or moving a field means changing both in step.
     */
    public Account(Long id, String name, String iconUrl, int gender, String hospital, String department, String title, String introduce, String signature, String region) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.gender = gender;
        this.hospital = hospital;
        this.department = department;
        this.title = title;
        this.introduce = introduce;
        this.signature = signature;
        this.region = region;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

}
