package com.telratra.salon.common.entity;

/**
 * One chapter of a video course (from VideoInfos): id, title, uri, play time in seconds as text,
 * cover icon, and position (1 for the chapter playing, else 0).
 */
public class VideoListEntity {

    private int id;
    private String title;
    private String uri;
    private String time;
    private String icon;
    private int position;

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
