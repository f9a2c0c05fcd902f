/*
 * Holds one comment thread: a top reply, a child count and a list of child replies. Several
 * accessors give the same objects under names older screens use. getUserName, getId and setIsAgree
 * all read or change the top reply, so they need TopReplies to be set. Threads sort by the top
 * reply's creation time.
 */
package com.telratra.salon.common.entity;

import com.telratra.salon.common.manager.Utils;

import java.util.Date;
import java.util.List;

public class CommentsEntity implements Comparable<CommentsEntity> {

	private TopRepliesEntity TopReplies;
	/**
	 * Stored separately from Children, so it need not equal Children.size().
	 */
	private int ChildrenCount;

	private List<ChildrenEntity> Children;



	public void setTopReplies(TopRepliesEntity TopReplies) {
		this.TopReplies = TopReplies;
	}

	public void setChildrenCount(int ChildrenCount) {
		this.ChildrenCount = ChildrenCount;
	}

	public void setChildren(List<ChildrenEntity> Children) {
		this.Children = Children;
	}

	public TopRepliesEntity getTopReplies() {
		return TopReplies;
	}

	public int getChildrenCount() {
		return ChildrenCount;
	}

	public List<ChildrenEntity> getChildren() {
		return Children;
	}

	/** The older screens' name for the children (CaseAnalysisActivity). */
	public List<ChildrenEntity> getReplies() {
		// Returns the same list object as getChildren.
		return Children;
	}

	/** The name of the top reply's author. */
	public String getUserName() {
		// Throws NullPointerException if TopReplies or its author is null.
		return TopReplies.getAuthor().getName();
	}

	/** The id of the top reply. */
	public int getId() {
		return TopReplies.getId();
	}

	/** The older screens' name for the top reply (CourseOfStudyActivity). */
	public TopRepliesEntity getPost() {
		return TopReplies;
	}

	/**
	 * Writes through to the top reply, so a null TopReplies throws here too.
	 */
	public void setIsAgree(boolean isAgree) {
		TopReplies.setIsAgreed(isAgree);
	}

	/**
	 * Holds the fields of one reply. getAgree and setAgree read and write the same AgreeCount as
	 * getAgreeCount and setAgreeCount.
	 */
	public static class TopRepliesEntity {

		private int Id;
		private String Content;
		private String CreateTime;
		private int AgreeCount;
		private boolean IsAgreed;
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

		/** The older screens' names for the agree count (CourseOfStudyActivity). */
		public int getAgree() {
			return AgreeCount;
		}

		public void setAgree(int agree) {
			this.AgreeCount = agree;
		}

	}
	//重写compareTo方法用于排序sort
	@Override
	public int compareTo(CommentsEntity another) {
		// Compares the two top replies' creation times after converting each with Utils.changeTime
		// into a Date. Because Date.compareTo is negative when this time is earlier, sorting puts
		// the oldest first. A null argument, or any exception such as a missing TopReplies or a
		// time string that fails to convert, leaves ret at 0, so that pair counts as equal.
		int ret = 0;
		try {
			if(null!=another){
				ret = new Date(Utils.changeTime(this.getTopReplies().getCreateTime())).compareTo(new Date(
						Utils.changeTime(another.getTopReplies().getCreateTime())));

			}
		}catch (Exception e){
			e.printStackTrace();
		}


		return ret;
	}
}
