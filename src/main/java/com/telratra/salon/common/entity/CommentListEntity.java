/*
 * Holds a comment count, a list of top ids, and a list of comments.
 */
package com.telratra.salon.common.entity;

import java.util.List;

public class CommentListEntity {

	private int Count;
	/**
	 * The ids are stored exactly as given, and nothing here links them to the entries in Comments.
	 */
	private List<Integer> TopIdList;

	private List<CommentsEntity> Comments;

	public void setCount(int Count) {
		this.Count = Count;
	}

	public void setTopIdList(List<Integer> TopIdList) {
		this.TopIdList = TopIdList;
	}

	public void setComments(List<CommentsEntity> Comments) {
		this.Comments = Comments;
	}

	public int getCount() {
		return Count;
	}

	public List<Integer> getTopIdList() {
		return TopIdList;
	}

	public List<CommentsEntity> getComments() {
		return Comments;
	}
}
