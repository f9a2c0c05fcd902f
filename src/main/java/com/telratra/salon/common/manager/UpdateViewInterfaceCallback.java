/*
 * Groups callback interfaces that screens implement so that other components can report relation
 * counts, message counts, comment and like changes, and message templates back to the host; the
 * outer class only holds them and has no members of its own.
 */
package com.telratra.salon.common.manager;

/**
 * 定义了界面更新时调用的接口回调
 */
public class UpdateViewInterfaceCallback {

    /**
     * 更新关注人数
     */
    public interface UpdateMyRelationMessage {
        void UpdateRelationViewCallback(int type);
    }

    /**
     * 返回newsfragment中顶部inbox部分点赞/评论点,隐藏掉对应的通知消息-------需要这个
     * 回调接口函数更新本地保存的新消息数
     */
    public interface UpMynewsMessage {
        void UpdateViewCallback(int type);
    }

    public interface UpdataMessage {
        void UpdateViewCallback(int index,int counts,int type);
    }

    /**
     * Describe:当需要回调到父Activity的接口函数时用父Activity实现的ForumViewCallback接口进行回调函数
     * 点赞、取消评论接口回调
     */
    public interface ForumViewCallback {
        void CommentCallback(int speakCount,int positions,String tag);
        void ZambiaCallback(int positions,int zambiaTag,String tag);
    }


    /**
     * Describe:当需要回调到父Activity的接口函数时用父Activity实现的PostViewCallback接口进行回调函数
     * 点赞、取消点赞评论数接口回调PostViewCallback
     */
    public interface PostViewCallback {
        void CommentCallback(int speakCount,int positions);
        void ZambiaCallback(int positions,int zambiaTag);
    }

    public interface MessageCallback {
        void Callback(int type,String template);
    }

}
