/*
 * Stand-in for the Tencent (Qcloud) downloader SDK class com.tencent.download.core.DownloadResult:
 * the URL of a finished or failed download, the file it went to and, on failure, why.
 */
package com.tencent.download.core;

public class DownloadResult {
    private final String mUrl;
    private final String mPath;
    private final String mError;

    public DownloadResult(String url, String path, String error) {
        mUrl = url;
        mPath = path;
        mError = error;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }

    public String getError() {
        return mError;
    }
}
