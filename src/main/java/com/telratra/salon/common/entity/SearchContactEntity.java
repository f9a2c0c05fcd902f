/*
 * Holds one contact search result: an icon URL, a user name and a numeric user id.
 */
package com.telratra.salon.common.entity;

public class SearchContactEntity {


    private String mIconUrl;
    private String mUserName;
    private long mUserId;

    /**
     * The first argument is stored as the icon URL.
     */
    public SearchContactEntity(String mURL, String mUserName, long mUserId) {
        this.mIconUrl = mURL;
        this.mUserName = mUserName;
        this.mUserId = mUserId;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * Returns the primitive id boxed as a Long, so the result is never null.
     */
    public Long getmUserId() {
        return mUserId;
    }

    public void setmUserId(long mUserId) {
        this.mUserId = mUserId;
    }
}
