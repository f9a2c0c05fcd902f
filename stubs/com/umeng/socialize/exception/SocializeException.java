/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.exception.SocializeException: the
 * error an OAuth listener may receive (the stand-in service never raises one).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
