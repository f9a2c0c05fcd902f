package com.telratra.salon.ui.base;

/**
 * Handler message codes ("what") the request classes send back to the screens.
 */
public class NetInterfaceConfig {

    /** obj: raw body of the verification-state request. */
    public static final int QUERY_USER_AUTH_STATE = 0x201;
    /** obj: raw body of the ID-document type list. */
    public static final int REAL_NAME_TYPE_LIEST = 0x202;
    /** obj: raw body of the SMS-code request (0 failed, 1 sent, other refused). */
    public static final int GET_AUTHCODE_INFO = 0x203;
}
