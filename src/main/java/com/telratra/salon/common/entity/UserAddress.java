/*
 * Holds my postal address as three strings: phone, area and street. The field names follow the
 * capitalised keys of the address data.
 */
package com.telratra.salon.common.entity;

/**
 * My postal address: phone, area (province city district) and street.
 */
public class UserAddress {

    private String Phone;
    /**
     * One string holding province, city and district together.
     */
    private String Area;
    private String StreetNumber;

    public String getPhone() {
        return Phone;
    }

    public String getArea() {
        return Area;
    }

    public String getStreetNumber() {
        return StreetNumber;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setArea(String Area) {
        this.Area = Area;
    }

    public void setStreetNumber(String StreetNumber) {
        this.StreetNumber = StreetNumber;
    }
}
