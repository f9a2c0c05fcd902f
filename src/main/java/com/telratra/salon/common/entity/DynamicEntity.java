/*
 * Holds one activity notification: who acted, on whom, on which post, the message and post
 * content, a type code, a read flag and extension data. Everything except extension is set once in
 * the constructor. The TYPE constants give the values of mType, such as invite, a like on a post
 * or comment, a comment, a reply and a follow.
 */
package com.telratra.salon.common.entity;

public class DynamicEntity {

	/**
	 * Values for mType, from 0 to 6, passed as the constructor's type argument.
	 */
	public static final int TYPE_INVITE = 0;              //邀请
	public static final int TYPE_SUPPORT_POST = 1;     //帖子点赞
	public static final int TYPE_SUPPORT_COMMENT = 2;  //评论点赞
	public static final int TYPE_COMMENT = 3;             //对文章进行评论
	public static final int TYPE_REPLY= 4;             //评论回复(对评论进行评论)
	public static final int TYPE_POST= 5;             //文章回复(对文章进行评论)
	public static final int TYPE_CONCERN = 6;          //文章被关注

	/**
	 * The final fields are assigned only in the constructor.
	 */
	private final String mPostTime;
	private final long mPostId;
	private final long mDynamicId;
	private final String mToUserName;
	private final String mFromUserName;
	/**
	 * The target user's id is a String, while mFromUserId is a long; each keeps the form the
	 * constructor was given.
	 */
	private final String mToUserId;
	private final long mFromUserId;
	private final String mMessageContent;
	private final String mPostIcon;
	private final String mPostContent;
	private final int mType;
	/**
	 * Not final, but only the constructor assigns it.
	 */
	private       boolean mHasRead;
	/**
	 * The only field with a setter, so it can be changed after construction.
	 */
	private String extension;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public DynamicEntity(String postTime, long postId, long dynamicId, String toUserName, String fromUserName, String toUserId, long fromUserId, String messageContent, String postIcon, String postContent, int type, boolean hasRead,String extension) {
		mPostTime = postTime;
		mPostId = postId;
		mDynamicId = dynamicId;
		mToUserName = toUserName;
		mFromUserName = fromUserName;
		mToUserId = toUserId;
		mFromUserId = fromUserId;
		mMessageContent = messageContent;
		mPostIcon = postIcon;
		mPostContent = postContent;
		mType = type;
		mHasRead = hasRead;
		this.extension = extension;
	}


	public String getPostTime(){
		return mPostTime;
	}

	public long getDynamicId() {
		return mDynamicId;
	}

	public String getToUserName() {
		return mToUserName;
	}

	public String getFromUserName() {
		return mFromUserName;
	}

	public String getToUserId() {
		return mToUserId;
	}

	public long getFromUserId() {
		return mFromUserId;
	}


	/**
	 * Returns mPostId; the getter keeps the m prefix in its name.
	 */
	public long getmPostId() {
		return mPostId;
	}

	public String getMessageContent() {
		return mMessageContent;
	}

	public String getPostIcon() {
		return mPostIcon;
	}
	public String getPostContent() {
		return mPostContent;
	}

	public int getType() {
		return mType;
	}

	public boolean isHasRead() {
		return mHasRead;
	}
}
