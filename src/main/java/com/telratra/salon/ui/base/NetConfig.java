package com.telratra.salon.ui.base;

/**
 * Paths appended to AppConfig.ADDRESS.
 */
public class NetConfig {

    /** Multipart upload of a certificate photo; answers [{"Id":N,...}]. */
    public static final String UPLOAD_IMAGE = "/api/File/UploadImage";
}
