/*
 * Holds one child reply under a comment: id, content, creation time, agree count and flag, author
 * and parent. It is a mutable holder. getUserName and getReplyId give the same data under the
 * names older screens use.
 */
package com.telratra.salon.common.entity;

public class ChildrenEntity {

	private int Id;
	private String Content;
	private String CreateTime;
	private int AgreeCount;
	private boolean IsAgreed;
	/**
	 * Shared with whoever set it; setAuthor stores the given object as is.
	 */
	private AuthorEntity Author;
	private int Parent;

	public void setId(int Id) {
		this.Id = Id;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public void setAgreeCount(int AgreeCount) {
		this.AgreeCount = AgreeCount;
	}

	public void setIsAgreed(boolean IsAgreed) {
		this.IsAgreed = IsAgreed;
	}

	public void setAuthor(AuthorEntity Author) {
		this.Author = Author;
	}

	public void setParent(int Parent) {
		this.Parent = Parent;
	}

	public int getId() {
		return Id;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getAgreeCount() {
		return AgreeCount;
	}

	public boolean isIsAgreed() {
		return IsAgreed;
	}

	public AuthorEntity getAuthor() {
		return Author;
	}

	public int getParent() {
		return Parent;
	}

	/** The older screens' names (CaseAnalysisActivity): the author's name and this reply's id. */
	public String getUserName() {
		return Author.getName();
	}

	/**
	 * Returns the same value as getId.
	 */
	public int getReplyId() {
		return Id;
	}
}
