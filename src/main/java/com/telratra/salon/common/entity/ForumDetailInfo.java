/*
 * Holds one forum post's detail (author, text, media paths, statistics, boolean flags and ids) and
 * makes it Parcelable so it can be handed between components. writeToParcel and the protected
 * Parcel constructor must walk all fifteen fields in the same order. The nested AuthorEntity and
 * StatisticEntity objects are written with their class name and read back using that type's class
 * loader. CREATOR hands unparceling to ForumDetailInfoCreator.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 论坛帖子详情类<br>
 */
public class ForumDetailInfo implements Parcelable {

    //帖子的类型
    public static final String COURSE_POSTS_TYPE = "image";
    public static final String WEB_VIEW_POSTS_TYPE = "text";
    public static final String VIDEO_POSTS_TYPE = "video";

    /**
     * These byte values widen to int, so they can be compared directly with the int Status field.
     * A freshly built object's Status is 0.
     */
    public static final byte EXCEPTION_STATUS = 0, NORMAL_STATUS = 1;

    private AuthorEntity Author;
    private int Id;
    private String Title;
    private String Content;
    private String PostTime;
    /**
     * Paths and ImagesId are kept by reference. The setters store the caller's list and the
     * getters return that same list, so changes made to it show through this object.
     */
    private List<String> Paths;
    private String VideoInfos;
    private StatisticEntity Statistic;
    private boolean IsFav;
    private boolean IsAgree;
    private boolean IsFromClient;
    private String MineType;
    private int Status;
    private int tabId;
    private List<Integer> ImagesId;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVideoInfos() {
        return VideoInfos;
    }

    public void setVideoInfos(String videoInfos) {
        VideoInfos = videoInfos;
    }

    public String getMineType() {
        return MineType;
    }

    public void setMineType(String mineType) {
        MineType = mineType;
    }

    public void setAuthor(AuthorEntity author) {
        Author = author;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public void setPaths(List<String> paths) {
        Paths = paths;
    }


    public void setStatistic(StatisticEntity statistic) {
        Statistic = statistic;
    }

    public void setIsFav(boolean isFav) {
        IsFav = isFav;
    }

    public void setIsAgree(boolean isAgree) {
        IsAgree = isAgree;
    }

    public void setIsFromClient(boolean isFromClient) {
        IsFromClient = isFromClient;
    }

    public AuthorEntity getAuthor() {
        return Author;
    }

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getPostTime() {
        return PostTime;
    }

    public List<String> getPaths() {
        return Paths;
    }

    public StatisticEntity getStatistic() {
        return Statistic;
    }

    public boolean getIsFav() {
        return IsFav;
    }

    public boolean getIsAgree() {
        return IsAgree;
    }

    public boolean getIsFromClient() {
        return IsFromClient;
    }

    public ForumDetailInfo() {
    }

    public List<Integer> getImagesId() {
        return ImagesId;
    }

    public void setImagesId(List<Integer> imagesId) {
        ImagesId = imagesId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fifteen values in a fixed order, and the constructor must read them in the same
     * order. After the first mismatch, every later read lands on the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested object's class name before its data. A null Author is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.Author, flags);
        dest.writeInt(this.Id);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeString(this.PostTime);
        // The string list is read back with createStringArrayList, which builds a new ArrayList,
        // or gives null where null was written.
        dest.writeStringList(this.Paths);
        dest.writeString(this.VideoInfos);
        dest.writeParcelable(this.Statistic, flags);
        dest.writeByte(this.IsFav ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsAgree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsFromClient ? (byte) 1 : (byte) 0);
        dest.writeString(this.MineType);
        dest.writeInt(this.Status);
        dest.writeInt(this.tabId);
        // writeList tags each Integer with its type so that readList can rebuild the values.
        dest.writeList(this.ImagesId);
    }

    public static final Parcelable.Creator<ForumDetailInfo> CREATOR = new ForumDetailInfoCreator();

    protected ForumDetailInfo(Parcel in) {
        // The class loader passed here is used to find the nested class named in the Parcel.
        this.Author = in.readParcelable(AuthorEntity.class.getClassLoader());
        this.Id = in.readInt();
        this.Title = in.readString();
        this.Content = in.readString();
        this.PostTime = in.readString();
        this.Paths = in.createStringArrayList();
        this.VideoInfos = in.readString();
        this.Statistic = in.readParcelable(StatisticEntity.class.getClassLoader());
        this.IsFav = in.readByte() != 0;
        this.IsAgree = in.readByte() != 0;
        this.IsFromClient = in.readByte() != 0;
        this.MineType = in.readString();
        this.Status = in.readInt();
        this.tabId = in.readInt();
        // A new list is created before readList appends into it, so ImagesId is never null after
        // unparceling, even though Paths can be.
        this.ImagesId = new ArrayList<>();
        in.readList(this.ImagesId, Integer.class.getClassLoader());
    }
}
