/*
 * Holds one GROUP row (nullable id, title, parentId and sort) and can travel between Android
 * components as a Parcelable. GroupDao builds it through the four-argument constructor in column
 * order. writeToParcel and the Parcel constructor flatten and restore the same four fields, and
 * CREATOR is the hook Android uses to call that constructor.
 */
package com.telratra.salon.common.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table GROUP: board (tab) groups; parentId 9 marks the home courses boards.
 */
public class Group implements Parcelable {

    private Long id;
    private String title;
    private Long parentId;
    private Long sort;

    public Group(Long id, String title, Long parentId, Long sort) {
        this.id = id;
        this.title = title;
        this.parentId = parentId;
        this.sort = sort;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by Group(Parcel).
        dest.writeValue(this.id);
        // writeString accepts a null title, and writeValue tags each Long so that a null survives
        // the round trip.
        dest.writeString(this.title);
        dest.writeValue(this.parentId);
        dest.writeValue(this.sort);
    }

    /**
     * readValue returns an Object that is cast to Long; a value written as null comes back as
     * null.
     */
    protected Group(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.parentId = (Long) in.readValue(Long.class.getClassLoader());
        this.sort = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to recreate Group instances from a Parcel.
     * newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

}
