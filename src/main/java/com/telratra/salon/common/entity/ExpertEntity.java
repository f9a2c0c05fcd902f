/*
 * Holds an expert's profile for a service as plain fields with getters and setters, and makes it
 * Parcelable. writeToParcel and the protected Parcel constructor must cover the same fields in the
 * same order with the same types. CREATOR routes unparceling through ExpertEntityCreator to that
 * constructor. Gender is stored as an int, while the gender codes are declared as bytes.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：服务界面中的专家信息对象
 */
public class ExpertEntity implements Parcelable {

    /**
     * These byte constants widen to int when passed to setGender or compared with getGender. A
     * newly built object has Gender 0, the same value as UNKNOWN.
     */
    public static final byte UNKNOWN = 0, MALE = 1, FEMALE = 2;

    private int UserId;
    private int Cost;
    private String UserName;
    private String Hospital; //医院
    private String Department;
    private String Political;//政治面貌
    private String Title;//职称
    private int Gender;
    private String IconUrl;
    private String Description;
    /**
     * The accessors for this field are isFullSchedule and setFullSchedule, without the field's Is
     * prefix. Its value is parcelled as one byte.
     */
    private boolean IsFullSchedule;

    public String getHospital() {
        return Hospital;
    }

    public void setHospital(String hospital) {
        Hospital = hospital;
    }

    public boolean isFullSchedule() {
        return IsFullSchedule;
    }

    public void setFullSchedule(boolean fullSchedule) {
        IsFullSchedule = fullSchedule;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getCost() {
        return Cost;
    }

    public void setCost(int cost) {
        Cost = cost;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getPolitical() {
        return Political;
    }

    public void setPolitical(String political) {
        Political = political;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Builds a debug string of every field. String fields are quoted, and a null one prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "{" +
                "UserId=" + UserId +
                ", Cost=" + Cost +
                ", UserName='" + UserName + '\'' +
                ", Hospital='" + Hospital + '\'' +
                ", Department='" + Department + '\'' +
                ", Political='" + Political + '\'' +
                ", Title='" + Title + '\'' +
                ", Gender=" + Gender +
                ", IconUrl='" + IconUrl + '\'' +
                ", Description='" + Description + '\'' +
                ", IsFullSchedule=" + IsFullSchedule +
                '}';
    }

    /**
     * Leaves every field at its Java default (0, null or false) until the setters fill it.
     */
    public ExpertEntity() {
    }

    /**
     * Returns 0 because no file descriptor is among the parcelled values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor. Changing one side without
     * the other makes every following read pick up the wrong value or type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.UserId);
        dest.writeInt(this.Cost);
        dest.writeString(this.UserName);
        dest.writeString(this.Hospital);
        dest.writeString(this.Department);
        dest.writeString(this.Political);
        dest.writeString(this.Title);
        dest.writeInt(this.Gender);
        dest.writeString(this.IconUrl);
        dest.writeString(this.Description);
        // Writes true as 1 and false as 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.IsFullSchedule ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this public static field by name when unparceling. The actual construction
     * happens in ExpertEntityCreator.
     */
    public static final Parcelable.Creator<ExpertEntity> CREATOR = new ExpertEntityCreator();

    /**
     * Mirror of writeToParcel: eleven values read in write order. A string written as null reads back
     * as null.
     */
    protected ExpertEntity(Parcel in) {
        this.UserId = in.readInt();
        this.Cost = in.readInt();
        this.UserName = in.readString();
        this.Hospital = in.readString();
        this.Department = in.readString();
        this.Political = in.readString();
        this.Title = in.readString();
        this.Gender = in.readInt();
        this.IconUrl = in.readString();
        this.Description = in.readString();
        this.IsFullSchedule = in.readByte() != 0;
    }
}
