/*
 * Package-private Parcelable.Creator behind ForumDetailInfo.CREATOR. createFromParcel calls the
 * protected Parcel constructor, and newArray returns a typed array of null slots.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能: 论坛帖子的Creator帮助类<br>
 */
final class ForumDetailInfoCreator implements Parcelable.Creator<ForumDetailInfo> {

    @Override
    public ForumDetailInfo createFromParcel(Parcel source) {
        return new ForumDetailInfo(source);
    }

    @Override
    public ForumDetailInfo[] newArray(int size) {
        return new ForumDetailInfo[size];
    }
}
