/*
 * Routes post-change broadcasts to the one fragment this receiver was built with. Each action
 * finds the post's group in a group list that is loaded once, on the first broadcast, and then
 * reused. Whether a group's parent id equals 9 decides where the update goes: HomeFragment for
 * those groups, ForumFragment for the others. A call is made only if the held fragment is of that
 * type, so one receiver class can be registered by different fragments and only the matching one
 * reacts.
 */
package com.telratra.salon.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.ui.activity.forum.ForumFragment;
import com.telratra.salon.ui.activity.home.HomeFragment;
import com.telratra.salon.ui.activity.personal.topic.MyTopicFragment;
import com.telratra.salon.ui.base.BaseFragment;

import java.util.List;

public class PostReceiver extends BroadcastReceiver {

    /**
     * May be null or any BaseFragment. Every dispatch checks its concrete type before casting.
     */
    private BaseFragment mBaseFragment;

    private List<Group> glist;

    public PostReceiver(BaseFragment baseFragment) {
        super();
        mBaseFragment = baseFragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Loaded with getGroup(0, 20) on the first broadcast and never refreshed, so groups added
        // later are not matched.
        if (glist == null) {
            glist = DbManager.getInstance().getGroup(0, 20);
        }
        // Read before the switch for every action, even ones that do not use it.
        ForumDetailInfo forumDetail = intent.getParcelableExtra("data_changed");
        switch (action) {
            // This action only ever notifies HomeFragment. A matched group whose parent id is not
            // 9 is ignored.
            case "post_course_changed":
                // A tab id of -1 is treated as absent, and the code falls through to the database
                // lookup below.
                if (forumDetail != null && forumDetail.getTabId() != -1) {
                    // 判断传递进来的帖子的类型
                    for (int i = 0; i < glist.size(); i++) {
                        Group g = glist.get(i);
                        if (g != null
                                && g.getId() != null
                                && g.getId().intValue() == forumDetail.getTabId()) {
                            if (g.getParentId() == 9) {
                                if (mBaseFragment != null && mBaseFragment instanceof HomeFragment) {
                                    ((HomeFragment) mBaseFragment).updateForum(g, forumDetail);
                                }
                            }
                            // The loop stops at the first group with a matching id, whether or not
                            // a fragment was notified.
                            break;
                        }
                    }
                    // Leaves the switch, so the database fallback runs only when the broadcast
                    // carried no usable tab id.
                    break;
                }
                // Fallback that uses the stored post's group id. For example, tab id -1 and post
                // id 42 stored in group 3 lead to group 3 in glist.
                Post post = DbManager.getInstance().getPost(forumDetail.getId());
                if (post != null && post.getGroup() != null && post.getGroupId() != null
                        && post.getGroupId() != -1) {
                    for (int i = 0; i < glist.size(); i++) {
                        Group g = glist.get(i);
                        if (g.getId().intValue() == post.getGroupId()) {
                            if (g.getParentId() == 9) {
                                if (mBaseFragment != null && mBaseFragment instanceof HomeFragment) {
                                    ((HomeFragment) mBaseFragment).updateForum(g, forumDetail);
                                }
                            }
                            break;
                        }
                    }
                }
                break;
                // 更新病例的评论数量
            case "post_case_changed":
                // Same two-step lookup as above, but here groups whose parent id is not 9 are
                // routed to ForumFragment.
                if (forumDetail != null && forumDetail.getTabId() != -1) {
                    // 判断传递进来的帖子的类型
                    for (int i = 0; i < glist.size(); i++) {
                        Group g = glist.get(i);
                        if (g.getId().intValue() == forumDetail.getTabId()) {
                            if (g.getParentId() == 9) {
                                if (mBaseFragment != null && mBaseFragment instanceof HomeFragment) {
                                    ((HomeFragment) mBaseFragment).updateForum(g, forumDetail);
                                }
                            } else {
                                if (mBaseFragment != null && mBaseFragment instanceof ForumFragment) {
                                    ((ForumFragment) mBaseFragment).updateForum(g, forumDetail);
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                // 判断传递进来的帖子的类型
                Post p = DbManager.getInstance().getPost(forumDetail.getId());
                if (p != null && p.getGroup() != null && p.getGroupId() != null
                        && p.getGroupId() != -1) {
                    for (int i = 0; i < glist.size(); i++) {
                        Group g = glist.get(i);
                        if (g != null && g.getId() != null
                                && g.getId().intValue() == p.getGroupId()) {
                            if (g.getParentId() == 9) {
                                if (mBaseFragment != null && mBaseFragment instanceof HomeFragment) {
                                    ((HomeFragment) mBaseFragment).updateForum(g, forumDetail);
                                }
                            } else {
                                if (mBaseFragment != null && mBaseFragment instanceof ForumFragment) {
                                    ((ForumFragment) mBaseFragment).updateForum(g, forumDetail);
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case "addititional_forum_posts":
                // The new posts come in the "additional" extra and are matched by that entity's
                // own tab id, not by forumDetail.
                PostsEntity pe = intent.getParcelableExtra("additional");
                if(pe != null){
                    for (int i = 0; i < glist.size(); i++) {
                        Group g = glist.get(i);
                        if (g.getId().intValue() == pe.getTabId()) {
                            // Additional posts are only handed to ForumFragment, and only for
                            // groups whose parent id is not 9.
                            if (g.getParentId() != 9) {
                                if (mBaseFragment != null && mBaseFragment instanceof ForumFragment) {
                                    ((ForumFragment) mBaseFragment).additionalPostsEntity(pe);
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case "del_post":
                // Deletion has no database fallback, so a tab id of -1 does nothing. Only
                // ForumFragment is told, and only for groups whose parent id is not 9.
                if (forumDetail != null && forumDetail.getTabId() != -1) {
                    // 判断传递进来的帖子的类型
                    for (int i = 0; i < glist.size(); i++) {
                        Group g = glist.get(i);
                        if (g.getId().intValue() == forumDetail.getTabId()) {
                            if (g.getParentId() != 9) {
                                if (mBaseFragment != null && mBaseFragment instanceof ForumFragment) {
                                    ((ForumFragment) mBaseFragment).delPosts(g, forumDetail);
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case "update_advice":
                ExpertAdvisoryEntity advisory = intent.getParcelableExtra("advice");
                if(advisory != null){
                    if (mBaseFragment != null && mBaseFragment instanceof MyTopicFragment) {
                    }
                }
                break;
            default:
                break;
        }

    }

}
