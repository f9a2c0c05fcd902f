/*
 * Holds one appointment slot: begin and end time strings, a date string, a time id, and an
 * IsAdvice flag. The object is Parcelable, so writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预约时间
 */
public class AppointmentEntity implements Parcelable {
	private String BeginTime;
	private String EndTime;
	private String Date;
	private int TimeId;
	/**
	 * Exposed through isAdvice and setAdvice rather than getter names matching the field name.
	 */
	private boolean IsAdvice;

	public boolean isAdvice() {
		return IsAdvice;
	}

	public void setAdvice(boolean advice) {
		IsAdvice = advice;
	}

	public int getTimeId() {
		return TimeId;
	}

	public void setTimeId(int timeId) {
		TimeId = timeId;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	/**
	 * A new instance has null strings, TimeId 0 and IsAdvice false until the setters are called.
	 */
	public AppointmentEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.BeginTime);
		dest.writeString(this.EndTime);
		dest.writeString(this.Date);
		dest.writeInt(this.TimeId);
		// The flag is stored as a byte, 1 for true and 0 for false. The constructor reads any
		// nonzero byte as true.
		dest.writeByte(IsAdvice ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads in write order: three strings, an int, then the flag byte.
	 */
	protected AppointmentEntity(Parcel in) {
		this.BeginTime = in.readString();
		this.EndTime = in.readString();
		this.Date = in.readString();
		this.TimeId = in.readInt();
		this.IsAdvice = in.readByte() != 0;
	}

	public static final Parcelable.Creator<AppointmentEntity> CREATOR = new Parcelable.Creator<AppointmentEntity>() {
		@Override
		public AppointmentEntity createFromParcel(Parcel source) {
			return new AppointmentEntity(source);
		}

		@Override
		public AppointmentEntity[] newArray(int size) {
			return new AppointmentEntity[size];
		}
	};
}
