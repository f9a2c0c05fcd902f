package com.telratra.salon.common.entity;

/**
 * Reply of a call whose only result is its success flag, read by Gson: {IsSuccess:bool}.
 */
public class PublicEntity {

    private boolean IsSuccess;

    public boolean isSuccess() {
        return IsSuccess;
    }
}
