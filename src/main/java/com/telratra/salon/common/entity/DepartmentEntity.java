package com.telratra.salon.common.entity;

/**
 * A department of the profile picker, read by Gson: {Id:int, Department}.
 */
public class DepartmentEntity {

    private Integer Id;
    private String Department;

    public Integer getId() {
        return Id;
    }

    public String getDepartment() {
        return Department;
    }
}
