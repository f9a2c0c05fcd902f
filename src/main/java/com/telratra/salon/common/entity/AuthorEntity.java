/*
 * Holds an author's id, name, icon URL and hospital, with a toString for logging. The object is
 * Parcelable: writeToParcel writes id, name, icon URL, hospital, and the Parcel constructor reads
 * them back in that order.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorEntity implements Parcelable {
	private int Id;
	private String Name;
	private String IconUrl, WhichHospital;

	/**
	 * The icon parameter shares the field's name, so this.IconUrl is needed to assign the field
	 * rather than the parameter.
	 */
	public AuthorEntity(int id, String name, String IconUrl, String whichHospital) {
		Id = id;
		this.Name = name;
		this.IconUrl = IconUrl;
		this.WhichHospital = whichHospital;
	}

	public void setId(int Id) {
		this.Id = Id;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public void setIconUrl(String IconUrl) {
		this.IconUrl = IconUrl;
	}

	public void setWhichHospital(String WhichHospital) {
		this.WhichHospital = WhichHospital;
	}

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public String getWhichHospital() {
		return WhichHospital;
	}

	/**
	 * Wraps the string fields in single quotes. A null field prints as 'null', and an empty one as
	 * two quotes with nothing between.
	 */
	@Override
	public String toString() {
		return "AuthorEntity{" +
				"Id=" + Id +
				", Name='" + Name + '\'' +
				", IconUrl='" + IconUrl + '\'' +
				", WhichHospital='" + WhichHospital + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.Id);
		dest.writeString(this.Name);
		dest.writeString(this.IconUrl);
		dest.writeString(this.WhichHospital);
	}

	/**
	 * Leaves Id at 0 and all strings null.
	 */
	public AuthorEntity() {
	}

	/**
	 * Must mirror the write order. A mismatch would shift every later string into the wrong field.
	 */
	protected AuthorEntity(Parcel in) {
		this.Id = in.readInt();
		this.Name = in.readString();
		this.IconUrl = in.readString();
		this.WhichHospital = in.readString();
	}

	public static final Parcelable.Creator<AuthorEntity> CREATOR = new Parcelable.Creator<AuthorEntity>() {
		@Override
		public AuthorEntity createFromParcel(Parcel source) {
			return new AuthorEntity(source);
		}

		@Override
		public AuthorEntity[] newArray(int size) {
			return new AuthorEntity[size];
		}
	};
}
