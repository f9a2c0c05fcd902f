/*
 * Shows a paged list of another user's posts, picked by the friendId intent extra, with swipe
 * refresh, load-more and like or recommend toggles. Pages are requested from the network through
 * PostRequest with a 1-based page number and a page size of 20. Replies reach the handler, which
 * reads that page back from the local database and appends it through setDataAdapter. The fields
 * index and hasMorePages are shared by onLoadMore, onRefresh and the handler to track the current
 * page and block overlapping loads. Item taps open a detail or video screen for result, and
 * onActivityResult patches the matching row.
 */
package com.telratra.salon.ui.activity.contacts;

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
import android.widget.Button;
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
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.gallery.util.ImageLoader;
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
import java.util.HashMap;

/**
 * 他人发布类表
 */
public class OtherPostActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullCallback,MyFavoriteAdapter.OnRecyclerViewDianZanOnclick,MyFavoriteAdapter.OnRecyclerViewItemClick {

    PullToLoadView mPullToLoadView;

    private RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefresh;
    private ImageLoader mImageLoader;

    private  TabBarManager tabBarManager;

    /**
     * Page name sent to the analytics agent in onResume and onPause, so the start and end calls
     * pair up.
     */
    private final String mPageName = "OtherPostActivity";

    private MyFavoriteAdapter adapter;
    /**
     * Backing list handed to the adapter; it is only changed in place, so the adapter keeps seeing
     * the same instance until onDestroy sets it to null.
     */
    ArrayList<PostsEntity> mList=new ArrayList<>();
    /**
     * Author id whose posts are shown, read from the friendId extra; it is passed to Long.valueOf
     * for database reads, so it must hold a decimal number or those reads throw
     * NumberFormatException.
     */
    String friendsId="";
    PostRequest request;


    /**
     * Receives every reply by msg.what: 1 page loaded, 2 page failed, 22/23 like succeeded/failed,
     * 24/25 unlike succeeded/failed. Whatever the code, it ends by completing the pull view,
     * dismissing the load dialog and stopping the refresh spinner, each only if not yet nulled by
     * onDestroy.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // For code 1, obj is a map holding the requested 1-based page under index and
                    // the number of posts returned under length; an index of -100 takes the
                    // separate branch below.
                    HashMap<String,Integer> map = (HashMap<String, Integer>) msg.obj;
                    int resultIndex = map.get("index");
                    int postCount = map.get("length");
                    if (resultIndex!=-100) {

                        // The reply only reports counts; the rows are read back from the local
                        // database with a 0-based page, so network page 2 reads database page 1.
                        ArrayList<PostsEntity> list=request.AcquireSqlOtherPostList(resultIndex-1,Long.valueOf(friendsId));
                        // A full page of 20 leaves paging open, while for example 7 posts ends it.
                        // A count above 20, or an empty database read, falls through without
                        // touching the list.
                        if (postCount <= 20 && postCount != 0 && list.size()>0) {

                            if (postCount < 20){
                                hasMorePages=false;
                            }else {
                                hasMorePages = true;
                            }
                            // Page 1 comes from a refresh or the first load, so the old rows are
                            // dropped before the new page is appended.
                            if (resultIndex == 1 && mList != null) {
                                mList.clear();
                            }
                            setDataAdapter(list);
                            break;
                        }else if (postCount==0){
                            hasMorePages = false;
                            if (mList != null && mList.size() != 0) {
                                setDataAdapter(mList);
                            }
                        }
                        break;
                    }else {
                        // For the -100 index, paging stops and the current list is shown again; an
                        // empty list makes setDataAdapter show the placeholder.
                        hasMorePages = false;
                        if (mList!=null){
                            if (mList.size() <= 0) {
                                mList.clear();
                            }
                            setDataAdapter(mList);
                        }
                        break;
                    }
                case 2:
                    // Undoes the increment made in onLoadMore and reopens paging, so the same page
                    // can be requested again.
                    index--;
                    hasMorePages = true;
                    ToastManger.showToast(OtherPostActivity.this,"获取数据失败",true);
                    break;
                case 22:
                    // Like success: obj is the tapped count view and its tag is the post; the
                    // count, icon and colour change in place before the post is saved.
                    TextView statistic1 = (TextView) msg.obj;

                    PostsEntity tag1 = (PostsEntity) statistic1.getTag();

                    Utils.setCompoundDrawables(statistic1, R.drawable.list_zambia_sel, getResources());
                    tag1.getStatistic().setAgree(tag1.getStatistic().getAgree()+1);
                    statistic1.setText(String.valueOf(tag1.getStatistic().getAgree()));
                    statistic1.setTextColor(getResources().getColor(R.color.tab_indicator_color));
                    if (tag1 !=null){
                        // Posts with the image/jpeg extension are treated as courseware, so the
                        // toast says recommend instead of like.
                        if (tag1.getPost().getExtension().equals("image/jpeg")){
                            ToastManger.showToast(OtherPostActivity.this, "推荐成功!",true);
                        }else {
                            ToastManger.showToast(OtherPostActivity.this, "点赞成功!",true);
                        }
                    }
                    DbManager.getInstance().getGroup(0, 20);
                    // The changed entity is written back so later reads from the local database
                    // keep the new count.
                    Post dataSql1= Post.create(tag1,null);
                    DbManager.getInstance().updatePost(dataSql1);
                    break;
                case 23:
                    ToastManger.showToast(OtherPostActivity.this, "点赞/推荐失败!",true);
                    break;
                case 24:
                    TextView statistic2 = (TextView) msg.obj;
                    PostsEntity tag2 = (PostsEntity) statistic2.getTag();

                    Utils.setCompoundDrawables(statistic2, R.drawable.list_zambia_nor, getResources());

                    // Unlike success mirrors case 22: the count drops by one, the normal icon and
                    // colour return, and the post is saved.
                    tag2.getStatistic().setAgree(tag2.getStatistic().getAgree()-1);
                    statistic2.setText(String.valueOf(tag2.getStatistic().getAgree()));
                    statistic2.setTextColor(getResources().getColor(R.color.comment_follow_like_color));

                    if (tag2 !=null){
                        if (tag2.getPost().getExtension().equals("image/jpeg")){
                            ToastManger.showToast(OtherPostActivity.this, "取消推荐成功!",true);
                        }else {
                            ToastManger.showToast(OtherPostActivity.this, "取消点赞成功!",true);
                        }                    }

                    Post dataSql= Post.create(tag2,null);
                    DbManager.getInstance().updatePost(dataSql);
                    break;
                case 25:
                    ToastManger.showToast(OtherPostActivity.this, "点赞/推荐失败!",true);
                    break;
            }
            if (mPullToLoadView != null) {
                mPullToLoadView.setComplete();
            }
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            if (mRefresh!=null){
                mRefresh.setRefreshing(false);
            }
        }
    };
    /**
     * 部分的默认展示视图
     */
    private LinearLayout postlist_centent_ll;
    private RelativeLayout no_postlist_rl;
    private ImageView no_post_iv;
    private TextView no_postlist;
    private Button no_post_btn;
    private TextView no_wifi_tv;

    private MainPostRequest mainPostRequest;

    Dialog loadDialog;

    /**
     * Request code for the detail and video screens; onActivityResult acts only on results
     * carrying it.
     */
    private final int GET_DATA_TO_NOTIFY = 68;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);

        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.other_post));

        initView();
    }

    /**
     * Finds the views, builds the request helpers and the load dialog, wires refresh and load-more
     * to this activity and attaches the adapter over mList before any data arrives. With a
     * connection it starts the first load; without one it shows the no-network placeholder, which
     * retries page 1 when tapped.
     */
    private void initView() {
        postlist_centent_ll = (LinearLayout) findViewById(R.id.postlist_centent_ll);
        no_postlist_rl = (RelativeLayout) findViewById(R.id.no_postlist_rl);
        no_post_iv = (ImageView) findViewById(R.id.no_post_iv);
        no_postlist = (TextView) findViewById(R.id.no_postlist);
        no_post_btn = (Button) findViewById(R.id.no_post_btn);
        no_wifi_tv = (TextView) findViewById(R.id.no_wifi_tv);

        request=new PostRequest();
        mainPostRequest =new MainPostRequest();
        mImageLoader = ImageLoader.getInstance();

        loadDialog = new LoadDialog().LoadProgressDialog(OtherPostActivity.this);

        mPullToLoadView = (PullToLoadView) findViewById(R.id.pull_post);

        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mRefresh.setOnRefreshListener(this);

        mPullToLoadView.setPullCallback(this);
        mPullToLoadView.setLoadMoreEnabled(true);
        mRefresh.setColorSchemeResources(R.color.gallery_app_main_color);

        adapter=new MyFavoriteAdapter(mList,OtherPostActivity.this);
        adapter.setOnRecyclerViewItemClick(this);
        adapter.setOnRecyclerViewDianZanOnclick(this);
        mRecyclerView.setAdapter(adapter);

        // Read after the adapter is set up but before getFollowList, which needs it for the
        // database read.
        friendsId=getIntent().getStringExtra("friendId");
       if (NetworkManager.isConnnected(this)){
           hideDefalutView(true);
           getFollowList(0, false);
       }else {
           hideDefalutView(false);
           no_postlist_rl.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   if (NetworkManager.isConnnected(OtherPostActivity.this)) {
                       ToastManger.showToast(OtherPostActivity.this, "正在刷新",true);
                       // Retries page 1; the handler's page-1 branch then clears the list and
                       // fills it.
                       request.AcquireOtherPostListWork(handler, 1, 20,friendsId);

                   } else {
                       ToastManger.showToast(OtherPostActivity.this, "网络未连接或不稳定",true);
                   }
               }
           });
       }
    }




    /**
     * Reads the database page at the 0-based index first; the cached rows are shown without a
     * network call only when ifFirst is true and the page has rows. Otherwise the load dialog
     * opens and page index+1 is requested. initView passes 0 and false, so the first screen always
     * comes from network page 1.
     */
    private void getFollowList(int index,boolean ifFirst){
        ArrayList<PostsEntity> list=request.AcquireSqlOtherPostList(index,Long.valueOf(friendsId));
        if (list.size()>0&&ifFirst){
            // Fewer than 20 cached rows means this is the last page.
            if (list.size()<20){
                hasMorePages=false;
            }
            setDataAdapter(list);
        }else {
            loadDialog.show();
            request.AcquireOtherPostListWork(handler, index+1, 20,friendsId);
        }
    }

    /**
     * With true it only sets the no-posts text and hides the no-network extras, leaving visibility
     * to setDataAdapter. With false it replaces the content area with the no-network placeholder
     * and a 200 by 200 image.
     */
    private void hideDefalutView(boolean ifNetWork){
        if (ifNetWork){
            no_postlist.setText("他还没有发布过任何内容");
            no_wifi_tv.setVisibility(View.GONE);
            no_post_btn.setVisibility(View.GONE);
        }else {
            no_post_btn.setVisibility(View.GONE);
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
            no_postlist.setVisibility(View.VISIBLE);
            no_wifi_tv.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams md = no_post_iv.getLayoutParams();
            md.height = 200;
            md.width = 200;
            no_post_iv.setLayoutParams(md);
            no_post_iv.setImageResource(R.drawable.default_wifi);
            no_postlist.setText("网络未连接或不稳定");
        }
    }
    /**
     * Appends list to mList and refreshes the adapter, or shows the placeholder when list is
     * empty. It returns early once onDestroy has nulled mList or the adapter.
     */
    final void setDataAdapter(ArrayList<PostsEntity> list) {
        if (mList == null || adapter == null) {
            return;
        }
        if (list.size()>0){
            postlist_centent_ll.setVisibility(View.VISIBLE);
            no_postlist_rl.setVisibility(View.GONE);

            // the handler may pass the shown list itself; adding it again would duplicate every item
            if (list != mList) {
                mList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }else{
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
        }
    }



    /**
     * Whether onLoadMore may request another page; cleared while a page is in flight and set again
     * by the handler.
     */
    boolean hasMorePages=true;
    /**
     * 0-based number of the last requested page; network requests send index+1.
     */
    int index=0;

    @Override
    public void onItemClick(View view, Object content) {
        if (content instanceof PostsEntity){
            PostsEntity mData = (PostsEntity) content;
            assert mData != null;
            // Only logged-in users may open a post; everyone else gets a toast.
            if (AccountManager.getInstance().isLogin){
                // Extensions starting with video open the video player with tab id -1; anything
                // else opens the post detail screen. Both are started for result so that counts
                // can be synced back.
                if (mData.getPost().getExtension().startsWith("video")){
                    if (mData != null) {
                        final Intent intent = new Intent(OtherPostActivity.this, CoursesVideoPlayActivity.class);
                        intent.putExtra("entity",mData);
                        intent.putExtra("tabid",-1);
                        intent.putExtra("title","放射沙龙");
                        startActivityForResult(intent,GET_DATA_TO_NOTIFY);
                    }
                }else {
                    final Intent intent = new Intent(OtherPostActivity.this, DetailPostsActivity.class);
                    intent.putExtra("entity", mData);
                    intent.putExtra("jpushTitle", "");
                    startActivityForResult(intent,GET_DATA_TO_NOTIFY);
                }
            }else {
                ToastManger.showToast(OtherPostActivity.this,"请登录或注册!",true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned detail carries the latest counts and flags. Only
        // the row with the same post id is updated, and the search stops at the first match.
        if (resultCode == RESULT_OK  && requestCode == GET_DATA_TO_NOTIFY) {
            if (data != null&&data.getParcelableExtra("data")!=null){
                ForumDetailInfo info=data.getParcelableExtra("data");
                if (mList!=null){
                    for (int x = 0; x < mList.size(); x++) {

                        PostsEntity postsEntity=mList.get(x);
                        if (postsEntity.getPost().getId()==info.getId()){
                            // The statistic is rebuilt from the returned agree, view, reply and
                            // favorite counts.
                            postsEntity.setStatistic(new StatisticEntity(info.getStatistic().getAgree(),info.getStatistic().getView(),info.getStatistic().getReply(),info.getStatistic().getFavorite()));
                            postsEntity.setIsFav(info.getIsFav());
                            postsEntity.getPost().setIsAgreed(info.getIsAgree());
                            // Only that row is rebound, not the whole list.
                            adapter.notifyItemChanged(x);
                            break;
                        }

                    }

                }
            }
        }
    }
    @Override
    public void onLoadMore() {

        // Example: after the first load index is 0; load-more raises it to 1 and requests page 2.
        // Clearing hasMorePages blocks further requests until the handler answers.
        if (hasMorePages){
            index++;
            request.AcquireOtherPostListWork(handler, index+1, 20,friendsId);
            hasMorePages=false;
        }else {
            // Nothing left to load, so the footer closes right away.
            mPullToLoadView.setComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging; the page-1 reply clears mList before appending.
        index=0;
        hasMorePages=true;
        mRefresh.setRefreshing(true);

        request.AcquireOtherPostListWork(handler, 1, 20,friendsId);

    }

    @Override
    public boolean isLoading() {
        // Paging is gated by hasMorePages in onLoadMore, not by these two callbacks.
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page view started in onResume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onLikeClick(View view, Object content) {
        // The connection is checked first; without one only a toast is shown.
        if (NetworkManager.isConnnected(OtherPostActivity.this)) {
            if (content instanceof PostsEntity) {
                PostsEntity mData = (PostsEntity) content;

                assert mData != null;
                // Users cannot like their own posts, so the author id is compared with the stored
                // account id.
                if (mData.getAuthor().getId()!=DbManager.getInstance().getAccount().getId().longValue()) {
                    if (loadDialog == null) {
                        loadDialog = new LoadDialog().LoadProgressDialog(OtherPostActivity.this);
                    }
                    loadDialog.show();
                    mData.getPost().getId();
                    // The current agreed flag picks the call: unlike with codes 24/25, or like
                    // with codes 22/23. The handler reads the post from the tag of the view it
                    // gets back, so the view passed here is expected to carry that post.
                    if (mData.getPost().getIsAgreed()) {
                        mainPostRequest.LikeOrCancelLike(handler, AppConfig.POST_CANCEL_LIKE_FORUM_URI, 24, 25, mData, (TextView) view);
                    } else {
                        mainPostRequest.LikeOrCancelLike(handler, AppConfig.POST_LIKE_FORUM_URI, 22, 23, mData, (TextView) view);
                    }
                }else {
                    if (mData.getPost().getExtension().equals("image/jpeg")) {
                        ToastManger.showShort(OtherPostActivity.this, "不能对自己推荐自己的课件!");
                    }else {
                        ToastManger.showShort(OtherPostActivity.this, "不能对自己帖子点赞!");
                    }
                }
            }
        } else {
            ToastManger.showToast(OtherPostActivity.this, "网络未连接或不稳定",true);
        }
    }

    @Override
    protected void onDestroy() {
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        // The dialog is dropped here, so onLikeClick recreates it when null and the handler
        // checks it before dismissing.
        if (loadDialog!=null){
            loadDialog.dismiss();
            loadDialog =null;
        }
        // Nulling mList and the adapter makes setDataAdapter return early for any reply that
        // arrives after destruction.
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        if (adapter != null) {
            adapter = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        // The handler checks the refresh and pull views for null, so replies arriving after
        // destruction skip them.
        if (mRefresh != null) {
            mRefresh.removeCallbacks(null);
            mRefresh = null;
        }

        if (mPullToLoadView != null) {
            mPullToLoadView = null;
        }
        super.onDestroy();
    }
}
