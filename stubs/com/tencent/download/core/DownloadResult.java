/*
 * Stand-in for the Tencent (Qcloud) downloader SDK class com.tencent.download.core.DownloadResult:
 * the result handed to the download listeners, which read nothing from it.
 */
package com.tencent.download.core;

public class DownloadResult {
}
