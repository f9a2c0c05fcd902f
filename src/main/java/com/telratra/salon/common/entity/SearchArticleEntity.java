/*
 * Carries one local search hit: the images, author, title, creation time, post id and extension of
 * a post. All fields are set once by the constructor and only read afterwards.
 */
package com.telratra.salon.common.entity;

/**
 * A post found by the local search.
 */
public class SearchArticleEntity {

    private String mPostImages;
    private String mAuthor;
    private String mTitle;
    private String mCreatTime;
    private Long mPostId;
    private String extension;

    /**
     * Takes every field at once; with no setters, the values cannot change after construction.
     */
    public SearchArticleEntity(String mPostImages, String mAuthor, String mTitle, String mCreatTime, Long mPostId, String extension) {
        this.mPostImages = mPostImages;
        this.mAuthor = mAuthor;
        this.mTitle = mTitle;
        this.mCreatTime = mCreatTime;
        this.mPostId = mPostId;
        this.extension = extension;
    }

    public String getmPostImages() {
        return mPostImages;
    }

    public String getmAuthor() {
        return mAuthor;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmCreatTime() {
        return mCreatTime;
    }

    public Long getmPostId() {
        return mPostId;
    }

    public String getExtension() {
        return extension;
    }
}
