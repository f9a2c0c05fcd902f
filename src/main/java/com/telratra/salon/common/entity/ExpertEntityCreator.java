/*
 * Package-private creator used by ExpertEntity.CREATOR. It rebuilds an expert from a Parcel
 * through the protected constructor, and newArray returns an array of null slots.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：创建专家对象<br/>
 */
final class ExpertEntityCreator implements Parcelable.Creator<ExpertEntity> {
    @Override
    public ExpertEntity createFromParcel(Parcel source) {
        return new ExpertEntity(source);
    }

    @Override
    public ExpertEntity[] newArray(int size) {
        return new ExpertEntity[size];
    }
}
