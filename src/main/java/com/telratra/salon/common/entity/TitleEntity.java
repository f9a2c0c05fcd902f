package com.telratra.salon.common.entity;

/**
 * A job title of the profile picker; MyInfoRequest fills it from the {"<id>":"<title>"} map.
 */
public class TitleEntity {

    private Integer Id;
    private String Title;

    public Integer getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
