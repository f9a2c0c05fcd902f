/*
 * Holds one comment reply as the server returns it and converts it into the two shapes the comment
 * list uses. The first is a top-level CommentsEntity with an empty child list; the second is a
 * ChildrenEntity. Both conversions copy the same seven fields. Parent, which is 0 for a reply to
 * the post and non-zero for a reply to a comment, is carried over unchanged in either shape.
 */
package com.telratra.salon.common.entity;

import java.util.ArrayList;

public class ReplyCommentEntity {
    private int Id;
    private String Content;
    private String CreateTime;
    private int AgreeCount;
    private boolean IsAgreed;
    private AuthorEntity Author;
    private int Parent;//如果是 0 则为回复帖子，如果非0则为回复某一条评论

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

    /** The server answers a new comment with the stored reply, which then has an id. */
    public boolean isSuccess() {
        // An id of 0, the int default when no id was set, counts as failure. Any other value,
        // including a negative one, counts as success.
        return Id != 0;
    }

    /** This reply as a top-level comment of a CommentList, with no children yet. */
    public CommentsEntity toComment() {
        // All seven fields are copied into the top-reply part, Parent included.
        CommentsEntity.TopRepliesEntity topReplies = new CommentsEntity.TopRepliesEntity();
        topReplies.setId(Id);
        topReplies.setContent(Content);
        topReplies.setCreateTime(CreateTime);
        topReplies.setAgreeCount(AgreeCount);
        topReplies.setIsAgreed(IsAgreed);
        topReplies.setAuthor(Author);
        topReplies.setParent(Parent);
        CommentsEntity comment = new CommentsEntity();
        comment.setTopReplies(topReplies);
        // A new empty ArrayList rather than null, so code that reads the children sees an empty
        // list.
        comment.setChildren(new ArrayList<ChildrenEntity>());
        return comment;
    }

    /** This reply as a child of a comment. */
    public ChildrenEntity toChild() {
        // Copies the same seven fields as toComment, without any list.
        ChildrenEntity child = new ChildrenEntity();
        child.setId(Id);
        child.setContent(Content);
        child.setCreateTime(CreateTime);
        child.setAgreeCount(AgreeCount);
        child.setIsAgreed(IsAgreed);
        child.setAuthor(Author);
        child.setParent(Parent);
        return child;
    }

}
