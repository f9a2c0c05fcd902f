/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMMessage: one text chat message,
 * sent or received. It lives in memory only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMMessage {

    /**
     * Only text messages exist in this stub, unlike the SDK, whose Type also has other kinds such
     * as image, voice and file.
     */
    public enum Type {
        TXT
    }

    public enum Direct {
        SEND, RECEIVE
    }

    /**
     * There is no chat-room type here, unlike the SDK, whose ChatType also has ChatRoom.
     */
    public enum ChatType {
        Chat, GroupChat
    }

    private final Type mType;
    private final Direct mDirect;
    private ChatType mChatType = ChatType.Chat;
    private String mFrom;
    private String mTo;
    private EMMessageBody mBody;
    private long mMsgTime = System.currentTimeMillis();
    private EMCallBack mCallback;

    private EMMessage(Type type, Direct direct) {
        mType = type;
        mDirect = direct;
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

    public void setMessageStatusCallback(EMCallBack callback) {
        mCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return mCallback;
    }

    /** The other party: the receiver of a sent message, the sender of a received one. */
    String conversationId() {
        return mDirect == Direct.SEND ? mTo : mFrom;
    }
}
