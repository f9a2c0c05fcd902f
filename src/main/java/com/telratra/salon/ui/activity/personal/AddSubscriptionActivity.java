/*
 * Shows a list of subscription topics loaded from the network and lets the user subscribe or
 * unsubscribe. Each time the screen resumes with a connection, the list is requested again, and a
 * message 1 reply on the handler rebuilds the adapter. Tapping a row stores its position and a
 * prepared subscribe payload in fields, then opens a detail screen. If that screen returns
 * success, the payload is posted and the row is marked. Tapping a row's subscribe label toggles
 * its state directly, posting one JSON string for the change.
 */
package com.telratra.salon.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.AddSubscriptionEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.activity.personal.data.SubscriptionRequest;
import com.telratra.salon.ui.adapter.AddSubscriptionAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加订阅
 *
 */

public class AddSubscriptionActivity extends BaseActivity implements AddSubscriptionAdapter.OnRecyclerViewItemClick {

    /**
     * Page name reported to the analytics agent when the page starts and ends.
     */
    private final String mPageName = "AddSubscriptionActivity";
    private LinearLayoutManager layoutManager;
    RecyclerView mRecyclerView;
    AddSubscriptionAdapter adapter;
    ArrayList<AddSubscriptionEntity> listData = new ArrayList<AddSubscriptionEntity>();

    private TabBarManager tabBarManager;
    private SubscriptionRequest subscriptionRequest;
    /**
     * Row position from the last row tap; onActivityResult reads it back to mark that same row as
     * subscribed.
     */
    private int posit;
    /**
     * Single-entry payload built on a row tap and posted only when the detail screen returns
     * success; it stays null until a row is tapped.
     */
    private List<String> rsslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscription);
        subscriptionRequest = new SubscriptionRequest();
        initView();
    }

    /**
     * 初始化视图
     */

    private void initView() {
        tabBarManager = TabBarManager.create(AddSubscriptionActivity.this, 1, getResources().getString(R.string.add_rss));
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_rl);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 加载数据
     */

    private void initData() {
        // Without a connection nothing is requested, and any list already shown stays as it is.
        if (NetworkManager.isConnnected(AddSubscriptionActivity.this)) {
            subscriptionRequest.GetSubscriptionList(handler);
        }

    }


    /**
     * Created on the main thread, so replies are handled there. Message 1 carries the list as an
     * ArrayList, and every other code is ignored.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listData = (ArrayList<AddSubscriptionEntity>) msg.obj;
                    // A fresh adapter is built for each reply, so marks made earlier through
                    // setPosition are replaced by the server's list.
                    adapter = new AddSubscriptionAdapter(listData, AddSubscriptionActivity.this);
                    adapter.setOnRecyclerViewItemClick(AddSubscriptionActivity.this);
                    mRecyclerView.setAdapter(adapter);
                    break;
                default:
                    break;
            }

            return false;
        }
    });


    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list each time the user returns,
        // including after the detail screen closes.
        initData();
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
    public void onItemClick(View view, Object object, List data) {
        if (!NetworkManager.isConnnected(AddSubscriptionActivity.this)) {
            ToastManger.showShort(AddSubscriptionActivity.this, "请检查您的网络是否有问题");
        } else {
            switch (view.getId()) {
                case R.id.rss_rl:
                    if (object != null) {
                        List<AddSubscriptionEntity> mData = data;
                        // The adapter passes the row position as the object argument; a null
                        // object ends the tap without doing anything.
                        posit = (int) object;

                        // An empty list ends the tap here.
                        if (mData.size() > 0) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("id", String.valueOf(mData.get(posit).getId()));
                                // The payload always carries IsSubscribe true, whatever the row's
                                // current state; it is posted only after the detail screen returns
                                // RESULT_OK with data.
                                json.put("IsSubscribe", String.valueOf(true));
                                rsslist = new ArrayList<String>();
                                rsslist.add(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(AddSubscriptionActivity.this, SubscriptionDetailActivity.class);
                            intent.putExtra("id", mData.get(posit).getId());
                            intent.putExtra("name", mData.get(posit).getName());
                            intent.putExtra("IsSubscribe", mData.get(posit).getIsSubscribe());
                            // Request code 1 routes the detail screen's result to case 1 of
                            // onActivityResult.
                            startActivityForResult(intent, 1);
                        }
                    }
                    break;
                case R.id.rss_tv:
                    int position = (int) object;
                    // The row's current state picks the direction: a subscribed row posts
                    // IsSubscribe false and is marked unsubscribed, otherwise true is posted and
                    // the row is marked subscribed. The adapter is updated right after the post
                    // call, without waiting for a reply.
                    if (((AddSubscriptionEntity) data.get(position)).getIsSubscribe()) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("id", String.valueOf(((AddSubscriptionEntity) data.get(position)).getId()));
                            json.put("IsSubscribe", String.valueOf(false));
                            List<String> rsdata = new ArrayList<String>();
                            rsdata.add(json.toString());
                            subscriptionRequest.SubscriptionTagPost(handler, rsdata, false);
                            adapter.setPosition(position, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (data.size() > 0) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("id", String.valueOf(((AddSubscriptionEntity) data.get(position)).getId()));
                                json.put("IsSubscribe", String.valueOf(true));
                                List<String> rsdata = new ArrayList<String>();
                                rsdata.add(json.toString());
                                subscriptionRequest.SubscriptionTagPost(handler, rsdata, true);
                                adapter.setPosition(position, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 添加订阅返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing data Intent or a non-OK result code, such as the user backing out, changes
        // nothing.
        switch (requestCode) {
            case 1:
                if (data != null && resultCode == RESULT_OK) {
                    // Posts the payload prepared at the last row tap and marks that row, so
                    // rsslist and posit must have been set before the detail screen opened.
                    subscriptionRequest.SubscriptionTagPost(handler, rsslist, true);
                    adapter.setPosition(posit, true);
                }
                break;
            default:
                break;
        }
    }
}
