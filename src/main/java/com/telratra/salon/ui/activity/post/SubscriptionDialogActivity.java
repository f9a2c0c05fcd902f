/*
 * Dialog screen that lets the user attach one subscription tag to the post whose id arrives in the
 * intent. onCreate binds the views and, when the network is connected, requests the tag list.
 * Message 1 on mhandler carries that list, and the handler builds the adapter and attaches it to
 * the grid. Tapping a tag stores its id in tagId, and the finish button sends postId and tagId
 * through SetPostTag before closing.
 */
package com.telratra.salon.ui.activity.post;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.AddSubscriptionEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.activity.personal.data.SubscriptionRequest;
import com.telratra.salon.ui.adapter.SubscriptionTagAdapter;
import com.telratra.salon.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅弹出框
 */
public class SubscriptionDialogActivity extends Activity implements SubscriptionTagAdapter.OnRecyclerViewItemClick {
    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    private final String mPageName = "SubscriptionDialogActivity";
    /**
     * 完成按钮
     */
    private Button finish_btn;
    /**
     * Tapping this area shows a toast and closes the screen without sending any tag.
     */
    private LinearLayout rss_ll;
    /**
     * 订阅标签容器
     */
    RecyclerView gridView;

    /**
     * Stays null until the tag list arrives on mhandler.
     */
    SubscriptionTagAdapter adapter;
    /**
     * StaggeredGridLayoutManager 的布局方式: 0:行布局; 1:列布局
     */
    private StaggeredGridLayoutManager layoutManager;
    /**
     * StaggeredGridLayoutManager 的列数
     */
    private int spanCount = 3;
    /**
     * 订阅标签数据
     */
    ArrayList<AddSubscriptionEntity> listData = new ArrayList<>();
    SubscriptionRequest subscriptionRequest;//订阅标签请求
    int postId;//帖子Id
    int tagId = 0;//标签Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_tag_list);
        // -1 is used when the intent has no postId, and is then passed unchanged to SetPostTag.
        postId = getIntent().getIntExtra("postId", -1);
        subscriptionRequest = new SubscriptionRequest();
        initView();
        initData();
    }

    private void initView() {
        rss_ll = (LinearLayout) findViewById(R.id.rss_ll);
        rss_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastManger.showShort(BaseApplication.getContext(), "\u53D1\u5E16\u6210\u529F");
                finish();
            }
        });
        gridView = (RecyclerView) findViewById(R.id.list_gv);
        // Vertical staggered grid with spanCount columns, so 3 tags per row.
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        gridView.setLayoutManager(layoutManager);

        finish_btn = (Button) findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current tagId, which is still 0 if no tag was tapped. The screen then
                // closes at once without waiting for the reply.
                subscriptionRequest.SetPostTag(mhandler, postId, tagId);
                finish();
            }
        });
    }

    private void initData() {
        // With no connection no request is made, so no adapter is set and the grid stays empty.
        if (NetworkManager.isConnnected(this))
            subscriptionRequest.GetSubscriptionList(mhandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent calls in onResume and onPause come in matching pairs; keep them together.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(SubscriptionDialogActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(SubscriptionDialogActivity.this);
    }

    @Override
    public void onItemClick(View v, Object position, List list) {
        switch (v.getId()) {
            case R.id.tag_rl:
                if (position != null) {
                    ArrayList<AddSubscriptionEntity> mData = (ArrayList<AddSubscriptionEntity>) list;
                    // position arrives as an Object and is unboxed to a list index. For example,
                    // tapping the third tag gives 2, so tagId becomes that entity's id and the
                    // adapter marks index 2 as selected.
                    int index = (Integer) position;
                    if (mData.size() > 0) {
                        tagId = mData.get(index).getId();
                        adapter.setPosition(index, true);
                    }
                }
                break;
        }
    }

    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            case 1:
                // Each message 1 replaces listData with message.obj and builds a fresh adapter, so
                // an earlier selection mark is lost.
                listData = (ArrayList<AddSubscriptionEntity>) message.obj;
                adapter = new SubscriptionTagAdapter(listData,
                        SubscriptionDialogActivity.this);
                adapter.setOnRecyclerViewItemClick(SubscriptionDialogActivity.this);
                gridView.setAdapter(adapter);
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
