/*
 * Holds one CONTACT row as a nullable Long id, nullable name, icon URL and hospital strings, and a
 * boxed Short type. It offers a no-argument constructor for filling values one by one and an
 * all-fields constructor taking them in declaration order.
 */
package com.telratra.salon.common.db.dao;

/**
 * Entity mapped to table CONTACT: contacts: type 1 expert, 2 followed user, 4 blacklisted.
 */
public class Contact {

    private Long id;
    private String name;
    private String iconUrl;
    /**
     * Boxed Short, so an unset type is null rather than 0, and unboxing it without a null check
     * throws.
     */
    private Short type;
    private String hospital;

    public Contact() {
    }

    public Contact(Long id, String name, String iconUrl, Short type, String hospital) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.type = type;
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

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

}
