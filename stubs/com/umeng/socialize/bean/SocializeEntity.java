/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity: the share
 * entity reported with a completed share; the app reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
