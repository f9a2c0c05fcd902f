/*
 * Shows the posts under one subscription tag, taken from the launching intent, in a
 * pull-to-refresh list that loads 20 posts per page. Every fetch goes through
 * SubscriptionRequest.GetSubscriptionTagPost, and its reply arrives as a message on mHandler. The
 * handler appends to or replaces listdata, recomputes hasMorePages, then clears the pending flags
 * and spinners. index, indexRefresh and loadingMore are shared by onLoadMore, onRefresh and the
 * handler, so that a refresh and a load-more do not run together. Tapping a post opens a video or
 * post detail screen for signed-in users, and the header button, shown only for an unsubscribed
 * tag, returns a result and closes.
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
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.activity.personal.data.SubscriptionRequest;
import com.telratra.salon.ui.adapter.SubscriptionAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Acts as its own swipe listener, click listener, pull-to-load callback and adapter item listener,
 * so every user action is routed into the methods below.
 */
public class SubscriptionDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,PullCallback,SubscriptionAdapter.OnRecyclerViewItemClick {
    private final String mPageName = "SubscriptionDetailActivity";

    private RecyclerView mRecyclerView;
    PullToLoadView mPullToLoadView;
    SwipeRefreshLayout mRefresh;
    SubscriptionAdapter adapter;
    SubscriptionRequest request;
    LinearLayout rss_centent_ll;

    Dialog loadDialog;

    private RelativeLayout  no_subscriptionList_rl;// 没有订阅内容
    private TextView no_followlist_tv ,no_blacklist ;// 没有订阅内容
    private ImageView no_title_iv;
    private TextView AddRss;

    /**
     * Count of extra pages fetched by load-more. The page requested is index + 1, so the first
     * load-more asks for page 2 after the initial page 1.
     */
    private int index = 0;
    /**
     * Set to 1 while a pull-to-refresh reply is pending. Only in that case does the handler clear
     * listdata before appending, and onLoadMore does nothing until it drops back to 0.
     */
    int indexRefresh = 0;
    /**
     * True while a load-more request is pending, so a failed reply can step the page counter back.
     */
    private boolean loadingMore = false;


    int tagId =0;
    private boolean IsSubscribe=false;
    private String tagName = "";
    private TabBarManager tabBarManager;

    /**
     * Turned false when a reply brings fewer than 20 posts. After that onLoadMore only calls
     * setComplete until a refresh sets it true again.
     */
    boolean hasMorePages = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);
        // A missing id leaves tagId at -1, which is then sent as the tag in every request.
        tagId = getIntent().getIntExtra("id", -1);
        tagName = getIntent().getStringExtra("name");

        IsSubscribe = getIntent().getBooleanExtra("IsSubscribe", false);

        tabBarManager = TabBarManager.create(this,1, tagName);
        initView();
    }

    private void initView() {
        request = new SubscriptionRequest();
        rss_centent_ll = (LinearLayout) findViewById(R.id.rsslist_centent_ll);
        // The add button is shown and wired only for a tag that is not already subscribed; when
        // IsSubscribe is true, AddRss stays null.
        if(!IsSubscribe){
            AddRss = (TextView) findViewById(R.id.header_editor_tv);
            AddRss.setVisibility(View.VISIBLE);
            AddRss.setText(getResources().getText(R.string.rss_add));
            AddRss.setOnClickListener(this);
        }

        no_blacklist = (TextView) findViewById(R.id.no_blacklist);
        no_followlist_tv = (TextView) findViewById(R.id.no_followlist_tv);
        no_title_iv = (ImageView) findViewById(R.id.no_title_iv);

        no_subscriptionList_rl = (RelativeLayout) findViewById(R.id.no_subscriptionList_rl);
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pull_follow);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRefresh.setColorSchemeResources(R.color.gallery_app_main_color);
        mPullToLoadView.setPullCallback(this);
        mPullToLoadView.setLoadMoreEnabled(true);

        // listdata is already set here because field initializers run before onCreate, even though
        // its declaration sits further down.
        adapter=new SubscriptionAdapter(listdata,this);
        adapter.setOnRecyclerViewItemClick(this);
        mRecyclerView.setAdapter(adapter);
        rss_centent_ll.setVisibility(View.VISIBLE);
        no_subscriptionList_rl.setVisibility(View.GONE);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setRefreshing(false);


        // With no connection, the empty panel doubles as a retry button whose retry asks for page
        // 1 through the same handler.
        if (NetworkManager.isConnnected(this)) {
            hideDefalutView(true);
            getData() ;
        } else {
            hideDefalutView(false);
            no_subscriptionList_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnnected(SubscriptionDetailActivity.this)) {
                        ToastManger.showToast(SubscriptionDetailActivity.this, "正在刷新", true);
                        request.GetSubscriptionTagPost(mHandler,tagId,1,20);
                    } else {
                        ToastManger.showToast(SubscriptionDetailActivity.this, "网络未连接或不稳定", true);
                    }
                }
            });
        }
    }

    /**
     * Appends a non-empty list to listdata and shows the list; an empty list instead swaps in the
     * empty panel and leaves listdata untouched. The handler calls it only when listdata is empty,
     * so from there only the second branch runs.
     */
    protected void setDataAdapter(ArrayList<PostsEntity> list) {
        if(rss_centent_ll==null|| no_subscriptionList_rl==null|| adapter==null){
            return;
        }
        if (list.size() > 0) {
            rss_centent_ll.setVisibility(View.VISIBLE);
            no_subscriptionList_rl.setVisibility(View.GONE);
            listdata.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            no_subscriptionList_rl.setVisibility(View.VISIBLE);
            rss_centent_ll.setVisibility(View.GONE);
        }

    }

    private void getData() {
        request.GetSubscriptionTagPost(mHandler,tagId,1,20);
    }

    /**
     * true shows the list. false shows the empty panel in its offline form, swapping the icon for
     * a 200 by 200 pixel wifi image and setting the no-network and tap-to-refresh texts.
     */
    private void hideDefalutView(boolean isShow) {
        if (isShow) {
            rss_centent_ll.setVisibility(View.VISIBLE);
            no_subscriptionList_rl.setVisibility(View.GONE);
        } else {
            no_subscriptionList_rl.setVisibility(View.VISIBLE);
            rss_centent_ll.setVisibility(View.GONE);
            no_followlist_tv.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = no_title_iv.getLayoutParams();
            lp.height = 200;
            lp.width = 200;
            no_title_iv.setLayoutParams(lp);
            no_title_iv.setImageResource(R.drawable.default_wifi);
            no_blacklist.setText("网络未连接或不稳定");
            no_followlist_tv.setText("点击屏幕刷新");
        }
    }



    @Override
    public void onLoadMore() {
        // Example: after the first page index is 0, so a load-more makes it 1 and requests page 2,
        // and the next one requests page 3. A pending refresh (indexRefresh 1) or an earlier short
        // page sends it straight to setComplete.
        if(hasMorePages && indexRefresh == 0){
            index++;
            loadingMore = true;
            // Load-more results are appended; load-more waits while a refresh is pending.
            indexRefresh = 0;
            request.GetSubscriptionTagPost(mHandler,tagId,index+1,20);
        }else{
            mPullToLoadView.setComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page and marks the reply as a refresh, so the handler clears
        // the old posts before adding page 1.
        index =0;
        loadingMore = false;
        indexRefresh = 1;
        hasMorePages = true;
        mRefresh.setRefreshing(true);
        // indexRefresh is 1 at this point, so it doubles as the page number.
        request.GetSubscriptionTagPost(mHandler,tagId,indexRefresh,20);
    }

    /**
     * Both always return false, so the pull view never stops itself; hasMorePages in onLoadMore is
     * what ends paging.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return false;
    }

    ArrayList<PostsEntity> listdata = new ArrayList() ;

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart with mPageName here is paired with onPageEnd in onPause for Umeng page
        // tracking.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Nulls listdata and the views, so a reply arriving after this finds listdata null; for a
        // non-empty page the handler then makes a new list.
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        Utils.recycleMemory(mRecyclerView);
        if(mRefresh!=null){
            mRefresh.removeCallbacks(null);
        }
        if(listdata!=null){
            listdata.clear();
            listdata =null;
        }
        if(mRecyclerView!=null){
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
            mRecyclerView=null;
        }
        if(mPullToLoadView!=null){
            mPullToLoadView =null;
        }
        if(loadDialog!=null){
            loadDialog.dismiss();
            loadDialog=null;
        }
        super.onDestroy();
    }

    /**
     * Request code for both detail screens started from onItemClick.
     */
    final private int UPDATE_DATA_FLAG = 0x44;

    /*列表点击 item*/
    @Override
    public void onItemClick(View v, Object value) {
        // Only PostsEntity values react, and a signed-out user gets a sign-in toast instead of a
        // screen.
        if(value instanceof PostsEntity){
            PostsEntity entity = (PostsEntity) value;
            assert entity != null;
            if (AccountManager.getInstance().isLogin){
               // Posts whose extension starts with video open the video player with tabid -1; all
               // others open the post detail screen with an empty jpushTitle.
               if(entity.getPost().getExtension().startsWith("video")){
                   if(entity !=null){
                       Intent intent= new Intent(this, CoursesVideoPlayActivity.class);
                       intent.putExtra("entity",entity);
                       intent.putExtra("tabid",-1);
                       startActivityForResult(intent,UPDATE_DATA_FLAG);
                   }
               }else{
                   Intent intent = new Intent(this, DetailPostsActivity.class);
                   intent.putExtra("entity", entity);
                   intent.putExtra("jpushTitle", "");
                   startActivityForResult(intent, UPDATE_DATA_FLAG);
               }
            }else{
                ToastManger.showToast(this, "请登录或注册!", true);
            }
        }
    }

    /**
     * Handles replies from SubscriptionRequest. Only what 8 carries posts, and every message,
     * whatever its code, runs the reset steps after the switch.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(SubscriptionDetailActivity.this == null){
                return false;
            }
            ArrayList<PostsEntity> list;
            switch (msg.what) {
                case 8: // 获取订阅内容成功
                    list = (ArrayList<PostsEntity>) msg.obj;
                    // Only the null check filters here, since a size is never negative. Sizes 1 to
                    // 20 take the append path and 0 the empty path; a larger list matches neither
                    // and only triggers the resets below.
                    if(list!=null && list.size()>=0) {
                        int num = list.size();
                        // Example: 20 posts keep hasMorePages true, so another page may follow; 7
                        // posts set it false and end paging.
                        if(num<=20&&num!=0) {
                            if(num==20){
                                hasMorePages = true;
                            }else{
                                hasMorePages = false;
                            }
                            // Only a refresh reply replaces the list; initial and load-more
                            // replies append to what is already shown.
                            if(listdata!=null&&indexRefresh==1){
                                listdata.clear();
                            }
                           
                            if(rss_centent_ll==null|| adapter==null){
                                break;
                            }
                            rss_centent_ll.setVisibility(View.VISIBLE);
                            no_subscriptionList_rl.setVisibility(View.GONE);
                            if (listdata == null) {
                                listdata = new ArrayList<PostsEntity>();
                            }
                            listdata.addAll(list);
                            adapter.notifyDataSetChanged();
                        }else if(num==0){
                            hasMorePages = false;
                            //无数据
                            if(listdata!=null&&indexRefresh==1){
                                listdata.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if(listdata!=null&& listdata.size()<=0) {
                                setDataAdapter(listdata);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // A load-more that brought no list leaves its page to be requested again.
            if (loadingMore && !(msg.what == 8 && msg.obj != null)) {
                index--;
            }
            // Clearing both flags ends whichever request was pending, which lets onLoadMore run
            // again and makes the next non-refresh reply append.
            loadingMore = false;
            indexRefresh = 0;
            if (mRefresh != null) {
                mRefresh.setRefreshing(false);
            }
            if (mPullToLoadView != null) {
                mPullToLoadView.setComplete();
            }
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_editor_tv:
                // The intent is used only as result data, carrying IsSubscribe true back to the
                // caller before this screen closes.
                Intent in= new Intent(this,AddSubscriptionActivity.class);
                in.putExtra("IsSubscribe",true);
                setResult(RESULT_OK,in);
                finish();
                break;
            default:
                break;
        }
    }
}
