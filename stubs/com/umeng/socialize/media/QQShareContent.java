/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.media.QQShareContent: share content for
 * QQ.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
