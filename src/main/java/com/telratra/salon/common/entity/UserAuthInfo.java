/*
 * Holds my verification form and its review state as plain fields, with one getter and one setter
 * each. The document type is kept as an id and a display name side by side, and the failure cause
 * matters only when the status shows a failure.
 */
package com.telratra.salon.common.entity;

/**
 * My real-name / practising verification: phone, name, document type, practice number and
 * photo, the reason of a failure and AuthenticationStatus (2 reviewing, 3 failed, 4 verified).
 */
public class UserAuthInfo {

    private String Phone;
    private String Name;
    /**
     * Kept as text together with CardTypeName; the two are set separately, so a caller must update
     * both to keep them matching.
     */
    private String CardTypeId;
    private String CardTypeName;
    private String PracticeNo;
    private String PracticeImagePath;
    private String Auth_failcause;
    /**
     * A primitive int, so it reads 0 until a value is set, which is none of the listed states.
     */
    private int AuthenticationStatus;

    public String getPhone() {
        return Phone;
    }

    public String getName() {
        return Name;
    }

    public String getCardTypeId() {
        return CardTypeId;
    }

    public String getCardTypeName() {
        return CardTypeName;
    }

    public String getPracticeNo() {
        return PracticeNo;
    }

    public String getPracticeImagePath() {
        return PracticeImagePath;
    }

    public String getAuth_failcause() {
        return Auth_failcause;
    }

    public int getAuthenticationStatus() {
        return AuthenticationStatus;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setCardTypeId(String CardTypeId) {
        this.CardTypeId = CardTypeId;
    }

    public void setCardTypeName(String CardTypeName) {
        this.CardTypeName = CardTypeName;
    }

    public void setPracticeNo(String PracticeNo) {
        this.PracticeNo = PracticeNo;
    }

    public void setPracticeImagePath(String PracticeImagePath) {
        this.PracticeImagePath = PracticeImagePath;
    }

    public void setAuth_failcause(String Auth_failcause) {
        this.Auth_failcause = Auth_failcause;
    }

    public void setAuthenticationStatus(int AuthenticationStatus) {
        this.AuthenticationStatus = AuthenticationStatus;
    }
}
