/*
 * Pairs a post count with a list of PostsEntity objects. Count is set on its own and nothing here
 * ties it to Posts.size(), so the two may differ. Posts stays null until it is set.
 */
package com.telratra.salon.common.entity;

import java.util.List;

/**
 * 功能: 帖子列表包装类<br>
 */
public class ForumListEntity {

    private int Count;
    private List<PostsEntity> Posts;

    public void setCount(int count) {
        Count = count;
    }


    public void setPosts(List<PostsEntity> posts) {
        Posts = posts;
    }

    public int getCount() {
        return Count;
    }


    public List<PostsEntity> getPosts() {
        return Posts;
    }

}
