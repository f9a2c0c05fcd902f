package com.telratra.salon.common.entity;

/**
 * A subscribable tag, read by Gson: {Id:int, Name, Icon (relative path), IsSubscribe:bool}.
 * IsChoose is set on the client when the tag is picked.
 */
public class AddSubscriptionEntity {

    private int Id;
    private String Name;
    private String Icon;
    private boolean IsSubscribe;
    private boolean IsChoose;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getIcon() {
        return Icon;
    }

    public boolean getIsSubscribe() {
        return IsSubscribe;
    }

    public boolean getIsChoose() {
        return IsChoose;
    }

    public void setIsSubscribe(boolean IsSubscribe) {
        this.IsSubscribe = IsSubscribe;
    }

    public void setIsChoose(boolean IsChoose) {
        this.IsChoose = IsChoose;
    }
}
