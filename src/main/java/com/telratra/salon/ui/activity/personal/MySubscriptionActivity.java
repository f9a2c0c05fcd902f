/*
 * Shows the user's subscriptions in a RecyclerView and switches between that list, an empty
 * placeholder and an offline placeholder. Each onResume calls initDate: when online it shows the
 * loading dialog and asks SubscriptionRequest to answer through mHandler, and when offline it
 * turns the placeholder into the offline screen and makes a tap on it retry the request. mHandler
 * picks the visible area by message code, binds a new adapter when a list arrives and dismisses
 * the dialog after every message. Row taps open SubscriptionDetailActivity, and the header icon or
 * the placeholder button open AddSubscriptionActivity when online.
 */
package com.telratra.salon.ui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telratra.salon.common.entity.MySubscriptionEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.ui.activity.personal.data.SubscriptionRequest;
import com.telratra.salon.ui.adapter.MySubscriptionAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */
public class MySubscriptionActivity extends BaseActivity implements View.OnClickListener, MySubscriptionAdapter.OnRecyclerViewItemClick {
    /**
     * Passed to MobclickAgent in onResume and onPause, so the analytics page spans exactly the
     * time this screen is in the foreground.
     */
    private final String mPageName = "MySubscriptionActivity";
    /**
     * 添加RSS按钮
     */
    private ImageView AddRss;

    private TabBarManager tabBarManager;
    LinearLayout add_rss_list_centent_ll;
    RelativeLayout no_subscriptionList_rl;
    /**
     * 无订阅列表图标
     */
    private ImageView no_subscription_iv;
    /**
     * 无订阅提示文字 1
     **/
    private TextView no_title_tv;
    /**
     * 无订阅提示文字 2
     **/
    private TextView no_title_tv2;
    /**
     * 跳转按钮*
     */
    private TextView add_subscription_tv;
    private Drawable defaultIcon;
    private CharSequence defaultTitle;
    private CharSequence defaultTitle2;
    private int defaultIconWidth;
    private int defaultIconHeight;

    RecyclerView mRecyclerView;
    /**
     * Each message 3 replaces this list rather than refilling it, and a new adapter is built
     * around the new list.
     */
    ArrayList<MySubscriptionEntity> mySubscriptionlist = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    MySubscriptionAdapter adapter;
    Dialog loadDialog;
    SubscriptionRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscription);
        request = new SubscriptionRequest();
        initView();
    }

    /**
     * initView
     */
    private void initView() {

        loadDialog = new LoadDialog().LoadProgressDialog(MySubscriptionActivity.this);
        add_rss_list_centent_ll = (LinearLayout) findViewById(R.id.add_rss_list_centent_ll);
        no_title_tv = (TextView) findViewById(R.id.no_subscription_tv);
        no_title_tv2 = (TextView) findViewById(R.id.no_subscription_tv2);
        no_subscription_iv = (ImageView) findViewById(R.id.no_subscription_iv);
        no_subscriptionList_rl = (RelativeLayout) findViewById(R.id.no_subscriptionList_rl);
        add_subscription_tv = (TextView) findViewById(R.id.add_subscription_tv);
        add_subscription_tv.setOnClickListener(this);
        // These defaults are read once from the inflated layout, before hideDefalutView first
        // runs; hideDefalutView(true) writes them back after the offline screen has replaced the
        // icon, its size and both texts.
        defaultIcon = no_subscription_iv.getDrawable();
        defaultTitle = no_title_tv.getText();
        defaultTitle2 = no_title_tv2.getText();
        defaultIconWidth = no_subscription_iv.getLayoutParams().width;
        defaultIconHeight = no_subscription_iv.getLayoutParams().height;
        // onClick has no case for this view, so while online a tap here does nothing and while
        // offline it only shows the network toast; initDate replaces this listener with a retry
        // listener when offline.
        no_subscriptionList_rl.setOnClickListener(this);

        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.my_rss));
        AddRss = (ImageView) findViewById(R.id.header_operator_iv);
        AddRss.setImageResource(R.drawable.rss_add);
        AddRss.setVisibility(View.VISIBLE);
        AddRss.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_subscription_list_rl);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Created during field initialisation on the main thread, so replies are handled on the UI
     * thread; returning false lets Handler's own handleMessage run as well, which does nothing by
     * default.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // For code 3, obj carries the list: the list area is shown, and a new adapter is
                // bound even when the list is empty, with this activity as its row click listener.
                // A null obj switches the views but keeps the old adapter.
                case 3:
                    add_rss_list_centent_ll.setVisibility(View.VISIBLE);
                    no_subscriptionList_rl.setVisibility(View.GONE);
                    ArrayList<MySubscriptionEntity> list = (ArrayList<MySubscriptionEntity>) message.obj;
                    if (list != null) {
                        if (list.size() >= 0) {
                            mySubscriptionlist = list;
                            adapter = new MySubscriptionAdapter(mySubscriptionlist, MySubscriptionActivity.this);
                            adapter.setOnRecyclerViewItemClick(MySubscriptionActivity.this);
                            mRecyclerView.setAdapter(adapter);
                        }
                    }
                    break;

                // Code 4 only shows a toast and leaves the visible area as it was.
                case 4:
                    ToastManger.showShort(MySubscriptionActivity.this, "获取我的订阅列表失败!");
                    break;
                // Code 5 first restores the default placeholder icon and texts, which also hides
                // the placeholder, and then shows it again in place of the list, so the user sees
                // the no-subscription screen with its add button.
                case 5:
                    hideDefalutView(true);
                    no_subscriptionList_rl.setVisibility(View.VISIBLE);
                    add_rss_list_centent_ll.setVisibility(View.GONE);
                    break;
            }
            // Reached for every code, unknown ones included, so any reply closes the dialog that
            // initDate opened.
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            return false;
        }
    });

    /**
     * Runs on every onResume, so coming back from the add or detail screens reloads the list.
     */
    private void initDate() {

        if (NetworkManager.isConnnected(MySubscriptionActivity.this)) {
            loadDialog.show();
            // Clears any earlier offline screen so the list area is the one showing while the
            // request runs.
            hideDefalutView(true);
            request.GetMySubscriptionList(mHandler);
        } else {
            hideDefalutView(false);
            // The retry sends the request without the loading dialog; the offline placeholder
            // stays until mHandler switches the views on the reply.
            no_subscriptionList_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnnected(MySubscriptionActivity.this)) {
                        ToastManger.showToast(MySubscriptionActivity.this, "正在刷新", true);
                        request.GetMySubscriptionList(mHandler);
                    } else {
                        ToastManger.showToast(MySubscriptionActivity.this, "网络未连接或不稳定", true);
                    }
                }
            });
        }
    }

    /**
     * true shows the list area and hides the placeholder, and false turns the placeholder into the
     * offline screen. The true branch also restores the icon, texts and button to their
     * original state.
     */
    private void hideDefalutView(boolean isHasNetwork) {
        if (isHasNetwork) {
            add_rss_list_centent_ll.setVisibility(View.VISIBLE);
            no_subscriptionList_rl.setVisibility(View.GONE);
            ViewGroup.LayoutParams defaultParams = no_subscription_iv.getLayoutParams();
            defaultParams.height = defaultIconHeight;
            defaultParams.width = defaultIconWidth;
            no_subscription_iv.setLayoutParams(defaultParams);
            no_subscription_iv.setImageDrawable(defaultIcon);
            no_title_tv.setText(defaultTitle);
            no_title_tv2.setText(defaultTitle2);
            add_subscription_tv.setVisibility(View.VISIBLE);
        } else {
            no_subscriptionList_rl.setVisibility(View.VISIBLE);
            add_rss_list_centent_ll.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = no_subscription_iv.getLayoutParams();
            // Layout params are in pixels, so the offline icon is 200 by 200 px on every screen
            // density.
            params.height = 200;
            params.width = 200;
            no_subscription_iv.setLayoutParams(params);
            no_subscription_iv.setImageResource(R.drawable.default_wifi);
            no_title_tv.setText("网络未连接或不稳定");
            add_subscription_tv.setVisibility(View.GONE);
            no_title_tv2.setText("点击屏幕刷新");

        }

    }

    @Override
    public void onClick(View v) {
        // Both buttons need a connection; when offline a tap only shows the toast.
        if (!NetworkManager.isConnnected(MySubscriptionActivity.this)) {
            ToastManger.showShort(MySubscriptionActivity.this, "请检查您的网络是否有问题");
            return;
        }
        switch (v.getId()) {
            case R.id.header_operator_iv:
                startActivity(new Intent(MySubscriptionActivity.this, AddSubscriptionActivity.class));
                break;
            case R.id.add_subscription_tv:
                startActivity(new Intent(MySubscriptionActivity.this, AddSubscriptionActivity.class));
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        initDate();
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
        super.onDestroy();
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
    }

    @Override
    public void onItemClick(View view, Object position, List items) {
        // position arrives as an Object and is unboxed as an Integer index into items, the
        // adapter's list. A null position or an empty list opens nothing.
        if (position != null) {
            ArrayList<MySubscriptionEntity> list = (ArrayList<MySubscriptionEntity>) items;
            int pos = (Integer) position;
            if (list.size() > 0) {
                Intent intent = new Intent(MySubscriptionActivity.this, SubscriptionDetailActivity.class);
                // The detail screen receives the row's id, its name and its IsSubscribe flag under
                // these keys.
                intent.putExtra("id", list.get(pos).getId());
                intent.putExtra("name", list.get(pos).getName());
                intent.putExtra("IsSubscribe", list.get(pos).getIsSubscribe());
                startActivity(intent);
            }
        }
    }
}
