/*
 * Holds one ad: its image URL, target, extension data, a type code and a location code. The
 * constants name the values that Type and Location take. The object is Parcelable, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and Android
 * rebuilds instances through CREATOR.
 */
package com.telratra.salon.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AdEntity implements Parcelable {
	/**
	 * Values for Type: 1 for a post ad and 2 for the other ad type.
	 */
	public static final int POSTS_AD_TYPE = 1;
	public static final int TENTETIVE_AD_TYPE = 2;

	/**
	 * Values for Location. BOTH_AD_LOCATION (3) marks an ad shown in both the home and forum
	 * slots.
	 */
	public static final int HOME_AD_LOCATION = 1;
	public static final int FORUM_AD_LOCATION = 2;
	public static final int BOTH_AD_LOCATION = 3;

	private int Id;
	private String ImageUrl;
	private String Target;
	private String Extension;//跳转的数据
	private int Type;   // 1推荐文章   2体验课
	private int Location; //广告位 1首页  2论坛  3都有

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getExtension() {
		return Extension;
	}

	public void setExtension(String extension) {
		Extension = extension;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getLocation() {
		return Location;
	}

	public void setLocation(int location) {
		Location = location;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is Id, ImageUrl, Target, Extension, Type, Location. The Parcel constructor reads in
		// the same order.
		dest.writeInt(this.Id);
		dest.writeString(this.ImageUrl);
		dest.writeString(this.Target);
		dest.writeString(this.Extension);
		dest.writeInt(Type);
		dest.writeInt(Location);
	}

	public AdEntity() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. A new field must be added at
	 * the same position in both methods, or every later value is read from the wrong slot.
	 */
	protected AdEntity(Parcel in) {
		this.Id = in.readInt();
		this.ImageUrl = in.readString();
		this.Target = in.readString();
		this.Extension = in.readString();
		Type = in.readInt();
		Location = in.readInt();
	}

	/**
	 * Android calls createFromParcel to rebuild a parceled AdEntity, and newArray when it needs an
	 * array of them.
	 */
	public static final Parcelable.Creator<AdEntity> CREATOR = new Parcelable.Creator<AdEntity>() {
		@Override
		public AdEntity createFromParcel(Parcel source) {
			return new AdEntity(source);
		}

		@Override
		public AdEntity[] newArray(int size) {
			return new AdEntity[size];
		}
	};
}
