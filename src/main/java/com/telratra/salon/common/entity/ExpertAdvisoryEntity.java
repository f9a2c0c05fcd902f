/*
 * Holds one expert consultation record as plain fields with getters and setters, and flattens it
 * into an Android Parcel so it can be passed between components. writeToParcel and the protected
 * Parcel constructor form a pair that must stay in exact step: eighteen values, in the same order
 * and with matching types, with the two booleans carried as single bytes. The static CREATOR hands
 * unparceling to ExpertAdvisoryEntityCreator, which calls that constructor. The class also
 * declares named int status codes that sit alongside the int Status field.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertAdvisoryEntity implements Parcelable {

    /**
     * Each code from 1 to 512 is a distinct power of two, so several can be OR-ed into one int and
     * tested with a mask. For example, Paid | Checked = 2 | 4 = 6, and (6 & Checked) != 0 holds.
     */
    public static final int Normal = 1; //正常
    public static final int Paid = 2; //支付
    public static final int Checked = 4; //通过审核
    public static final int Rejected = 8; //拒绝
    public static final int Serviced = 16; //提供服务中
    public static final int Finished = 32; //服务结束
    public static final int Refunded = 64; //退款
    public static final int Appraised = 128; //评论
    public static final int Complained = 256; //投诉
    public static final int Deleted = 512; //删除
    /**
     * Draft is 5, which is not a power of two. Its bits equal Normal | Checked (1 | 4), so a mask
     * test such as (status & Checked) != 0 also holds for Draft. Compare with == where Draft must
     * be told apart.
     */
    public static final int Draft = 5; //草稿

    private int AdviceId;
    private int PostId;
    private String Title; //服务名称
    private String CreatedTime;
    /**
     * Status is a plain int with no check on set. Any value, including combinations of the codes
     * above, is stored and parcelled as it is.
     */
    private int Status;

    private String BeginTime;
    private String Date;
    private String EndDate;

    private int ExpertId;
    private String Summary;
    private String iconUrl;
    private int TimeId;
    private boolean isComplained = false;
    private boolean isRefunded = false;
    private int TotalSeconds;
    private String AdviceName;//咨询名称
    private String ExpertName;//专家名称
    private int UserId;//咨询人的用户id

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getAdviceName() {
        return AdviceName;
    }

    public void setAdviceName(String adviceName) {
        AdviceName = adviceName;
    }

    public String getExpertName() {
        return ExpertName;
    }

    public void setExpertName(String expertName) {
        ExpertName = expertName;
    }

    public int getTotalSeconds() {
        return TotalSeconds;
    }

    public void setTotalSeconds(int totalSeconds) {
        TotalSeconds = totalSeconds;
    }

    public boolean getIsComplained() {
        return isComplained;
    }

    public boolean getIsRefunded() {
        return isRefunded;
    }

    public void setIsRefunded(boolean isRefunded) {
        this.isRefunded = isRefunded;
    }

    public void setIsComplained(boolean isComplained) {
        this.isComplained = isComplained;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getAdviceId() {
        return AdviceId;
    }

    public void setAdviceId(int adviceId) {
        AdviceId = adviceId;
    }

    public int getPostId() {
        return PostId;
    }

    public void setPostId(int postId) {
        PostId = postId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public int getExpertId() {
        return ExpertId;
    }

    public void setExpertId(int expertId) {
        ExpertId = expertId;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public int getTimeId() {
        return TimeId;
    }

    public void setTimeId(int timeId) {
        TimeId = timeId;
    }

    /**
     * Builds a debug string of field names and values. String fields are wrapped in quotes, and a
     * null one prints as 'null' inside them.
     */
    @Override
    public String toString() {
        return "{" +
                "AdviceId=" + AdviceId +
                ", PostId=" + PostId +
                ", Title='" + Title + '\'' +
                ", CreatedTime='" + CreatedTime + '\'' +
                ", Status=" + Status +
                ", BeginTime='" + BeginTime + '\'' +
                ", Date='" + Date + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", ExpertId=" + ExpertId +
                ", Summary='" + Summary + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", TimeId=" + TimeId +
                ", isComplained=" + isComplained +
                ", isRefunded=" + isRefunded +
                ", TotalSeconds=" + TotalSeconds +
                ", AdviceName='" + AdviceName + '\'' +
                ", ExpertName='" + ExpertName + '\'' +
                '}';
    }

    /**
     * Returns 0 because none of the parcelled values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back. Adding, removing
     * or reordering a line here without the same change there shifts every later read onto the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.AdviceId);
        dest.writeInt(this.PostId);
        dest.writeString(this.Title);
        dest.writeString(this.CreatedTime);
        dest.writeInt(this.Status);
        dest.writeString(this.BeginTime);
        dest.writeString(this.Date);
        dest.writeString(this.EndDate);
        dest.writeInt(this.ExpertId);
        dest.writeString(this.Summary);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.TimeId);
        // Each boolean goes out as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isComplained ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRefunded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.TotalSeconds);
        // ExpertName is written before AdviceName, the reverse of their declaration order. The
        // constructor reads them in this same order, and the two must stay matched.
        dest.writeString(this.ExpertName);
        dest.writeString(this.AdviceName);
        dest.writeInt(this.UserId);
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel. The
     * work is delegated to the package-private creator class.
     */
    public static final Parcelable.Creator<ExpertAdvisoryEntity> CREATOR = new ExpertAdvisoryEntityCreator();
    /**
     * Leaves every field at its Java default (0, null or false) until the setters fill it.
     */
    public ExpertAdvisoryEntity() {
    }

    /**
     * Reads the eighteen values back in exactly the order writeToParcel wrote them. It is
     * protected, so the creator class in the same package can call it.
     */
    protected ExpertAdvisoryEntity(Parcel in) {
        this.AdviceId = in.readInt();
        this.PostId = in.readInt();
        this.Title = in.readString();
        this.CreatedTime = in.readString();
        this.Status = in.readInt();
        this.BeginTime = in.readString();
        this.Date = in.readString();
        this.EndDate = in.readString();
        this.ExpertId = in.readInt();
        this.Summary = in.readString();
        this.iconUrl = in.readString();
        this.TimeId = in.readInt();
        this.isComplained = in.readByte() != 0;
        this.isRefunded = in.readByte() != 0;
        this.TotalSeconds = in.readInt();
        this.ExpertName = in.readString();
        this.AdviceName = in.readString();
        this.UserId = in.readInt();
    }

}
