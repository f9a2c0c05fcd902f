/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity: the share
 * entity (named by the service descriptor) reported with a completed share.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
