package com.telratra.salon.common.entity;

import java.io.Serializable;

/**
 * A contact row of the A-Z lists: name, its first letter (sortLetters), the friend id, icon and
 * the contact type (1 expert, 2 followed user, 4 blacklisted).
 */
public class SortModel implements Serializable {

    private String name;
    private String sortLetters;
    private String friendid;
    private String image;
    private int friendstype;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getFriendid() {
        return friendid;
    }

    public String getImage() {
        return image;
    }

    public int getFriendstype() {
        return friendstype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFriendstype(int friendstype) {
        this.friendstype = friendstype;
    }
}
