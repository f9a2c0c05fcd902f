/*
 * Loads paged post lists over Volley with a bearer token: the user's own posts, another user's
 * posts and favorites. Each reply's posts and their authors are written to the local database, and
 * only then is the calling Handler told, with 1 on success or 2 on failure. The Acquire...SQL
 * methods later read saved rows back and turn them into PostsEntity lists. Every network call of
 * one instance, including the feedback post, is queued under the same tag, so cancelRequest
 * removes all of them together.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Author;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.entity.ForumListEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.ui.base.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的帖子、他人的帖子、我的收藏、意见反馈。列表先存入本地数据库，页面再从数据库读出。
 */
public class PostRequest {

    /**
     * Every request of this instance is queued under this tag, so cancelRequest drops all of them.
     */
    private final String requestTag = toString();

    /**
     * Removes everything this instance pushed under requestTag from the shared queue manager.
     * Requests made by other instances carry other tags and are left alone.
     */
    public void cancelRequest() {
        RequestQueueManager.getInstance().pop(requestTag);
    }

    /**
     * 我的帖子：1 为 {index: 页码, length: 条数}（没有数据时 index 为 -100），2 失败
     */
    public void AcquirePostList(Handler handler, int pageIndex, int pageSize) {
        // pageIndex goes into the query and is also echoed back in the success message, so the
        // screen can tell which page arrived.
        acquireList(handler, AppConfig.ADDRESS + "/api/Post/Mine?PageIndex=" + pageIndex + "&PageSize=" + pageSize,
                pageIndex, false);
    }

    /**
     * 他人的帖子，消息同 AcquirePostList
     */
    public void AcquireOtherPostListWork(Handler handler, int pageIndex, int pageSize, String userId) {
        // userId is placed in the query string exactly as given.
        acquireList(handler, AppConfig.ADDRESS + "/api/Post/User?userId=" + userId + "&PageIndex=" + pageIndex
                + "&PageSize=" + pageSize, pageIndex, false);
    }

    /**
     * 我的收藏：1 的 obj 为页码，2 失败
     */
    public void AcquireFavoriteList(Handler handler, int pageIndex, int pageSize) {
        // The true flag marks every entry as a favorite before it is saved and makes the success
        // message carry only the page number.
        acquireList(handler, AppConfig.ADDRESS + "/api/Post/Favorites?PageIndex=" + pageIndex + "&PageSize=" + pageSize,
                pageIndex, true);
    }

    /**
     * Parses the reply into ForumListEntity and saves authors before posts. It then sends message
     * 1 with either the page number (favorites) or an index/length map (other lists), or message 2
     * on any failure.
     */
    private void acquireList(final Handler handler, String url, final int pageIndex, final boolean isFavorite) {
        GsonRequest<ForumListEntity> request = new GsonRequest<ForumListEntity>(Request.Method.GET, url,
                ForumListEntity.class, null, new Response.Listener<ForumListEntity>() {
            @Override
            public void onResponse(ForumListEntity response) {
                // A null reply or a null post list is treated as an empty page, so the steps below
                // never see null.
                List<PostsEntity> posts = response != null && response.getPosts() != null
                        ? response.getPosts() : new ArrayList<PostsEntity>();
                // The rows are saved with their authors, so the screens can read them back from
                // the database with PostsEntity.create.
                List<Post> list = new ArrayList<Post>();
                List<Author> authors = new ArrayList<Author>();
                for (PostsEntity entity : posts) {
                    // The favorites endpoint's entries get the favorite flag here, so the saved
                    // rows carry it.
                    if (isFavorite) {
                        entity.setIsFav(true);
                    }
                    Post post = Post.create(entity, null);
                    // Only posts that have an author id add an author row; a post without one is
                    // still saved.
                    if (post.getAuthorId() != null) {
                        authors.add(post.getAuthor());
                    }
                    list.add(post);
                }
                // Empty lists skip the database calls entirely, so an empty page writes nothing.
                if (!authors.isEmpty()) {
                    DbManager.getInstance().saveAuthor(authors);
                }
                if (!list.isEmpty()) {
                    DbManager.getInstance().savePosts(list);
                }
                Message message = new Message();
                message.what = 1;
                if (isFavorite) {
                    message.obj = pageIndex;
                } else {
                    HashMap<String, Integer> data = new HashMap<String, Integer>();
                    // The index is replaced by -100 on an empty page. For example, page 3 with 10
                    // posts gives {index: 3, length: 10}, while an empty page 4 gives {index:
                    // -100, length: 0}.
                    data.put("index", posts.isEmpty() ? -100 : pageIndex);
                    data.put("length", posts.size());
                    message.obj = data;
                }
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The token check runs before the failure is reported.
                MyInfoRequest.checkToken(error);
                handler.sendEmptyMessage(2);
            }
        });
        // The header is fixed when the request is built, so it uses the token current at this
        // moment rather than when the request is sent.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        request.setHeaders(headers);
        RequestQueueManager.getInstance().push(request, requestTag);
    }

    /**
     * Converts each stored Post to a PostsEntity, keeping the database order.
     */
    private static ArrayList<PostsEntity> toEntities(List<Post> posts) {
        ArrayList<PostsEntity> list = new ArrayList<PostsEntity>();
        for (Post post : posts) {
            list.add(PostsEntity.create(post));
        }
        return list;
    }

    /**
     * 本地的收藏，从第 offset 条起最多 20 条
     */
    public ArrayList<PostsEntity> AcquireSQLFavoriteList(int offset) {
        // offset counts rows, not pages, so the next batch starts at offset + 20.
        return toEntities(DbManager.getInstance().getFavPostList(false, offset, 20));
    }

    /**
     * 本地的某人的帖子，page 从 0 起，每页 20 条
     */
    public ArrayList<PostsEntity> AcquireSqlOtherPostList(int page, long authorId) {
        return toEntities(DbManager.getInstance().getMyPostList(authorId, page, 20));
    }

    /**
     * 本地的消息帖子
     */
    public ArrayList<PostsEntity> AcquireSqlNewsList() {
        return toEntities(DbManager.getInstance().getMyNewsList());
    }

    /**
     * 意见反馈：1 成功，2 失败
     */
    public void SubmitIdeaRequest(final Handler handler, final String content) {
        // The reply body is ignored: any successful response gives 1.
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.ADDRESS + "/api/Feedback",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handler.sendEmptyMessage(1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyInfoRequest.checkToken(error);
                handler.sendEmptyMessage(2);
            }
        }) {
            // Unlike the GsonRequest above, the header is built when Volley sends the request, so
            // it uses the token current at that time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The feedback text goes out as the single form field "Content".
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content", content);
                return params;
            }
        };
        RequestQueueManager.getInstance().push(request, requestTag);
    }
}
