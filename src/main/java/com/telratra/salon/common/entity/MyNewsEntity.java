package com.telratra.salon.common.entity;

/**
 * A conversation row of the news list: {Name, ImageUrl, Content, Time, NewNumber:int (unread)}.
 */
public class MyNewsEntity {

    private String Name;
    private String ImageUrl;
    private String Content;
    private String Time;
    private int NewNumber;

    public String getName() {
        return Name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getContent() {
        return Content;
    }

    public String getTime() {
        return Time;
    }

    public int getNewNumber() {
        return NewNumber;
    }
}
