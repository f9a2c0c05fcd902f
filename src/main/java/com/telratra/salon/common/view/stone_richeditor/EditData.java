/*
 * Holds one block of the rich editor, either text or a photo with its position, and moves it
 * between components as a Parcelable. Only Content, Type and Order go into a Parcel, and
 * writeToParcel and the Parcel constructor must use the same order.
 */
package com.telratra.salon.common.view.stone_richeditor;

import android.os.Parcel;
import android.os.Parcelable;

public class EditData implements Parcelable {
	
	/**
	 * Values for Type; PublishAdapter shows a text field for CONTENT_TYPE and an image for
	 * PHOTO_TYPE, and leaves a row untouched for any other value.
	 */
	public static final int CONTENT_TYPE = 1;
	public static final int PHOTO_TYPE = 2;

	private String Content;
    private int Type;
    private int Order;
    // Client-side only, not parceled: the block's key in the editor's idList, and the local file
    // of a photo block.
    private String key;
    private String rawPath;
    
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRawPath() {
        return rawPath;
    }

    public EditData() {
    }


	@Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public static final Creator<EditData> CREATOR = new Creator<EditData>() {
        @Override
        public EditData createFromParcel(Parcel source) {
            return new EditData(source);
        }

        @Override
        public EditData[] newArray(int size) {
            return new EditData[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out key and rawPath, as the Parcel does.
        return "{" +
                "Content='" + Content + '\'' +
                ", Type=" + Type +
                ", Order=" + Order +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is String, int, int, and the constructor below reads it back the same way.
        dest.writeString(this.Content);
        dest.writeInt(this.Type);
        dest.writeInt(this.Order);
    }


    protected EditData(Parcel in) {
        // key and rawPath are not read here, so they are null on a block rebuilt from a Parcel.
        this.Content = in.readString();
        this.Type = in.readInt();
        this.Order = in.readInt();
    }
}
