/*
 * Holds a comment count together with a list of comments.
 */
package com.telratra.salon.common.entity;

import java.util.List;

public class CommentList {

	/**
	 * Count : 20
	 * Comments : []
	 */

	private int Count;
	/**
	 * Count is stored separately and is not derived from this list's size.
	 */
	private List<CommentsEntity> Comments;

	public void setCount(int Count) {
		this.Count = Count;
	}

	public void setComments(List<CommentsEntity> Comments) {
		this.Comments = Comments;
	}

	public int getCount() {
		return Count;
	}

	public List<CommentsEntity> getComments() {
		return Comments;
	}
}
