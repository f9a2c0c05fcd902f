/*
 * Shows the followers of the account stored in DbManager. If the device is online, onCreate
 * requests the list through MyInfoRequest. If it is offline, it shows a placeholder that retries
 * the request when tapped. Results arrive as Messages on mHandler, which dismisses the loading
 * dialog, turns each Contact into a SortModel and passes the list to setDataAdapter; that method
 * either fills the RecyclerView or shows the empty placeholder. Tapping a row opens
 * FriendInfoActivity, and onDestroy cancels the request and clears queued messages before
 * releasing the views.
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
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.adapter.FollowAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseActivity implements FollowAdapter.onRecyclerViewItemListClick{

    /**
     * The same value is passed to the page start call in onResume and the page end call in
     * onPause, so the two calls match.
     */
    private final String mPageName = "MyFansActivity";

    private LinearLayout followlist_centent_ll;
    private RelativeLayout no_followlist_rl;
    private RelativeLayout frided_size_rl;
    private ImageView no_title_iv;
    private TextView no_blacklist;
    private TextView no_followlist_tv;
    private PullToLoadView mPullToLoadView;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;

    /**
     * Backing list for the adapter; the handler clears and refills this same instance on every
     * successful result.
     */
    ArrayList<SortModel> modelList = new ArrayList<SortModel>();

    private FollowAdapter adapter;
    private TabBarManager tabBarManager;
    private TextView fans_size;

    MyInfoRequest request;
    Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // The tab bar gets the fans title string and is kept in a field so onDestroy can release
        // it.
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.fans_title));
        initView();
    }

    private void initView() {
        followlist_centent_ll = (LinearLayout) findViewById(R.id.followlist_centent_ll);
        no_followlist_rl = (RelativeLayout) findViewById(R.id.no_followlist_rl);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pull_follow);
        no_blacklist = (TextView) findViewById(R.id.no_blacklist);
        no_followlist_tv = (TextView) findViewById(R.id.no_followlist_tv);
        frided_size_rl = (RelativeLayout) findViewById(R.id.frided_size_rl);
        fans_size = (TextView) findViewById(R.id.fans_size);
        no_title_iv = (ImageView) findViewById(R.id.no_title_iv);

        request = new MyInfoRequest();
        // Created before the network check because both the online branch and the handler use it.
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        // The RecyclerView lives inside PullToLoadView, so the layout manager is set on the
        // instance that view returns.
        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(manager);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Swipe-to-refresh is switched off, so the only way to reload is the offline placeholder's
        // click handler.
        mRefresh.setRefreshing(false);
        mRefresh.setEnabled(false);

        if (NetworkManager.isConnnected(this)) {
            loadDialog.show();
            // With true this only presets the empty-list texts, so if the result has no entries
            // the placeholder reads as having no followers rather than being offline.
            hideDefalutView(true);
            request.AcquireFansList(mHandler, DbManager.getInstance().getAccount().getId());
        }else{
            hideDefalutView(false);
            // The click listener is attached only in the offline branch; a retry that succeeds
            // reaches case 9 of the handler, which restores the empty-list texts.
            no_followlist_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkManager.isConnnected(MyFansActivity.this)) {
                        ToastManger.showToast(MyFansActivity.this, "正在刷新", true);
                        // No loading dialog is shown on retry; the toast is the only feedback
                        // until the handler answers.
                        request.AcquireFansList(mHandler, DbManager.getInstance().getAccount().getId());
                    }else {
                        ToastManger.showToast(MyFansActivity.this, "网络未连接或不稳定", true);
                    }

                }
            });
        }
    }

    /**
     * With true it rewrites only the placeholder texts and leaves visibility to setDataAdapter.
     * With false it shows the placeholder, hides the list and the count row, sets the icon to 200
     * by 200 pixels and switches it to the offline image.
     */
    private void hideDefalutView(boolean isNerWork) {
        if (isNerWork) {
            no_blacklist.setText("暂无任何人关注你");
            no_followlist_tv.setText("分享更多经验,提升人气,让更多人来关注你!");
        } else {
            no_followlist_rl.setVisibility(View.VISIBLE);
            followlist_centent_ll.setVisibility(View.GONE);
            frided_size_rl.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = no_title_iv.getLayoutParams();
            params.height = 200;
            params.width = 200;
            no_title_iv.setLayoutParams(params);
            no_title_iv.setImageResource(R.drawable.default_wifi);
            no_blacklist.setText("网络未连接或不稳定");
            no_followlist_tv.setText("点击屏幕刷新");
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MyFansActivity.this != null) {
                // Dismissing on every message ends the loading state for both success and failure.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                switch (msg.what) {
                    // Code 9 carries a list of Contact in obj; each entry becomes a SortModel with
                    // its id as a string, its name, icon URL and type as a short, and an empty
                    // sort letter.
                    case 9:
                        if (modelList == null) {
                            modelList = new ArrayList<SortModel>();
                        }
                        // Clearing makes a retry replace the list instead of appending to it: 3
                        // earlier fans followed by a result of 2 leaves 2 entries.
                        modelList.clear();
                        hideDefalutView(true);
                        ArrayList<Contact> cList = (ArrayList<Contact>) msg.obj;
                        // An empty result skips the loop but still reaches setDataAdapter, which
                        // then shows the placeholder.
                        if (cList.size() > 0) {
                            for (int i = 0; i < cList.size(); i++) {
                                SortModel sortModel = new SortModel();
                                sortModel.setFriendid(String.valueOf(cList.get(i).getId()));
                                sortModel.setName(cList.get(i).getName());
                                sortModel.setSortLetters("");
                                sortModel.setImage(cList.get(i).getIconUrl());
                                sortModel.setFriendstype(cList.get(i).getType().shortValue());
                                modelList.add(sortModel);
                            }
                        }
                        setDataAdapter(modelList);
                        break;
                    // Code 16 only shows a failure toast and leaves the current views as they are.
                    case 16:
                        ToastManger.showToast(MyFansActivity.this, "获取数据失败，请重试!", true);
                        break;
                }
            }
        }
    };

    /**
     * desc:装配adapter
     */
    final void setDataAdapter(ArrayList<SortModel> modelList) {
        // Null or empty shows the placeholder and hides the list and the count. Otherwise the
        // count row is filled, so 5 entries give the text 你有 5个粉丝.
        if (modelList != null && modelList.size() > 0) {
            followlist_centent_ll.setVisibility(View.VISIBLE);
            no_followlist_rl.setVisibility(View.GONE);
            frided_size_rl.setVisibility(View.VISIBLE);
            fans_size.setText("你有 " + modelList.size() + "个粉丝");
            // A new adapter is built for each result instead of an existing one being updated, and
            // this activity is registered as its row click listener.
            adapter = new FollowAdapter<SortModel>(this.modelList, this, false);//false表示关注我的朋友列表
            adapter.setOnRecyclerViewItemListClick(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            no_followlist_rl.setVisibility(View.VISIBLE);
            followlist_centent_ll.setVisibility(View.GONE);
            frided_size_rl.setVisibility(View.GONE);
        }
    }

    /**
     * @param tag :item点击索引
     */
    @Override
    public void onItemListClick(View view, Object tag, List list) {
        // Clicks without a tag are ignored.
        if (tag != null) {
            ArrayList<SortModel> sortModels = (ArrayList<SortModel>) list;
            // tag carries the clicked position as an Integer, and list is the adapter's
            // SortModel list.
            int position = (Integer) tag;
            // The size check keeps an empty list from being indexed; the profile screen gets the
            // friend id and a type of 2 as extras.
            if (sortModels.size() > 0)
                view.getContext().startActivity(new Intent(view.getContext(), FriendInfoActivity.class).putExtra("friendsId", sortModels.get(position).getFriendid()).putExtra("type", 2));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking under mPageName; onPause ends it with the same name.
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
        // The pending request is cancelled first, then queued handler messages are removed and the
        // handler is dropped, so no result is delivered to views that are being released;
        // super.onDestroy runs last.
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mRefresh != null) {
            mRefresh.removeCallbacks(null);
        }
        if (modelList != null) {
            modelList.clear();
            modelList = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if (mPullToLoadView != null) {
            mPullToLoadView = null;
        }
        // The loading dialog is dismissed before the activity goes away so its window does not
        // stay attached.
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        super.onDestroy();
    }
}
