/*
 * Holds a friend's main profile details as plain fields with getters and setters. Because it
 * implements java.io.Serializable, default Java serialization writes every non-transient field. No
 * serialVersionUID is declared, so the runtime derives one from the class shape. Changing the
 * class's fields or methods changes that id, and previously serialized forms then fail to load.
 */
package com.telratra.salon.common.entity;

import java.io.Serializable;

/**
 * 功能：查看朋友界面时，朋友的主要信息<br/>
 */
public class FriendsDetailEntity implements Serializable{

    private int Id;
    private String Name;
    private int Gender;
    private String Department;//科室
    private String IsAuthenticate;//是否认证
    /**
     * BeFollowed and Followed are ints, not booleans, so callers compare them against a number. A
     * new object has both at 0.
     */
    private int BeFollowed;//是否被关注
    private int Followed;//是否关注了
    /**
     * Point starts at 0 and is stored without any range check.
     */
    private int Point;
    private String Introduction;
    private String Signature;
    private String Title;//职称
    private String Position;//职位
    private String Hospital;//医院
    private String IconUrl;

    /**
     * RemarkName is serialized like every other field and stays null until setRemarkName is
     * called.
     */
    private String RemarkName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getIsAuthenticate() {
        return IsAuthenticate;
    }

    public void setIsAuthenticate(String isAuthenticate) {
        IsAuthenticate = isAuthenticate;
    }

    public int getBeFollowed() {
        return BeFollowed;
    }

    public void setBeFollowed(int beFollowed) {
        BeFollowed = beFollowed;
    }

    public int getFollowed() {
        return Followed;
    }

    public void setFollowed(int followed) {
        Followed = followed;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int point) {
        Point = point;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getHospital() {
        return Hospital;
    }

    public void setHospital(String hospital) {
        Hospital = hospital;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getRemarkName() {
        return RemarkName;
    }

    public void setRemarkName(String remarkName) {
        RemarkName = remarkName;
    }
}
