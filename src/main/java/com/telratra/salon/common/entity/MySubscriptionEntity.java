package com.telratra.salon.common.entity;

/**
 * One of my subscribed tags, read by Gson: {Id:int, Name, Icon (relative path), Amount:int
 * (posts under the tag), IsSubscribe:bool}.
 */
public class MySubscriptionEntity {

    private int Id;
    private String Name;
    private String Icon;
    private int Amount;
    private boolean IsSubscribe;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getIcon() {
        return Icon;
    }

    public int getAmount() {
        return Amount;
    }

    public boolean getIsSubscribe() {
        return IsSubscribe;
    }
}
