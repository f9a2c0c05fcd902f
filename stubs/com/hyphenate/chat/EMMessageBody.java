/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMMessageBody: the content of a
 * chat message.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
