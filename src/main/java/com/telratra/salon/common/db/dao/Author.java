/*
 * Holds one AUTHOR row: a nullable Long id and three nullable strings. AuthorDao builds it with
 * the all-fields constructor in column order and writes an inserted row's id back through setId;
 * with no no-argument constructor, each instance is created with all four values given.
 */
package com.telratra.salon.common.db.dao;

/**
 * Entity mapped to table AUTHOR: post authors, the to-one target of Post.authorId.
 */
public class Author {

    private Long id;
    private String name;
    private String iconUrl;
    private String hospital;

    public Author(Long id, String name, String iconUrl, String hospital) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.hospital = hospital;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

}
