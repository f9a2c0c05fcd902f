/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.media.CircleShareContent: share
 * content for WeChat Moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
