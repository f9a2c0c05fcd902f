/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMMessage: one text chat message,
 * sent or received, with its string attributes. It lives in memory only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private final String mMsgId = UUID.randomUUID().toString();
    private final Type mType;
    private final Direct mDirect;
    private ChatType mChatType = ChatType.Chat;
    private String mFrom;
    private String mTo;
    private EMMessageBody mBody;
    private long mMsgTime = System.currentTimeMillis();
    private Status mStatus = Status.CREATE;
    private boolean mUnread;
    private EMCallBack mCallback;
    private final Map<String, String> mAttributes = new HashMap<String, String>();

    private EMMessage(Type type, Direct direct) {
        mType = type;
        mDirect = direct;
        mUnread = direct == Direct.RECEIVE;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND);
        message.mFrom = EMClient.getInstance().getCurrentUser();
        message.mTo = username;
        message.mBody = new EMTextMessageBody(content);
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.mTo = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public Type getType() {
        return mType;
    }

    public Direct direct() {
        return mDirect;
    }

    public ChatType getChatType() {
        return mChatType;
    }

    public void setChatType(ChatType chatType) {
        mChatType = chatType;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String to) {
        mTo = to;
    }

    public EMMessageBody getBody() {
        return mBody;
    }

    public void addBody(EMMessageBody body) {
        mBody = body;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }

    public Status status() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public boolean isUnread() {
        return mUnread;
    }

    public void setUnread(boolean unread) {
        mUnread = unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        mCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return mCallback;
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = mAttributes.get(name);
        return value != null ? value : defaultValue;
    }

    /** The other party: the receiver of a sent message, the sender of a received one. */
    String conversationId() {
        return mDirect == Direct.SEND ? mTo : mFrom;
    }
}
