package com.telratra.salon.common.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One emoji of the picker: its text, its code written as "0x" plus hex digits, and the drawable
 * drawn for it in text (0 when the emoji data file gives none).
 */
public class EmojiIcon implements Parcelable {

    private int icon;
    private String emoji;
    private String value;

    private EmojiIcon() {
    }

    public static EmojiIcon fromCodePoint(int codePoint) {
        EmojiIcon emoji = new EmojiIcon();
        emoji.emoji = newString(codePoint);
        emoji.value = "0x" + Integer.toHexString(codePoint);
        return emoji;
    }

    public static EmojiIcon fromChar(char ch) {
        return fromCodePoint(ch);
    }

    /**
     * An emoji from the data file read by XmlResParser, with the drawable shown for it.
     */
    static EmojiIcon fromResource(int codePoint, int icon) {
        EmojiIcon emoji = fromCodePoint(codePoint);
        emoji.icon = icon;
        return emoji;
    }

    public static String newString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

    public String getEmoji() {
        return emoji;
    }

    public String getValue() {
        return value;
    }

    int getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.icon);
        dest.writeString(this.emoji);
        dest.writeString(this.value);
    }

    protected EmojiIcon(Parcel in) {
        this.icon = in.readInt();
        this.emoji = in.readString();
        this.value = in.readString();
    }

    public static final Creator<EmojiIcon> CREATOR = new Creator<EmojiIcon>() {
        @Override
        public EmojiIcon createFromParcel(Parcel source) {
            return new EmojiIcon(source);
        }

        @Override
        public EmojiIcon[] newArray(int size) {
            return new EmojiIcon[size];
        }
    };
}
