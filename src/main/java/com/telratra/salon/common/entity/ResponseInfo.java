/*
 * Carries the status part of a server reply: a success flag, a code and a message. It is
 * Serializable with a fixed serialVersionUID, so serialized forms stay readable as long as the
 * fields are unchanged.
 */
package com.telratra.salon.common.entity;

import java.io.Serializable;

public class ResponseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean IsSuccess;
    /**
     * A Number, so it holds whatever numeric type is assigned and is null when unset. Read it with
     * intValue() or longValue().
     */
    private Number Code;
    private String Message;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public Number getCode() {
        return Code;
    }

    public void setCode(Number Code) {
        this.Code = Code;
    }


    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
