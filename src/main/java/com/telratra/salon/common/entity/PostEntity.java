/*
 * Holds one post's own content (id, title, summary, post time, an extension string, an int of
 * status bits and image URLs) plus a few client-side fields, and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and the framework rebuilds instances through CREATOR. PostsEntity wraps one of these
 * together with an author part and a statistic part.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The four FLAG constants are distinct single bits (1, 2, 4, 8), so several can be combined into
 * one int with | and each tested with &; for example, 5 holds FIRE_FLAG and TOP_FLAG. The EXT_TYPE
 * strings are MIME-style values, and PostsEntity.catePostsEntity stores HTML_EXT_TYPE in Extension
 * for posts the user writes.
 */
public class PostEntity implements Parcelable {

    /**
     * 帖子特殊状态挂载类别_火贴
     */
    public static final int FIRE_FLAG = 0x1;
    /**
     * 帖子特殊状态挂载类别_大拇哥
     */
    public static final int BRAVO_FLAG = 0x1 << 1;
    /**
     * 帖子特殊状态挂载类别_置顶
     */
    public static final int TOP_FLAG = 0x1 << 2;
    /**
     * 帖子特殊状态挂载类别_专家推荐
     */
    public static final int DOCTOR_RECOMMEND_FLAG = 0x1 << 3;

    /**
     * 扩展状态码对应的MIME类型（字符串）_html文档
     */
    public static final String HTML_EXT_TYPE = "text/html";

    /**
     * 扩展状态码对应的MIME类型（字符串）_视频
     */
    public static final String VIDEO_EXT_TYPE = "video";

    /**
     * 扩展状态码对应的MIME类型（字符串）_jpeg图片
     */
    public static final String JPEG_EXT_TYPE = "image/jpeg";

    private int Id;
    private String Title;
    private String Summary;
    private String PostTime;
    private String Extension;
    /**
     * Stored and parcelled as a plain int; this class itself never tests its bits.
     */
    private int ExtendedStatus;
    /**
     * Kept as the list reference that was passed in. PostsEntity.create fills it by splitting one
     * ';'-separated string.
     */
    private List<String> ImageUrls;
    /**
     * IsAgreed, TopicId and IsFromClient are set only through the constructor or setters and are
     * not part of the parcel, so a PostEntity rebuilt from a Parcel has them as false, 0 and
     * false.
     */
    private boolean IsAgreed;
    private int TopicId;//所属标签Id
    private boolean IsFromClient;//是否来源于用户自己生成

    public boolean getIsAgreed() {
        return IsAgreed;
    }

    public void setIsAgreed(boolean isAgreed) {
        IsAgreed = isAgreed;
    }


    public boolean getIsFromClient() {
        return IsFromClient;
    }

    public void setIsFromClient(boolean isFromClient) {
        IsFromClient = isFromClient;
    }



    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    /**
     * Takes every parcelled field plus IsAgreed; TopicId and IsFromClient stay at 0 and false
     * until their setters are called.
     */
    public PostEntity(int Id,
                      String Title,
                      String Summary,
                      String PostTime,
                      String Extension,
                      int ExtendedStatus,
                      List<String> ImageUrls,
                      boolean IsAgreed) {
        this.Id = Id;
        this.Title = Title;
        this.Summary = Summary;
        this.PostTime = PostTime;
        this.Extension = Extension;
        this.ExtendedStatus = ExtendedStatus;
        this.ImageUrls = ImageUrls;
        this.IsAgreed = IsAgreed;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public void setPostTime(String PostTime) {
        this.PostTime = PostTime;
    }

    public void setExtension(String Extension) {
        this.Extension = Extension;
    }

    public void setExtendedStatus(int ExtendedStatus) {
        this.ExtendedStatus = ExtendedStatus;
    }

    public void setImageUrls(List<String> ImageUrls) {
        this.ImageUrls = ImageUrls;
    }


    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getSummary() {
        return Summary;
    }

    public String getPostTime() {
        return PostTime;
    }

    public String getExtension() {
        return Extension;
    }

    public int getExtendedStatus() {
        return ExtendedStatus;
    }

    public List<String> getImageUrls() {
        return ImageUrls;
    }


    /**
     * Lists only the seven parcelled fields and leaves out IsAgreed, TopicId and IsFromClient.
     */
    @Override
    public String toString() {
        return "PostEntity{" +
                "Id=" + Id +
                ", Title='" + Title + '\'' +
                ", Summary='" + Summary + '\'' +
                ", PostTime='" + PostTime + '\'' +
                ", Extension='" + Extension + '\'' +
                ", ExtendedStatus=" + ExtendedStatus +
                ", ImageUrls=" + ImageUrls +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ints and strings in a fixed order that the Parcel constructor reads back one by
        // one. The stream has no field names, so changing the order here without the same change
        // there shifts every later read.
        dest.writeInt(this.Id);
        dest.writeString(this.Title);
        dest.writeString(this.Summary);
        dest.writeString(this.PostTime);
        dest.writeString(this.Extension);
        dest.writeInt(this.ExtendedStatus);
        // writeStringList accepts null, and createStringArrayList then returns null, so a missing
        // list survives the round trip as null.
        dest.writeStringList(this.ImageUrls);
    }

    /**
     * An empty post that PostsEntity.setPostId and catePostsEntity fill through setters.
     */
    public PostEntity() {
    }

    /**
     * Reads in exactly the order that writeToParcel wrote.
     */
    protected PostEntity(Parcel in) {
        this.Id = in.readInt();
        this.Title = in.readString();
        this.Summary = in.readString();
        this.PostTime = in.readString();
        this.Extension = in.readString();
        this.ExtendedStatus = in.readInt();
        this.ImageUrls = in.createStringArrayList();
    }

    /**
     * The framework calls createFromParcel to rebuild a post and newArray to size typed arrays of
     * them.
     */
    public static final Creator<PostEntity> CREATOR = new Creator<PostEntity>() {
        @Override
        public PostEntity createFromParcel(Parcel source) {
            return new PostEntity(source);
        }

        @Override
        public PostEntity[] newArray(int size) {
            return new PostEntity[size];
        }
    };
}
