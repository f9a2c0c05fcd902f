/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.EMError: the error codes the chat
 * stand-in gives.
 */
package com.hyphenate;

public class EMError {
    public static final int EM_NO_ERROR = 0;
    public static final int INVALID_USER_NAME = 101;
    public static final int USER_NOT_LOGIN = 201;
}
