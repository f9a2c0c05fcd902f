/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.exception.SocializeException: the
 * error an OAuth listener may receive (the stand-in service never raises one).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
