/*
 * Shows the signed-in user's favorited posts as a paged list in pages of 20. initView and the
 * refresh and load-more callbacks fire network requests through PostRequest; results come back as
 * Messages to the handler. The handler reads the matching page from the local database, reverses
 * it and merges it into mList, which the adapter displays. Like and unlike taps go through
 * MainPostRequest, and rows opened in detail screens are patched in onActivityResult. The
 * shared-preference favorite state is reset to 0 after each load, and onStart reloads from the
 * cache when that state is 1 or -1.
 */
package com.telratra.salon.ui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.data.MainPostRequest;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.activity.personal.data.PostRequest;
import com.telratra.salon.ui.adapter.MyFavoriteAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the pull-to-refresh, load-more, like-click and row-click callbacks, so the adapter
 * and pull view call straight back into this activity.
 */
public class MyFavoriteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullCallback, MyFavoriteAdapter.OnRecyclerViewDianZanOnclick, MyFavoriteAdapter.OnRecyclerViewItemClick {

    /**
     * 收藏操作步骤
     * 1,从网络获取收藏列表
     * 2, 相关数据缓存到本地数据库
     * 3, 从本地数据库获取数据列表显示
     */
    /*界面顶部布局*/
    private TabBarManager tabBarManager;

    /**
     * Taken from mPullToLoadView, not inflated on its own.
     */
    private RecyclerView mRecyclerView; //列表控件

    SwipeRefreshLayout mRefresh; //列表刷新控件

    /**
     * Drives load-more paging through the PullCallback methods; setComplete must be called after
     * each load-more, or the pull view keeps showing its footer.
     */
    PullToLoadView mPullToLoadView;

    /**
     * Container for the list; it is shown when rows exist and hidden when the empty or no-network
     * layout is shown.
     */
    LinearLayout favoritelist_centent_ll;

    /**
     * Layout for the empty and no-network state; when offline with no cache it also works as a
     * tap-to-retry target.
     */
    private RelativeLayout no_favoritelist_rl;

    private ImageView no_favorite_iv;

    private TextView no_title_tv;

    private TextView no_followlist_tv;

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "MyFavoriteActivity";

    /**
     * Holds a reference to mList itself, so mList must be changed in place and then notified,
     * never replaced.
     */
    MyFavoriteAdapter adapter;

    PostRequest request;

    private MainPostRequest mainPostRequest;
    /**
     * Backing list for the adapter; setDataAdapter only appends, so callers clear it first when
     * they mean to replace the contents.
     */
    ArrayList<PostsEntity> mList = new ArrayList<PostsEntity>();

    /**
     * Request code for both detail screens, so onActivityResult can tell their results apart from
     * others.
     */
    private final int UPDATE_DATA_FLAG = 0x44;

    Dialog loadDialog;//加载框

    /**
     * Number of pages loaded beyond the first; the next load-more asks for page index + 1, e.g.
     * index 2 means pages 1 to 3 are loaded.
     */
    int index = 0;

    /**
     * True when the last page came back full (20 rows); onLoadMore stops requesting once it is
     * false.
     */
    boolean hasMorePages = true;

    /**
     * Receives all request results on the main thread; msg.what picks the outcome, and after any
     * case the refresh spinner, load-more footer and dialog are cleared.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MyFavoriteActivity.this == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // msg.obj is taken as the 1-based page number, and the rows are read back from
                    // the local database at offset (page - 1) * 20; e.g. page 3 reads from offset
                    // 40.
                    int requestIndex = (Integer) msg.obj;
                    ArrayList<PostsEntity> realmEntityList = request.AcquireSQLFavoriteList(((requestIndex - 1) * 20));
                    int itemCount = realmEntityList.size();
                    // An empty read, or one of more than 20 rows, leaves the list contents alone;
                    // break only leaves the switch, so the cleanup after it still runs.
                    if (itemCount > 20 || itemCount == 0) {
                        if (itemCount == 0) {
                            // An empty page ends paging; on page 1 it also means the user has no
                            // favorites left, so the old rows are cleared.
                            hasMorePages = false;
                            if (requestIndex == 1 && mList != null && adapter != null) {
                                mList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (mList != null && mList.size() <= 0) {
                                // With mList empty, passing it to setDataAdapter switches to the
                                // empty layout, and the flag true sets the "no favorites" text.
                                hideDefalutView(true);
                                setDataAdapter(mList);
                            }
                        }
                        break;
                    }
                    // A full page of exactly 20 suggests another page may follow; fewer rows mean
                    // this was the last one.
                    if (itemCount == 20) {
                        hasMorePages = true;
                    } else {
                        hasMorePages = false;
                    }
                    // Page 1 comes from a refresh or first load, so it replaces the list instead
                    // of adding to it.
                    if (requestIndex == 1 && mList != null) {
                        mList.clear();
                    }
                    if (favoritelist_centent_ll != null && adapter != null && mList != null) {
                        favoritelist_centent_ll.setVisibility(View.VISIBLE);
                        // Rows are added here directly instead of through setDataAdapter, so the
                        // empty layout is not toggled on this path.
                        Collections.reverse(realmEntityList);//将倒序list反转
                        mList.addAll(realmEntityList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Steps the page counter back by one and, once it reaches 0, falls back to the
                    // first cached page from the database.
                    if (index > 0) {
                        index--;
                    }
                    if (index == 0) {
                        ArrayList<PostsEntity> listFail = request.AcquireSQLFavoriteList(0);
                        if (listFail.size() > 0) {
                            // A cached page shorter than 20 rows means there is nothing more to
                            // page through.
                            if (listFail.size() < 20) {
                                hasMorePages = false;
                            }
                            Collections.reverse(listFail);//将倒序list反转
                            SharedPreferenceManager.setFavoriteState(MyFavoriteActivity.this, 0);
                            if (mList != null) {
                                mList.clear();
                            }
                            setDataAdapter(listFail);
                        }
                    }
                    break;
                case 22:
                    // The like result carries the tapped TextView; the PostsEntity is read back
                    // from that view's tag, which the adapter is expected to have set.
                    TextView likeTextView = (TextView) msg.obj;
                    PostsEntity entity = (PostsEntity) likeTextView.getTag();
                    Utils.setCompoundDrawables(likeTextView, R.drawable.list_zambia_sel, getResources());
                    // The agree count is raised by one on the local object, not re-read from the
                    // server, and the new count is shown at once.
                    entity.getStatistic().setAgree(entity.getStatistic().getAgree() + 1);
                    likeTextView.setText(String.valueOf(entity.getStatistic().getAgree()));
                    likeTextView.setTextColor(MyFavoriteActivity.this.getResources().getColor(R.color.tab_indicator_color));
                    if (entity != null) {
                        // Posts with extension "image/jpeg" are worded as a recommendation, the
                        // others as a like.
                        if (entity.getPost().getExtension().equals("image/jpeg")) {
                            ToastManger.showToast(MyFavoriteActivity.this, "推荐成功!", true);
                        } else {
                            ToastManger.showToast(MyFavoriteActivity.this, "点赞成功!", true);
                        }
                    }

                    /*将点赞或者推荐信息,相关信息存入本地*/
                    DbManager.getInstance().getGroup(0, 20);
                    // The updated entity is written to the local post table, so later cache reads
                    // show the new count and state.
                    Post post = Post.create(entity, null);
                    DbManager.getInstance().updatePost(post);
                    break;
                case 24:
                    TextView unlikeTextView = (TextView) msg.obj;
                    PostsEntity unlikedEntity = (PostsEntity) unlikeTextView.getTag();
                    Utils.setCompoundDrawables(unlikeTextView, R.drawable.list_zambia_nor, getResources());
                    // Mirror of case 22: lowers the count by one and restores the unliked icon and
                    // color before saving the post locally.
                    unlikedEntity.getStatistic().setAgree(unlikedEntity.getStatistic().getAgree() - 1);
                    unlikeTextView.setText(String.valueOf(unlikedEntity.getStatistic().getAgree()));
                    unlikeTextView.setTextColor(MyFavoriteActivity.this.getResources().getColor(R.color.comment_follow_like_color));
                    if (unlikedEntity != null) {
                        if (unlikedEntity.getPost().getExtension().equals("image/jpeg")) {
                            ToastManger.showToast(MyFavoriteActivity.this, "取消推荐成功!", true);
                        } else {
                            ToastManger.showToast(MyFavoriteActivity.this, "取消点赞成功!", true);
                        }
                    }
                    /*将点赞或者推荐信息,相关信息存入本地*/
                    Post unlikedPost = Post.create(unlikedEntity, null);
                    DbManager.getInstance().updatePost(unlikedPost);
                    break;
                case 23:// 点赞或者推荐失败
                    ToastManger.showToast(MyFavoriteActivity.this, "点赞/推荐失败!", true);
                    break;
                case 25:// 取消点赞或者推荐失败
                    ToastManger.showToast(MyFavoriteActivity.this, "点赞/推荐失败!", true);
                    break;
                default:
                    break;
            }
            // Runs after every message, including unknown ones, so no spinner, footer or dialog is
            // left showing.
            if (mRefresh != null) {
                mRefresh.setRefreshing(false);
            }
            if (mPullToLoadView != null) {
                mPullToLoadView.setComplete();
            }
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            if (MyFavoriteActivity.this != null) {
                // Resets the favorite state to 0 so onStart does not reload from the cache again
                // for a change this screen has already applied.
                SharedPreferenceManager.setFavoriteState(MyFavoriteActivity.this, 0);
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        // The numeric argument to TabBarManager.create is passed as is; the title is the "my
        // collect" string resource.
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.my_collect));
        initView();
    }

    private void initView() {

        favoritelist_centent_ll = (LinearLayout) findViewById(R.id.favoritelist_centent_ll);
        no_favoritelist_rl = (RelativeLayout) findViewById(R.id.no_favoritelist_rl);
        no_favorite_iv = (ImageView) findViewById(R.id.no_favorite_iv);
        no_title_tv = (TextView) findViewById(R.id.no_title_tv);
        no_followlist_tv = (TextView) findViewById(R.id.no_followlist_tv);
        request = new PostRequest();
        mainPostRequest = new MainPostRequest();
        // The loading dialog is created here once and reused; onLikeClick rebuilds it if onDestroy
        // has nulled it.
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pull_favorite);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRefresh.setOnRefreshListener(this);
        mPullToLoadView.setPullCallback(this);
        // Load-more stays enabled; paging is stopped through hasMorePages in onLoadMore instead.
        mPullToLoadView.setLoadMoreEnabled(true);
        mRefresh.setColorSchemeResources(R.color.gallery_app_main_color);
        adapter = new MyFavoriteAdapter(mList, this);
        adapter.setOnRecyclerViewItemClick(this);
        adapter.setOnRecyclerViewDianZanOnclick(this);
        mRecyclerView.setAdapter(adapter);
        // Online: the empty text is prepared and page 1 is fetched from the network. Offline: the
        // first cached page is shown, or the no-network layout if the cache is empty.
        if (NetworkManager.isConnnected(this)) {
            hideDefalutView(true);
            getFollowList(0, false);
        } else {
            SharedPreferenceManager.setFavoriteState(this, 0);
            ArrayList<PostsEntity> entityList = request.AcquireSQLFavoriteList(0);
            if (entityList.size() > 0) {
                if (entityList.size() < 20) {
                    hasMorePages = false;
                }
                Collections.reverse(entityList);//将倒序list反转
                setDataAdapter(entityList);
            } else {
                hideDefalutView(false);
                // Retry on tap requests page 1; its rows go through handler case 1, which makes
                // the list container visible again.
                no_favoritelist_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetworkManager.isConnnected(MyFavoriteActivity.this)) {
                            ToastManger.showToast(MyFavoriteActivity.this, "正在刷新", true);
                            request.AcquireFavoriteList(handler, 1, 20);
                        } else {
                            ToastManger.showToast(MyFavoriteActivity.this, "网络未连接或不稳定", true);
                        }
                    }
                });
            }
        }
    }

    /**
     * With isLocalData false the cached rows are read but not shown, and page requestIndex + 1 is
     * requested with the dialog up; e.g. 0 fetches page 1.
     */
    private void getFollowList(int requestIndex, boolean isLocalData) {
        SharedPreferenceManager.setFavoriteState(this, 0);
        // requestIndex is used here as a row offset into the database, while the network call
        // below uses it as a zero-based page.
        ArrayList<PostsEntity> entityList = request.AcquireSQLFavoriteList(requestIndex);
        if (entityList.size() > 0 && isLocalData) {
            if (entityList.size() < 20) {
                hasMorePages = false;
            }
            Collections.reverse(entityList);//将倒序list反转
            setDataAdapter(entityList);
        } else {
            loadDialog.show();
            request.AcquireFavoriteList(handler, requestIndex + 1, 20);
        }

    }

    /**
     * 默认数据为空
     */
    private void hideDefalutView(boolean flag) {

        if (flag) {
            no_title_tv.setText("您还没有收藏文章");
            no_followlist_tv.setVisibility(View.GONE);
        } else {
            no_favoritelist_rl.setVisibility(View.VISIBLE);
            favoritelist_centent_ll.setVisibility(View.GONE);
            no_followlist_tv.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = no_favorite_iv.getLayoutParams();
            params.height = 200;
            params.width = 200;
            no_favorite_iv.setLayoutParams(params);
            no_favorite_iv.setImageResource(R.drawable.default_wifi);
            no_title_tv.setText("网络未连接或不稳定");
            no_followlist_tv.setText("点击屏幕刷新");
        }

    }

    /**
     * 添加数据到列表
     *
     * @param entityList
     */
    final void setDataAdapter(ArrayList<PostsEntity> entityList) {
        // Does nothing if the views or adapter are gone, e.g. after onDestroy has nulled them.
        if (favoritelist_centent_ll != null && no_favoritelist_rl != null && adapter != null) {
            // Appends rows, never replaces them; an empty list shows the empty layout and leaves
            // mList alone.
            if (entityList.size() > 0) {
                favoritelist_centent_ll.setVisibility(View.VISIBLE);
                no_favoritelist_rl.setVisibility(View.GONE);
                mList.addAll(entityList);
                adapter.notifyDataSetChanged();
            } else {
                no_favoritelist_rl.setVisibility(View.VISIBLE);
                favoritelist_centent_ll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        if (data instanceof PostsEntity) {
            PostsEntity entity = (PostsEntity) data;
            assert entity != null;
            // Opening a post requires login; when logged in but offline the tap is ignored without
            // a message.
            if (AccountManager.getInstance().isLogin) {
                if (NetworkManager.isConnnected(this)) {
                    // Extensions starting with "video" open the video player with tab id -1;
                    // anything else opens the post detail screen.
                    if (entity.getPost().getExtension().startsWith("video")) {
                        if (entity != null) {
                            Intent intent = new Intent(MyFavoriteActivity.this, CoursesVideoPlayActivity.class);
                            intent.putExtra("entity", entity);
                            intent.putExtra("tabid", -1);
                            intent.putExtra("title", "放射沙龙");
                            // Started for a result, so onActivityResult can sync likes, counts or
                            // deletion back into this row.
                            startActivityForResult(intent, UPDATE_DATA_FLAG);
                        }
                    }else {
                        Intent intent = new Intent(MyFavoriteActivity.this, DetailPostsActivity.class);
                        intent.putExtra("entity", entity);
                        intent.putExtra("jpushTitle", "");
                        startActivityForResult(intent, UPDATE_DATA_FLAG);
                    }
                }
            } else {
                ToastManger.showToast(MyFavoriteActivity.this, "请登录或注册!", true);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkManager.isConnnected(MyFavoriteActivity.this)) {
            // Resets paging so the page-1 result in handler case 1 replaces the list and load-more
            // starts again from page 2.
            index = 0;
            hasMorePages = true;
            mRefresh.setRefreshing(true);//显示加载框
            request.AcquireFavoriteList(handler, 1, 20);
        } else {
            mRefresh.setRefreshing(false);
            ToastManger.showToast(MyFavoriteActivity.this, "网络连接失败,请检查网络连接", true);
        }
    }

    @Override
    public boolean isLoading() {
        // Always false, so the pull view never blocks load-more itself. hasMorePages in onLoadMore
        // stops paging instead.
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Like isLoading, always false; the end of the list is detected through hasMorePages.
        return false;
    }

    @Override
    public void onLoadMore() {
        if (NetworkManager.isConnnected(MyFavoriteActivity.this)) {
            if (hasMorePages) {
                // The counter is advanced before the request; e.g. index 0 becomes 1 and page 2 is
                // fetched, which case 1 reads from offset 20.
                index = index + 1;
                request.AcquireFavoriteList(handler, index + 1, 20);
            } else {
                // The footer must still be completed when nothing is fetched, since no handler
                // message will arrive to do it.
                mPullToLoadView.setComplete();
            }
        } else {
            mPullToLoadView.setComplete();
            ToastManger.showToast(MyFavoriteActivity.this, "网络连接失败,请检查网络连接", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screens started in onItemClick, with RESULT_OK, are
        // handled.
        if (RESULT_OK == resultCode && UPDATE_DATA_FLAG == requestCode) {
            if (data != null && data.getParcelableExtra("data") != null) {
                ForumDetailInfo result = data.getParcelableExtra("data");
                boolean isDel = data.getBooleanExtra("isDel", false);

                if (mList != null) {
                    // Finds the first row with the returned post id; the loop breaks right after
                    // changing the list, so removing an item cannot shift later indexes during the
                    // scan.
                    for (int i = 0; i < mList.size(); i++) {
                        PostsEntity item = mList.get(i);
                        if (item.getPost().getId() == result.getId()) {
                            if (isDel) {
                                mList.remove(i);
                                // The per-item notify calls update only the affected row instead
                                // of redrawing the whole list.
                                adapter.notifyItemRemoved(i);
                            } else {
                                // Statistics are replaced with a new StatisticEntity built from
                                // the returned agree, view, reply and favorite counts, along with
                                // the favorite and agreed flags.
                                item.setStatistic(new StatisticEntity(result.getStatistic().getAgree(),
                                        result.getStatistic().getView(), result.getStatistic().getReply(), result.getStatistic().getFavorite()));
                                item.setIsFav(result.getIsFav());
                                item.getPost().setIsAgreed(result.getIsAgree());
                                adapter.notifyItemChanged(i);
                            }
                            break;
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onLikeClick(View view, Object data) {
        if (NetworkManager.isConnnected(this)) {
            if (data instanceof PostsEntity) {
                PostsEntity entity = (PostsEntity) data;
                assert entity != null;
                /*不能对自己文章点赞*/
                if (entity.getAuthor().getId() != DbManager.getInstance().getAccount().getId().longValue()) {
                    /*点赞或者推荐人的处理*/
                    if (loadDialog != null) {
                        loadDialog.show();
                    } else {
                        loadDialog = new LoadDialog().LoadProgressDialog(this);
                        loadDialog.show();
                    }
                    // The current agreed state picks the request: cancel-like reports 24 or 25 to
                    // the handler, like reports 22 or 23, matching the cases above; the tapped
                    // TextView is passed so the handler can update it.
                    if (entity.getPost().getIsAgreed()) {
                        mainPostRequest.LikeOrCancelLike(handler, AppConfig.POST_CANCEL_LIKE_FORUM_URI, 24, 25, entity, (TextView) view);
                    } else {
                        mainPostRequest.LikeOrCancelLike(handler, AppConfig.POST_LIKE_FORUM_URI, 22, 23, entity, (TextView) view);
                    }
                } else {
                    // The same "image/jpeg" rule picks the wording for recommend versus like.
                    if (entity.getPost().getExtension().equals("image/jpeg")) {
                        ToastManger.showShort(this, "不能对自己推荐自己的课件!");
                    } else {
                        ToastManger.showShort(this, "不能对自己帖子点赞!");
                    }
                }

            }
        } else {
            ToastManger.showToast(this, "网络未连接或不稳定", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (request != null) {
            // Pending list requests are cancelled when the screen leaves the foreground, so
            // results do not arrive while it is paused.
            request.cancelRequest();
        }
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A favorite state of 1 or -1 makes the screen rebuild from the first cached page,
        // replacing the current rows; the handler and getFollowList reset it to 0.
        if ((SharedPreferenceManager.getFavoriteState(this) == 1) || (SharedPreferenceManager.getFavoriteState(this) == -1)) {
            ArrayList<PostsEntity> entityList = request.AcquireSQLFavoriteList(0);
            mList.clear();
            Collections.reverse(entityList);//将倒序list反转
            setDataAdapter(entityList);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before releasing it, so the dialog does not outlive the activity
        // window.
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        // mList is set to null, so handler branches that check mList skip list updates when a
        // result arrives after destroy.
        if(mList!=null){
            mList.clear();
            mList=null;
        }

        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        if (mRefresh != null) {
            mRefresh.removeCallbacks(null);
            mRefresh = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (mRecyclerView != null) {
            // Detaching the adapter before dropping the view releases the adapter's references to
            // rows and listeners.
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if(mPullToLoadView!=null){
            mPullToLoadView=null;
        }
        super.onDestroy();
    }
}
