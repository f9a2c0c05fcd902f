/*
 * Holds one FILES row as a nullable id and path pair; FilesDao builds it from a cursor and writes
 * the id back after an insert.
 */
package com.telratra.salon.common.db.dao;

/**
 * Entity mapped to table FILES: file records.
 */
public class Files {

    private Long id;
    private String path;

    public Files(Long id, String path) {
        this.id = id;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
