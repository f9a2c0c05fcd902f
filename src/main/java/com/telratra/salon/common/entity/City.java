/*
 * Holds a picked province, city and district and sends them through a Parcel. writeToParcel and
 * the Parcel constructor must use the same field order, and CREATOR rebuilds instances from that
 * order.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place: province, city and district.
 */
public class City implements Parcelable {

    private String province;
    private String city;
    private String district;

    public City() {
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order province, city, district must match the reads in City(Parcel); changing one side
        // alone would put values into the wrong fields.
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
    }

    protected City(Parcel in) {
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
    }

    /**
     * Android uses this to rebuild a City, and arrays of them, from a Parcel, through the Parcel
     * constructor.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

}
