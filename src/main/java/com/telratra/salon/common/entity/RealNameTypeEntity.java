package com.telratra.salon.common.entity;

/**
 * An identity-document type of the verification form: {Id:int, Name}.
 */
public class RealNameTypeEntity {

    private Integer Id;
    private String Name;

    public Integer getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
