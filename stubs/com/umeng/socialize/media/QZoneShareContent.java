/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.media.QZoneShareContent: share content for
 * Qzone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
