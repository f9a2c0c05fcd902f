/*
 * Holds one row of a comment list: id, content, time, agree state, author, the parent's name, and
 * a row kind. The row kind is PARENT (1), CHILD (2) or BLANK (3), where BLANK is an empty footer
 * row. All values come through the constructor, and only the agree count and agree flag can change
 * afterwards.
 */
package com.telratra.salon.common.entity;

public class CommentEntity {

	private String parentName;
	private int mId;
	private String mContent;

	public String getParentName() {
		return parentName;
	}

	/**
	 * Returns the row kind, which should be compared with PARENT, CHILD and BLANK.
	 */
	public int getmType() {
		return mType;
	}

	private String mCreateTime;
	private int mAgreeCount;
	private boolean mIsAgreed;
	private Author mAuthor;
	private int mType;//是子的还是父。。 1是父  2是子 3是一个空的footer

	public static final int PARENT = 1;
	public static final int CHILD = 2;
	public static final int BLANK = 3;


	/**
	 * Stores mType as given, without checking that it is 1, 2 or 3.
	 */
	public CommentEntity(int id, String content, String createTime, int agreeCount, boolean isAgreed, Author author,String parentName,int mType) {
		mId = id;
		mContent = content;
		mCreateTime = createTime;
		mAgreeCount = agreeCount;
		mIsAgreed = isAgreed;
		mAuthor = author;
		this.parentName = parentName;
		this.mType = mType;
	}

	/**
	 * The agree count and flag are the only values that can change after construction, so a liked
	 * row can be updated in place.
	 */
	public void setmAgreeCount(int mAgreeCount) {
		this.mAgreeCount = mAgreeCount;
	}

	public void setmIsAgreed(boolean mIsAgreed) {
		this.mIsAgreed = mIsAgreed;
	}

	public int getAgreeCount() {
		return mAgreeCount;
	}

	public int getId() {
		return mId;
	}

	public String getContent() {
		return mContent;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public boolean isIsAgreed() {
		return mIsAgreed;
	}

	public Author getAuthor() {
		return mAuthor;
	}



	/**
	 * A static nested class, so an Author can be created without a CommentEntity. All of its
	 * fields are set once, in the constructor.
	 */
	public static class Author {
		private int mAuthorId;
		private String mName;
		private String mIconUrl;
		private String mHospital;

		public String getName() {
			return mName;
		}

		public int getAuthorId() {
			return mAuthorId;
		}

		public String getIconUrl() {
			return mIconUrl;
		}

		public String getHospital() {
			return mHospital;
		}

		public Author(int authorId, String name, String iconUrl, String hospital) {
			mAuthorId = authorId;
			mName = name;
			mIconUrl = iconUrl;
			mHospital = hospital;
		}
	}
}
