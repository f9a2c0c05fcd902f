/*
 * Shows one tab's posts as a paged list with pull-to-refresh, load-more, like and unlike, and
 * keeps a local database copy of every page it receives. The first time the fragment is both
 * prepared and visible, lazyLoad reads the first 20 cached posts on a background thread and shows
 * them, then init registers the pull callbacks and starts the pull view's first load. Network
 * pages come from sendRequestList, whose response is posted to MyHandler and merged by setAdapter.
 * The listener callbacks and the handler share currPage, isLoading, isHasLoadedAll, mForumList,
 * mAdapter and startInsertIdx, so each path that changes the page or the list must keep these
 * fields in step.
 */
package com.telratra.salon.ui.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.ForumListEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.adapter.HomeAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;
import com.telratra.salon.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeForumList extends BaseFragment implements HomeAdapter.OnRecyclerViewItemClick {

    private static final int HANDLER_DATA_LIST = 0x44;
    private static final int ERROR_HANDLE = 0x45;
    /**
     * Like and unlike results come back through MyHandler under these codes, and likeOrCancelLike
     * receives a success and error pair from this set.
     */
    private static final int POST_LIKE_RESULT_SUCCESS = 22;
    private static final int POST_LIKE_RESULT_ERROR = 23;
    private static final int POST_CANCEL_LIKE_RESULT_SUCCESS = 24;
    private static final int POST_CANCEL_LIKE_RESULT_ERROR = 25;
    private static final int POST_MODIFY_SUCCESS = 69;
    private final String TAG = HomeForumList.class.getSimpleName();

    View mRoot;
    HomeAdapter mAdapter;
    PullToLoadView mPullToLoadView;
    RecyclerView mRecyclerView;
    boolean isLoading = false;
    boolean isHasLoadedAll = false;
    /**
     * The next page is kept 1-based. Network requests send it as is, while database reads use
     * currPage - 1 as a 0-based page index.
     */
    int currPage = 1;
    /**
     * Holds every post shown so far, and HomeAdapter is built over its post list. Null until the
     * cache or the first response fills it, and reset to null when a page-1 response arrives.
     */
    ForumListEntity mForumList;
    MyHandler mHandler;
    RequestQueueManager mRequestQueueManager;
    Dialog mLoadDialog;
    Group tab;
    private static String TAG_FLAG = "TAG_FLAG";
    private static String FIRST_FRAGMENT_FLAG = "FIRST_FLAG";
    List<Post> list = new ArrayList<>();
    /**
     * Both request tags get the tab title appended in onCreate, so each tab's requests are pushed
     * and popped under their own names.
     */
    String refreshRequestName = "com.telratra.salon.ui.activity.home.HomeForumList.refresh.";
    private String loadMoreRequestName = "com.telratra.salon.ui.activity.home.HomeForumList.loadmore.";
    boolean mHasLoadedOnce;
    private boolean isPrepared;
    /**
     * While true, load-more reads further pages from the database. It flips to false after the
     * first successful network response, and from then on load-more goes to the server.
     */
    boolean dataFromLocal = true;
    boolean isFirst;
    /**
     * First adapter position of the rows a network page adds: 0 for page 1, otherwise the list
     * size before the page is appended. setAdapter uses it for notifyItemRangeInserted.
     */
    int startInsertIdx = 0;

    /**
     * Construct the fragment only through this factory, because onCreate reads the tab and
     * first-tab flag from the arguments and would fail without them.
     */
    public static HomeForumList create(Group tab, boolean isFirst) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG_FLAG, tab);
        bundle.putBoolean(FIRST_FRAGMENT_FLAG, isFirst);
        HomeForumList fragment = new HomeForumList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = getArguments().getBoolean(FIRST_FRAGMENT_FLAG);
        tab = getArguments().getParcelable(TAG_FLAG);

        // Appending the title keeps two HomeForumList instances from popping each other's requests
        // on refresh or destroy.
        refreshRequestName += tab.getTitle();
        loadMoreRequestName += tab.getTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is cached, so a second onCreateView returns the same views and keeps
        // the list, handler and flags instead of rebuilding them.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_home_forum, container, false);
            mHandler = new MyHandler(this);
            mRequestQueueManager = RequestQueueManager.getInstance();
            mPullToLoadView = (PullToLoadView) mRoot.findViewById(R.id.pull_to_load_view);
            mRecyclerView = mPullToLoadView.getRecyclerView();
            mRecyclerView.removeAllViews();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // An empty adapter is installed until real data arrives. setAdapter later replaces it
            // the first time mAdapter is null.
            mRecyclerView.setAdapter(new HomeAdapter(new ArrayList()));
            mPullToLoadView.setRefreshColor(R.color.gallery_app_main_color);
            mLoadDialog = new LoadDialog().LoadProgressDialog(getActivity());
            // Only a fragment with a tab is marked prepared. lazyLoad then also checks visibility
            // and whether it has run before.
            if (tab != null) {
                isPrepared = true;
                lazyLoad();
            }
        }

        return mRoot;
    }

    /**
     * Runs network results on the main thread. It holds the fragment only weakly, so queued
     * messages do not keep a destroyed fragment alive, and it drops every message once the
     * fragment has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference mWeakReference = null;

        public MyHandler(HomeForumList mForum) {
            mWeakReference = new WeakReference(mForum);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (mWeakReference != null && mWeakReference.get() != null) {
                HomeForumList mForum = (HomeForumList) mWeakReference.get();
                // The like and unlike branches call getActivity() and getResources(), so they are
                // skipped once the fragment is detached. List and error messages only touch the
                // pull view and the adapter, so they still run.
                if (mForum.getActivity() == null && msg.what != HANDLER_DATA_LIST && msg.what != ERROR_HANDLE)
                    return;
                switch (msg.what) {
                    case HANDLER_DATA_LIST:
                        mForum.mPullToLoadView.setComplete();
                        // Completes the pull animation first, then merges the page into the shown
                        // list.
                        mForum.setAdapter((ForumListEntity) msg.obj);
                        break;
                    case ERROR_HANDLE:
                        mForum.mPullToLoadView.setComplete();
                        break;
                    case POST_LIKE_RESULT_SUCCESS:
                        if (mForum.mLoadDialog.isShowing())
                            mForum.mLoadDialog.dismiss();
                        // The TextView arrives as msg.obj, and likeOrCancelLike has put the
                        // PostsEntity in its tag, so the same view can be redrawn and its entity
                        // updated.
                        TextView textView = (TextView) msg.obj;
                        PostsEntity postsEntity = (PostsEntity) textView.getTag();
                        Utils.setCompoundDrawables(textView, R.drawable.list_zambia_sel, mForum.getResources());
                        // The count is changed locally by one instead of being re-read from the
                        // server. For example, 7 agrees becomes 8 and the label shows "8".
                        postsEntity.getStatistic().setAgree(postsEntity.getStatistic().getAgree() + 1);
                        textView.setText(String.valueOf(postsEntity.getStatistic().getAgree()));
                        textView.setTextColor(mForum.getResources().getColor(R.color.tab_indicator_color));
                        if (postsEntity!=null){
                            // Posts with extension "image/jpeg" get a different wording in their
                            // toast from other posts.
                            if (postsEntity.getPost().getExtension().equals("image/jpeg")){
                                ToastManger.showToast(mForum.getActivity().getApplicationContext(), "推荐成功!", true);
                            } else {
                                ToastManger.showToast(mForum.getActivity().getApplicationContext(), "点赞成功!", true);
                            }
                        }
                        // Writes the changed count and the isAgreed flag, already set in
                        // onResponse, back to the database row so cached pages show the same
                        // state.
                        Post post = Post.create(postsEntity, mForum.tab);
                        DbManager.getInstance().updatePost(post);
                        break;
                    case POST_LIKE_RESULT_ERROR:
                        if (mForum.mLoadDialog.isShowing())
                            mForum.mLoadDialog.dismiss();
                        ToastManger.showToast(mForum.getActivity().getApplicationContext(), "点赞/推荐失败!", true);
                        break;
                    case POST_CANCEL_LIKE_RESULT_SUCCESS:
                        if (mForum.mLoadDialog.isShowing())
                            mForum.mLoadDialog.dismiss();
                        TextView textView1 = (TextView) msg.obj;
                        PostsEntity postsEntity1 = (PostsEntity) textView1.getTag();
                        Utils.setCompoundDrawables(textView1, R.drawable.list_zambia_nor, mForum.getResources());
                        // Unlike mirrors the like branch: the count drops by one, for example 8
                        // becomes 7, with the unselected icon and colour.
                        postsEntity1.getStatistic().setAgree(postsEntity1.getStatistic().getAgree() - 1);
                        textView1.setText(String.valueOf(postsEntity1.getStatistic().getAgree()));
                        textView1.setTextColor(mForum.getResources().getColor(R.color.comment_follow_like_color));
                        if (postsEntity1 != null) {
                            if (postsEntity1.getPost().getExtension().equals("image/jpeg"))
                                ToastManger.showToast(mForum.getActivity().getApplicationContext(), "取消推荐成功!", true);
                            else
                                ToastManger.showToast(mForum.getActivity().getApplicationContext(), "取消点赞成功!", true);
                        }
                        Post post1 = Post.create(postsEntity1, mForum.tab);
                        DbManager.getInstance().updatePost(post1);
                        break;
                    case POST_CANCEL_LIKE_RESULT_ERROR:
                        if (mForum.mLoadDialog.isShowing())
                            mForum.mLoadDialog.dismiss();
                        ToastManger.showToast(mForum.getActivity().getApplicationContext(), "点赞/推荐失败!", true);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Must run after the views exist. lazyLoad calls it from onPostExecute, so callbacks are only
     * registered once the cached page has been read.
     */
    final void init(View view) {
        mPullToLoadView.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {

                // The pull view asks hasLoadedAllItems and isLoading through this callback, and
                // the flag is checked again here before the page is advanced.
                if (!isHasLoadedAll) {

                    // The page is advanced before either source is read. Every failure path must
                    // roll it back, so that a retry asks for the same page again.
                    currPage++;
                    if (dataFromLocal) {
                        // Cache pages are 0-based. After the first page currPage becomes 2, so
                        // this reads page index 1, rows 20 to 39, for this tab.
                        List<Post> postList = DbManager.getInstance().getPostList(tab.getId(), currPage - 1, 20);
                        if (postList != null && !postList.isEmpty()) {
                            // A short page means the cache is exhausted. For example, 13 rows sets
                            // isHasLoadedAll, while exactly 20 rows allows another load-more.
                            if (postList.size() < 20)
                                isHasLoadedAll = true;
                            else {
                                isHasLoadedAll = false;
                            }
                            for (Post post : postList) {
                                PostsEntity entity = PostsEntity.create(post);
                                entity.setTabId(tab.getId().intValue());
                                // Cached rows are appended straight to mForumList and the whole
                                // adapter is refreshed. setAdapter is not used here, because the
                                // server count it compares against is unknown for cached data.
                                mForumList.getPosts().add(entity);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // the cache has no further page
                            isHasLoadedAll = true;
                            // The page counter goes back so that currPage still names the last
                            // page actually shown.
                            currPage--;
                        }
                        mPullToLoadView.setComplete();
                    } else {
                        isLoading = true;
                        // Network load-more goes through the same request method as refresh and
                        // uses the advanced currPage as PageIndex.
                        sendRequestList();
                    }
                }
            }

            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, and a page-1 response makes the network
                // onResponse discard the current list and adapter.
                currPage = 1;
                if (isLoading) {

                    if (mRequestQueueManager == null)
                        mRequestQueueManager = RequestQueueManager.getInstance();
                    // If a request is still running, the refresh tag is popped before a new one is
                    // sent. Load-more requests are also pushed under refreshRequestName, so this
                    // covers an in-flight load-more too.
                    mRequestQueueManager.pop(refreshRequestName);
                    mPullToLoadView.setComplete();

                }
                isLoading = true;
                // Load-more is allowed again until setAdapter compares the new size against the
                // server count.
                isHasLoadedAll = false;
                sendRequestList();
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return isHasLoadedAll;
            }
        });

        // isLoading is raised before initLoad, so the pull view sees a load in progress from the
        // start.
        isLoading = true;
        mPullToLoadView.initLoad();
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        if (mPullToLoadView != null) {
            mPullToLoadView.setRefreshEnable(enabled);
        }
    }

    public void scrollToTop() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Merges a page into mForumList. The first page, or the same object again as lazyLoad passes
     * it, becomes the list; any other page is appended.
     */
    final synchronized void setAdapter(ForumListEntity listEntity) {

        if (mForumList == null || mForumList == listEntity)
            mForumList = listEntity;
        else
            mForumList.getPosts().addAll(listEntity.getPosts());
        // getCount() is the server total. For example, with a count of 45, after three pages
        // (20+20+5) the size is 45, so loading stops and load-more is disabled.
        if (mForumList.getPosts().size() >= listEntity.getCount()) {
            isHasLoadedAll = true;
            mPullToLoadView.setLoadMoreEnabled(false);
        } else {
            mPullToLoadView.setLoadMoreEnabled(true);
            isHasLoadedAll = false;
        }

        // The adapter is built once over mForumList's post list. Later pages only report the new
        // range, which relies on startInsertIdx having been set before the handler message was
        // sent.
        if (mAdapter == null) {
            // parent id 9 marks the video tab
            mAdapter = new HomeAdapter(mForumList.getPosts(), tab.getParentId().longValue() == 9L, this);
            mAdapter.setCallback(this);
            if (mRecyclerView.getVisibility() == View.GONE)
                mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mAdapter);
        } else
            mAdapter.notifyItemRangeInserted(startInsertIdx, mForumList.getPosts().size() - startInsertIdx);
    }

    @Override
    public void onItemClick(View view, Object entity) {
        if (entity instanceof PostsEntity) {
            PostsEntity postsEntity = (PostsEntity) entity;
            assert postsEntity != null;
            // Clicks do nothing unless the account is logged in. Offline, a toast is shown instead
            // of opening a screen.
            if (AccountManager.getInstance().isLogin) {
                if (NetworkManager.isConnnected(getActivity())) {
                    // 是否是视频类型
                    if (postsEntity.getPost().getExtension().startsWith("video")) {
                        if (postsEntity != null) {
                            Intent intent = new Intent(getActivity(), CoursesVideoPlayActivity.class);
                            intent.putExtra("entity", postsEntity);
                            intent.putExtra("tabid", tab.getId().intValue());
                            intent.putExtra("title", tab.getTitle());
                            startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(getActivity(), DetailPostsActivity.class);
                        intent.putExtra("title", tab.getTitle());
                        intent.putExtra("entity", postsEntity);
                        intent.putExtra("id", tab.getId().intValue());
                        startActivity(intent);
                    }
                } else {
                    ToastManger.showToast(getActivity(), R.string.network_connection_error, true);
                }
            }
        }
    }

    @Override
    public void onLikeClick(View view, Object entity) {
        if (entity instanceof PostsEntity) {
            if (NetworkManager.isConnnected(getActivity())){
                PostsEntity postsEntity = (PostsEntity) entity;
                assert postsEntity != null;
                // A like on a post whose author id equals the stored account id is refused with a
                // toast. The wording depends on whether the post is an "image/jpeg" one.
                if (postsEntity.getAuthor().getId() != DbManager.getInstance().getAccount().getId().longValue()) {
                    ifPostDianZan(postsEntity, (TextView) view);
                } else {
                    if (postsEntity.getPost().getExtension().equals("image/jpeg")){
                        ToastManger.showLong(getActivity(), "不能对自己推荐自己的课件!");
                    } else {
                        ToastManger.showLong(getActivity(), "不能对自己帖子点赞!");
                    }
                }
            } else {
                ToastManger.showLong(getActivity(), R.string.network_connection_error);
            }
        }
    }

    // if already dianzan
    private void ifPostDianZan(PostsEntity entity, TextView textView) {
        // The dialog is shown here and dismissed by the handler's result branches, so it stays up
        // until the request succeeds or fails.
        mLoadDialog.show();
        // The current isAgreed flag picks the direction: an agreed post sends the cancel request,
        // and any other post sends the like request.
        if (entity.getPost().getIsAgreed()) {
            likeOrCancelLike(AppConfig.POST_CANCEL_LIKE_FORUM_URI, POST_CANCEL_LIKE_RESULT_SUCCESS, POST_CANCEL_LIKE_RESULT_ERROR, entity, textView);
        } else {
            likeOrCancelLike(AppConfig.POST_LIKE_FORUM_URI, POST_LIKE_RESULT_SUCCESS, POST_LIKE_RESULT_ERROR, entity, textView);
        }
    }

    // 点赞或取消点赞方法
    private void likeOrCancelLike(String uri, final int statusSuccess, final int statusError, final PostsEntity entity, final TextView textView) {

        if (NetworkManager.isConnnected(getActivity())) {
            final StringRequest likeRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The flag is set before the handler runs, so the Post.create call in the
                    // handler stores the new agreed state.
                    if (statusSuccess == POST_LIKE_RESULT_SUCCESS)
                        entity.getPost().setIsAgreed(true);
                    else
                        entity.getPost().setIsAgreed(false);
                    android.os.Message message = mHandler.obtainMessage(statusSuccess);
                    // The entity travels in the view's tag so the static handler can reach both of
                    // them from one message object.
                    textView.setTag(entity);
                    message.obj = textView;
                    message.sendToTarget();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode != 0) {
                            // A 401 only raises the shared-preference flag for a token update. The
                            // error code is still sent, so the dialog is dismissed and a failure
                            // toast is shown.
                            if (error.networkResponse.statusCode == 401) {
                                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                            }
                        }
                    }
                    mHandler.sendEmptyMessage(statusError);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "bearer " + AccountManager.getToken());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Id", String.valueOf(entity.getPost().getId()));
                    return params;
                }
            };

            if (mRequestQueueManager == null)
                mRequestQueueManager = RequestQueueManager.getInstance();
            // Every like and unlike request is pushed under the single "like" tag, not under the
            // per-tab request names.
            mRequestQueueManager.push(likeRequest, post_send_like_request);
        } else {
            ToastManger.showShort(getActivity().getApplicationContext(), R.string.network_connection_error);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onPause() {
        if (mPullToLoadView != null) {
            // Stops the refresh animation so it is not left running while the fragment is not in
            // front.
            mPullToLoadView.stopRefreshAnim();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mRequestQueueManager != null) {
            // Both per-tab tags are popped so no list response reaches this fragment after
            // destruction. The manager reference is then cleared.
            mRequestQueueManager.pop(refreshRequestName);
            mRequestQueueManager.pop(loadMoreRequestName);
            mRequestQueueManager = null;
        }
        if (list != null && !list.isEmpty()) {
            list.clear();
            list = null;
        }

        if (mAdapter != null) {
            // The adapter's callback into this fragment is cleared before the adapter and
            // RecyclerView references are dropped.
            mAdapter.setCallback(null);
            mAdapter = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if (mPullToLoadView != null) {
            mPullToLoadView.setComplete();
            try {
                // Removing the pull view's children is wrapped in a try block, so an exception
                // here is printed and the rest of onDestroy still runs.
                mPullToLoadView.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Copies agree, view, reply and favourite counts, the favourite flag and the agreed flag from
     * a detail result into the matching list row. It redraws only that row, saves it and stops at
     * the first match by post id.
     */
    public void updatePosts(ForumDetailInfo newPost, Group tab) {
        if (mForumList != null && !mForumList.getPosts().isEmpty()) {
            for (int i = 0; i < mForumList.getPosts().size(); i++) {
                PostsEntity postsEntity = mForumList.getPosts().get(i);
                if (postsEntity.getPost().getId() == newPost.getId()) {
                    postsEntity.setStatistic(new StatisticEntity(newPost.getStatistic().getAgree(), newPost.getStatistic().getView(), newPost.getStatistic().getReply(), newPost.getStatistic().getFavorite()));
                    postsEntity.setIsFav(newPost.getIsFav());
                    postsEntity.getPost().setIsAgreed(newPost.getIsAgree());
                    // The row is marked with POST_MODIFY_SUCCESS, the same code defined above, on
                    // the PostsEntity itself.
                    postsEntity.setPostsStatus(POST_MODIFY_SUCCESS);
                    mAdapter.notifyItemChanged(i);

                    Post post = Post.create(postsEntity, tab);
                    post.setIsCollected(newPost.getIsFav());
                    DbManager.getInstance().updatePost(post);
                    return;
                }
            }
        }
    }

    /**
     * Removes the post with the given id from the database, the list and the adapter. It does
     * nothing when the list or the adapter has not been built yet.
     */
    public void delPosts(ForumDetailInfo newPost) {
        if (newPost == null || mAdapter == null || mForumList == null)
            return;
        for (int i = 0; i < mForumList.getPosts().size(); i++) {
            PostsEntity postsEntity = mForumList.getPosts().get(i);
            if (postsEntity.getPost().getId() == newPost.getId()) {
                DbManager.getInstance().delePost(newPost.getId());
                mForumList.getPosts().remove(i);
                mAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    public void additionalPostsEntity(PostsEntity entity) {
        if (entity == null || mAdapter == null)
            return;
        // New posts go to the top. The count is raised by one so that setAdapter's
        // size-against-count check still lines up with the extra row.
        mForumList.getPosts().add(0, entity);
        int count = mForumList.getCount();
        mForumList.setCount(count + 1);
        mAdapter.notifyItemInserted(0);

        // Only the new post is saved, as a one-element list through the same savePosts call used
        // for pages.
        List<Post> list = new ArrayList<Post>();
        list.add(Post.create(entity, tab));
        DbManager.getInstance().savePosts(list);

        mRecyclerView.smoothScrollToPosition(0);
    }

    private final String post_send_like_request = "like";

    final synchronized void sendRequestList() {

        if (NetworkManager.isConnnected(getActivity())) {
            // PageIndex is the 1-based currPage and PageSize is fixed at 20. For example, the
            // second network page asks for PageIndex=2&PageSize=20 for this tab's TopicId.
            String url = AppConfig.GET_POSTS_LIST + "?TopicId=" + tab.getId() + "&PageIndex=" + currPage + "&PageSize=" + 20;
            try {
                GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, url, ForumListEntity.class, null, new Response.Listener<ForumListEntity>() {

                    @Override
                    public void onResponse(ForumListEntity response) {
                        // A null response returns before isLoading is cleared or any message is
                        // sent.
                        if (response == null)
                            return;
                        isLoading = false;
                        dataFromLocal = false;
                        // Page 1 replaces everything, so the old list and adapter are dropped
                        // here. setAdapter then starts from this response alone and builds a fresh
                        // adapter.
                        if (currPage == 1) {
                            //清除所有的缓存数据和View
                            mForumList = null;
                            mAdapter = null;
                            mRecyclerView.removeAllViews();
                            startInsertIdx = 0;
                            System.gc();
                        } else {
                            // The insertion start is read before the handler appends the new
                            // posts, so it equals the old size. For example, 20 before page 2
                            // arrives.
                            startInsertIdx = mForumList.getPosts().size();
                        }
                        for (int i = 0; i < response.getPosts().size(); i++) {
                            // Each post is stamped with this tab's id before it is shown or
                            // cached.
                            response.getPosts().get(i).setTabId(tab.getId().intValue());
                        }

                        android.os.Message msg = mHandler.obtainMessage(HANDLER_DATA_LIST);
                        msg.obj = response;
                        msg.sendToTarget();

                        List<Post> list = new ArrayList();
                        for (PostsEntity entity : response.getPosts()) {
                            Post post = Post.create(entity, tab);
                            list.add(post);
                        }
                        // Every received page is also saved to the database, which is where
                        // lazyLoad and local load-more read from.
                        DbManager.getInstance().savePosts(list);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError){
                        if (volleyError.networkResponse != null) {
                            // A 401 sets the token-update flag without a toast. Any other status
                            // with a response shows a generic error toast, and errors without a
                            // network response show neither.
                            if (volleyError.networkResponse.statusCode == 401) {
                                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                            } else {
                                ToastManger.showShort(getActivity().getApplicationContext(), "未知错误，请稍后再试");
                            }
                        }
                        isLoading = false;
                        // Page 1 is never decremented. For example, a failed load-more that moved
                        // currPage from 2 to 3 puts it back to 2.
                        if (currPage > 1)
                            currPage--;
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(ERROR_HANDLE);
                    }
                });

                HashMap<String, String> map = new HashMap<>();
                map.put("Authorization", "bearer " + AccountManager.getToken());
                gsonRequest.setHeaders(map);
                if (mRequestQueueManager == null)
                    mRequestQueueManager = RequestQueueManager.getInstance();
                mRequestQueueManager.push(gsonRequest, refreshRequestName);
            } catch (Exception e) {
                isLoading = false;
                if (currPage > 1)
                    currPage--;
                mHandler.sendEmptyMessage(ERROR_HANDLE);
                e.printStackTrace();
            }

        } else {
            isLoading = false;
            if (currPage > 1)
                currPage--;
            // The toast and the completion message are only sent while the fragment is shown and
            // attached to an activity.
            if (!isHidden() && !isDetached() && !isRemoving() && getActivity() != null) {
                ToastManger.showShort(getActivity().getApplicationContext(), R.string.network_connection_error);
                if (mHandler != null)
                    mHandler.sendEmptyMessage(ERROR_HANDLE);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs at most once, and only after onCreateView has set isPrepared and the inherited
        // isVisible flag is true. mHasLoadedOnce blocks later calls.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //显示加载的进度条
                if (getActivity() != null && !getActivity().isFinishing() && mLoadDialog != null)
                    mLoadDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Tabs other than the first wait 500 ms before reading the cache.
                    if (!isFirst)
                        Thread.sleep(500l);
                    // currPage is still 1 here, so this reads cache page index 0, the newest 20
                    // rows for this tab. An empty or missing cache leaves mForumList null.
                    list = DbManager.getInstance().getPostList(tab.getId(), currPage - 1, 20);
                    if (list != null && !list.isEmpty()) {
                        List<PostsEntity> postsEntities = new ArrayList<PostsEntity>();
                        for (Post post : list) {
                            PostsEntity entity = PostsEntity.create(post);
                            entity.setTabId(tab.getId().intValue());
                            postsEntities.add(entity);
                        }
                        if (postsEntities.size() < 20)
                            isHasLoadedAll = true;

                        mForumList = new ForumListEntity();
                        mForumList.setPosts(postsEntities);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exceptions are only printed, and true is always returned, so onPostExecute
                // always runs init.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // init runs even with no cached rows, so the pull view still starts its first load
                // and the callbacks are registered.
                init(mRoot);
                if (mForumList != null && mForumList.getPosts() != null && !mForumList.getPosts().isEmpty()) {
                    setAdapter(mForumList);
                    // Overrides the flag setAdapter set from getCount(), which is not filled for
                    // cached data. Load-more is enabled only when a full page of exactly 20 rows
                    // was cached.
                    isHasLoadedAll = mForumList.getPosts().size() < 20;
                    if (mForumList.getPosts().size() == 20)
                        mPullToLoadView.setLoadMoreEnabled(true);
                    else
                        mPullToLoadView.setLoadMoreEnabled(false);
                }
                // Set even when the cache was empty, so becoming visible again does not repeat
                // this load.
                mHasLoadedOnce = true;
                if (mLoadDialog != null && mLoadDialog.isShowing())
                    mLoadDialog.dismiss();
            }
        }.execute();
    }
}
