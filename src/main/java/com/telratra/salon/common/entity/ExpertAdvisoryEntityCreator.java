/*
 * Package-private Parcelable.Creator behind ExpertAdvisoryEntity.CREATOR. createFromParcel
 * rebuilds an entity through its protected Parcel constructor, and newArray allocates a typed
 * array whose slots are all null.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ExpertAdvisoryEntityCreator implements Parcelable.Creator<ExpertAdvisoryEntity> {
    @Override
    public ExpertAdvisoryEntity createFromParcel(Parcel source) {
        return new ExpertAdvisoryEntity(source);
    }

    @Override
    public ExpertAdvisoryEntity[] newArray(int size) {
        return new ExpertAdvisoryEntity[size];
    }
}
