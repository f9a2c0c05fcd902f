/*
 * Stand-in for the EaseMob IM SDK (2.x) class com.easemob.exceptions.EaseMobException: a failed
 * chat call with its error code (e.g. -1015, user already exists).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
