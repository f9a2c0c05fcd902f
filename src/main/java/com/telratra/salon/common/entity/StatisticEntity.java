/*
 * Holds a post's four counters (agrees, views, replies and favorites) and parcels them as four
 * ints. The four-argument constructor, writeToParcel and the Parcel constructor all use the order
 * Agree, View, Reply, Favorite. PostsEntity.create passes support, view, reply and favorite counts
 * in that same order.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticEntity implements Parcelable {
    private int Agree;
    private int View;
    private int Reply;
    private int Favorite;


    public void setAgree(int Agree) {
        this.Agree = Agree;
    }

    public void setView(int View) {
        this.View = View;
    }

    public void setReply(int Reply) {
        this.Reply = Reply;
    }

    public void setFavorite(int Favorite) {
        this.Favorite = Favorite;
    }

    public int getAgree() {
        return Agree;
    }

    public int getView() {
        return View;
    }

    public int getReply() {
        return Reply;
    }

    public int getFavorite() {
        return Favorite;
    }

    /**
     * Swapping two int arguments compiles without any warning, so callers must keep the Agree,
     * View, Reply, Favorite order.
     */
    public StatisticEntity(int Agree,
                           int View,
                           int Reply,
                           int Favorite) {
        this.Agree = Agree;
        this.View = View;
        this.Reply = Reply;
        this.Favorite = Favorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor exactly, because the stream carries
        // no field names.
        dest.writeInt(this.Agree);
        dest.writeInt(this.View);
        dest.writeInt(this.Reply);
        dest.writeInt(this.Favorite);
    }

    /**
     * All counters start at 0, which catePostsEntity also sets explicitly.
     */
    public StatisticEntity() {
    }

    protected StatisticEntity(Parcel in) {
        this.Agree = in.readInt();
        this.View = in.readInt();
        this.Reply = in.readInt();
        this.Favorite = in.readInt();
    }

    public static final Creator<StatisticEntity> CREATOR = new Creator<StatisticEntity>() {
        @Override
        public StatisticEntity createFromParcel(Parcel source) {
            return new StatisticEntity(source);
        }

        @Override
        public StatisticEntity[] newArray(int size) {
            return new StatisticEntity[size];
        }
    };
}
