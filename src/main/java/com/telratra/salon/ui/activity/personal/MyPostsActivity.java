/*
 * Shows the signed-in user's own posts, or their news when the launching intent sets the TYPE
 * extra, in a pull-to-refresh, pull-to-load-more list. Pages of 20 are requested from PostRequest
 * with the handler as callback, and each reply is rebuilt from the local store and appended to
 * mList, the list the adapter was built over. The fields index and hasMorePages tie onRefresh,
 * onLoadMore and the handler together: index is the zero-based local page, and the remote page
 * requested is always index + 1. Detail screens opened with request code 68 report back edits or
 * deletions, which are patched into mList in place.
 */
package com.telratra.salon.ui.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.home.CaseAnalysisActivity;
import com.telratra.salon.ui.activity.home.CourseOfStudyActivity;
import com.telratra.salon.ui.activity.personal.data.PostRequest;
import com.telratra.salon.ui.activity.post.PublishPostActivity;
import com.telratra.salon.ui.adapter.MyFavoriteAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPostsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        PullCallback, MyFavoriteAdapter.OnRecyclerViewDianZanOnclick, MyFavoriteAdapter.OnRecyclerViewItemClick {
    /**
     * Key of the boolean extra that switches the screen to news mode; a missing extra or missing
     * extras bundle means posts mode.
     */
    public static final String TYPE = "type";
    PullToLoadView mPullToLoadView;
    SwipeRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private MyFavoriteAdapter adapter;
    private LinearLayout postlist_centent_ll;
    private RelativeLayout no_postlist_rl;
    private ImageView no_post_iv;
    private TextView no_postlist;
    private Button no_post_btn;
    private TextView no_wifi_tv;
    /**
     * True in news mode, which reads only the local news list and turns off refresh and load-more.
     */
    private boolean isNews = false;
    private TextView tabText_tv;

    PostRequest request;
    private final String mPageName = "MyPostsActivity";
    /**
     * The same instance is handed to the adapter in initView, so it is only ever changed in place,
     * never reassigned.
     */
    ArrayList<PostsEntity> mList = new ArrayList<PostsEntity>();
    /**
     * Account id of the current user, set only in posts mode and used to query cached pages.
     */
    long friendsId;
    Dialog loadDialog;
    /**
     * Set when onPause interrupts a fetch that still had the dialog open, so onResume can restart
     * it.
     */
    private boolean reloadOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        TabBarManager.showBackBtnAndMenuBtn(this, 1);
        tabText_tv = (TextView) findViewById(R.id.header_title);
        Resources re = getResources();
        Bundle bundle = getIntent().getExtras();
        isNews = bundle != null ? bundle.getBoolean(TYPE) : false;
        String title = isNews == true ? re.getString(R.string.my_news) : re.getString(R.string.my_post);
        tabText_tv.setText(title);
        initView();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * replies are handled there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MyPostsActivity.this == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The reply carries the requested page as "index" and the number of rows
                    // received as "length".
                    HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
                    int index = (Integer) data.get("index");
                    int len = (Integer) data.get("length");
                    if (index != -100) {
                        // Reads page index - 1 from the local store, the same offset getFollowList
                        // uses when it asks for remote page currentPager + 1.
                        ArrayList<PostsEntity> topics = request.AcquireSqlOtherPostList(index - 1,
                                friendsId);
                        // A length of zero means the last page was passed; lengths above 20 change
                        // neither the list nor hasMorePages.
                        if (len > 20 || len == 0) {
                            if (len == 0) {
                                hasMorePages = false;
                                // 加载完成
                                if (mList.size() <= 0) {
                                    // 数据为空！
                                    setDataAdapter(mList);
                                }
                            }
                        } else {
                            // A full page of exactly 20 means more may follow. Example: length 20
                            // sets true, length 7 sets false.
                            if (len < 20) {
                                hasMorePages = false;
                            } else {
                                hasMorePages = true;
                            }
                            // Page 1 is a fresh load from onRefresh, onResume or the first fetch,
                            // so old rows are dropped before appending; later pages only append.
                            if (index == 1) {
                                mList.clear();
                            }
                            setDataAdapter(topics);
                        }
                    } else {
                        // The -100 index takes the same path as an empty page: paging stops and
                        // the empty view shows if nothing is listed yet.
                        hasMorePages = false;
                        // 数据为空！
                        if (mList.size() <= 0) {
                            setDataAdapter(mList);
                        }
                    }

                    break;
                case 2:
                    // Undoes the increment made by onLoadMore and reopens paging, so the next pull
                    // retries the same page instead of skipping it.
                    if (MyPostsActivity.this.index > 0) {
                        MyPostsActivity.this.index--;
                    }
                    hasMorePages = true;
                    ToastManger.showToast(MyPostsActivity.this, "获取数据有误，请检查网络是否可用!", true);
                    break;
                default:
                    break;
            }
            // Runs for every message, success or failure, so the spinner, the pull footer and the
            // dialog never stay open. The dialog is null-checked before it is dismissed.
            if (mRefresh != null) {
                mRefresh.setRefreshing(false);
            }
            if (mPullToLoadView != null) {
                mPullToLoadView.setComplete();
            }
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    };

    /**
     * The argument is appended to the field mList rather than replacing it, so callers must clear
     * the field first when a full reload is wanted. Callers pass the field itself only when it is
     * empty, which lands in the empty-view branch and never appends the list onto itself.
     */
    final void setDataAdapter(ArrayList<PostsEntity> mList) {

        if (mList.size() > 0) {
            postlist_centent_ll.setVisibility(View.VISIBLE);
            no_postlist_rl.setVisibility(View.GONE);
            this.mList.addAll(mList);
            // 显示数据！
            adapter.notifyDataSetChanged();
        } else {
            // 无数据！
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
        }
    }

    private void initView() {
        postlist_centent_ll = (LinearLayout) findViewById(R.id.postlist_centent_ll);
        no_postlist_rl = (RelativeLayout) findViewById(R.id.no_postlist_rl);
        no_post_iv = (ImageView) findViewById(R.id.no_post_iv);
        no_postlist = (TextView) findViewById(R.id.no_postlist);
        no_post_btn = (Button) findViewById(R.id.no_post_btn);
        no_wifi_tv = (TextView) findViewById(R.id.no_wifi_tv);
        no_post_btn.setOnClickListener(this);
        // request and loadDialog must exist before getFollowList runs further down, because it
        // uses both.
        request = new PostRequest();
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pull_post);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeResources(R.color.gallery_app_main_color);
        mPullToLoadView.setPullCallback(this);
        mPullToLoadView.setLoadMoreEnabled(true);
        adapter = new MyFavoriteAdapter<>(mList, MyPostsActivity.this);
        adapter.setOnRecyclerViewItemClick(this);
        adapter.setOnRecyclerViewDianZanOnclick(this);
        mRecyclerView.setAdapter(adapter);
        // News mode loads once from local storage with no network call, so the refresh spinner and
        // load footer are stopped straight away.
        if (isNews) {
            mRefresh.setRefreshing(false);
            mPullToLoadView.setComplete();
            getMyNewsList();

        } else {
            friendsId = DbManager.getInstance().getAccount().getId();
            if (NetworkManager.isConnnected(this)) {

                // Prepares the "no posts yet" text and publish button in case the first page comes
                // back empty.
                hideDefalutView(true);
                // With isRefresh false, getFollowList always goes to the network, showing the
                // dialog and requesting page 1.
                getFollowList(0, false);


            } else {
                hideDefalutView(false);

                // While offline, tapping the placeholder retries page 1 once a connection exists;
                // the reply goes through the same handler.
                no_postlist_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetworkManager.isConnnected(MyPostsActivity.this)) {
                            ToastManger.showToast(MyPostsActivity.this, "正在刷新", true);
                            request.AcquirePostList(handler, 1, 20);
                        } else {
                            ToastManger.showToast(MyPostsActivity.this, "网络未连接或不稳定", true);
                        }


                    }
                });
            }
        }
    }


    /**
     * With isRefresh true and cached rows present, the cache is shown without a network call, and
     * a short page of fewer than 20 ends paging. Otherwise remote page currentPager + 1 is fetched
     * under the load dialog.
     */
    private void getFollowList(int currentPager, boolean isRefresh) {
        ArrayList<PostsEntity> topPages = request
                .AcquireSqlOtherPostList(currentPager, friendsId);
        if (topPages.size() > 0 && isRefresh) {
            // 刷新页面！
            if (topPages.size() < 20) {
                hasMorePages = false;
            }
            setDataAdapter(topPages);
        } else {
            // 重新获取！
            loadDialog.show();
            request.AcquirePostList(handler, currentPager + 1, 20);
        }

    }

    private void getMyNewsList() {
        setDataAdapter(request.AcquireSqlNewsList());
    }

    /**
     * True only sets the empty-state text and button for "no posts" without changing which
     * container is shown; false switches the whole screen to the no-network panel.
     */
    private void hideDefalutView(boolean isShow) {
        if (isShow) {
            if (no_postlist != null && no_wifi_tv != null && no_post_btn != null) {
                no_postlist.setText("您还没有发布过任何内容");
                no_post_btn.setVisibility(View.VISIBLE);
                no_wifi_tv.setVisibility(View.GONE);
            }
        } else {
            //网络未连接界面！
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
            no_postlist.setVisibility(View.VISIBLE);
            no_post_btn.setVisibility(View.GONE);
            no_wifi_tv.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = no_post_iv.getLayoutParams();
            // Layout params are in pixels, so the network icon is 200 by 200 pixels whatever the
            // screen density.
            layoutParams.height = 200;
            layoutParams.width = 200;
            no_post_iv.setLayoutParams(layoutParams);
            no_post_iv.setImageResource(R.drawable.default_wifi);
            no_postlist.setText("网络未连接或不稳定");
        }
    }

    @Override
    public void onItemClick(View itemView, Object item) {
        if (item instanceof PostsEntity) {
            PostsEntity mPost = (PostsEntity) item;
            assert mPost != null;
            if (AccountManager.getInstance().isLogin) {
                // The extension decides the detail screen: "image/jpeg" or any extension
                // containing "video" opens the courseware view, anything else the case-analysis
                // view. Both use request code 68 so onActivityResult can recognise the reply.
                if (mPost.getPost().getExtension().equals("image/jpeg")
                        || mPost.getPost().getExtension().contains("video")) {
                    Intent mIntent = new Intent(this, CourseOfStudyActivity.class);
                    mIntent.putExtra("entity", mPost);
                    mIntent.putExtra("jpushTitle", "");
                    // 显示课件界面！
                    startActivityForResult(mIntent, 68);
                } else {
                    Intent mIntent = new Intent(this, CaseAnalysisActivity.class);
                    mIntent.putExtra("entity", mPost);
                    startActivityForResult(mIntent, 68);
                }
            } else {
                ToastManger.showToast(MyPostsActivity.this, "请登录或注册!", true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful reply from one of those detail screens, carrying a ForumDetailInfo
        // under "data", is applied.
        if (resultCode == Activity.RESULT_OK && requestCode == 68 && data != null) {
            if (data.getParcelableExtra("data") == null) {
                return;
            }
            ForumDetailInfo detailInfo = data.getParcelableExtra("data");
            boolean isDel = data.getBooleanExtra("del", false);
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    PostsEntity entity = mList.get(i);
                    // Matches on post id and stops at the first hit; replies for posts no longer
                    // listed are ignored.
                    if (entity.getPost().getId() == detailInfo.getId()) {
                        if (isDel) {
                            mList.remove(i);
                            adapter.notifyItemRemoved(i);
                            if (mList.size() <= 0) {
                                // Removing the last row restores the "no posts" text and then
                                // shows the empty view through setDataAdapter's empty branch.
                                hideDefalutView(true);
                                setDataAdapter(mList);
                            }
                            return;

                        }
                        // The edited counts, favourite flag and agree flag are copied onto the
                        // listed entity, so only that row is redrawn instead of the whole list
                        // being reloaded.
                        entity.setStatistic(new StatisticEntity(detailInfo.getStatistic().getAgree(), detailInfo
                                .getStatistic().getView(), detailInfo.getStatistic().getReply(), detailInfo.getStatistic().getFavorite()));
                        entity.setIsFav((detailInfo.getIsFav()));
                        entity.getPost().setIsAgreed(detailInfo.getIsAgree());
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // News mode has no remote source, so a pull only stops the spinner.
        if (isNews) {
            mRefresh.setRefreshing(false);
            return;
        }
        // Resetting index to 0 requests page 1, and the handler clears mList when that page
        // arrives.
        index = 0;
        hasMorePages = true;
        mRefresh.setRefreshing(true);
        request.AcquirePostList(handler, index + 1, 20);
    }

    /**
     * Zero-based local page counter; the remote page requested is index + 1.
     */
    int index = 0;
    boolean hasMorePages = true;

    @Override
    public void onLoadMore() {
        // hasMorePages is true while more pages may exist. It is set to false before the reply
        // arrives, so repeated pulls cannot request the same page twice until the handler decides
        // again. Example: index 0 becomes 1 and page 2 is requested.
        if (hasMorePages && !isNews) {
            index = index + 1;
            request.AcquirePostList(handler, index + 1, 20);
            hasMorePages = false;
        } else {
            mPullToLoadView.setComplete();
        }
    }


    /**
     * Paging is gated by hasMorePages in onLoadMore, so these always report false.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return false;
    }

    /**
     * Cancels the outstanding request and closes the dialog here, since the interrupted fetch is
     * left to onResume to restart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
            reloadOnResume = true;
        }
        if (request != null) {
            request.cancelRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        if (reloadOnResume) {
            reloadOnResume = false;
            // Restarts from page 1; the handler clears mList when that reply arrives, so no rows
            // are duplicated.
            getFollowList(0, false);
        }
    }

    @Override
    public void onLikeClick(View itemView, Object item) {
        // Items here are the user's own, so a like is always refused, with wording chosen by the
        // extension: courseware for "image/jpeg", a post otherwise.
        if (NetworkManager.isConnnected(this)) {
            if (item instanceof PostsEntity) {
                PostsEntity mEnt = (PostsEntity) item;
                assert mEnt != null;
                if (mEnt.getPost().getExtension().equals("image/jpeg")) {
                    ToastManger.showShort(this, "不能对自己推荐自己的课件!");
                } else {
                    ToastManger.showShort(this, "不能对自己帖子点赞!");
                }
            }
        } else {
            ToastManger.showToast(this, "网络未连接或不稳定", true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-state button opens the publish screen, sets
            // MainActivity.toMainActivityPosition to 2 and closes this activity.
            case R.id.no_post_btn:
                Intent intent = new Intent(this, PublishPostActivity.class);
                startActivity(intent);
                MainActivity.toMainActivityPosition = 2;
                finish();
                break;
            default:
                break;
        }
    }

}
