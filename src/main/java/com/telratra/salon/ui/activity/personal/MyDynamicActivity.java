/*
 * Shows the current account's dynamics as a paged list in a PullToLoadView backed by
 * DynamicAdapter. onRefresh starts again from page 1, and onLoadMore moves mCurrentPage forward
 * when the list is scrolled to its end. Each page is fetched by requestDynamics through the shared
 * request queue under one tag and merged into mDynamicList inside the response listener. A message
 * to MyHandler then stops the pull indicator and updates the load-more switch, the adapter and the
 * empty text. mIsLoading and mLoadAll are set by the request callbacks and read through isLoading
 * and hasLoadedAllItems, which decide whether another page may be asked for.
 */
package com.telratra.salon.ui.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.DynamicEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.adapter.DynamicAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dynamics, shown with DynamicAdapter. Extras: "type" 0 = my own dynamics (我的动态), 2 = what
 * others did with me (与我相关); "user_name", "user_hospital", "user_icon" for the header
 * ("user_id" comes with type 0). Pages of 20 from
 * GET /api/Account/Dynamics?Type=&PageIndex=&PageSize=20 → {Count, Dynamics:[{DynamicId, PostId,
 * PostTime, ToUserName, FromUserName, ToUserId, FromUserId, MessageContent, PostIcon, PostContent,
 * Type (DynamicEntity.TYPE_*), HasRead, Extension}]}.
 */
public class MyDynamicActivity extends BaseActivity implements PullCallback {

    /**
     * The chosen type goes to the server unchanged as the Type query parameter, and it also picks
     * the title and the empty-list text; any value other than TYPE_RELATION gets the "我的动态"
     * wording.
     */
    public static final int TYPE_MINE = 0;
    public static final int TYPE_RELATION = 2;
    /**
     * Codes that MyHandler receives: HANDLER_DATA_LIST after a page has been merged, and
     * ERROR_HANDLE after any failure, including having no network.
     */
    private static final int HANDLER_DATA_LIST = 0x44;
    private static final int ERROR_HANDLE = 0x45;

    private final String mPageName = "MyDynamicActivity";
    /**
     * Each request is pushed under this tag, so onRefresh and onDestroy can drop the pending ones
     * with a single pop.
     */
    private final String mReqTagName = MyDynamicActivity.class.getSimpleName() + ".req";
    private TabBarManager tabBarManager;
    private PullToLoadView mPullToLoadView;
    private RecyclerView mRecyclerView;
    private TextView dynamic_empty_tv;
    private RequestQueueManager mRequestQueueManager;
    /**
     * The adapter is given this same list, so it is cleared and appended in place and never
     * replaced; it is package-private so that MyHandler can read it.
     */
    final List<DynamicEntity> mDynamicList = new ArrayList<DynamicEntity>();
    private DynamicAdapter adapter;
    private int type;
    /**
     * A 1-based index of the last page asked for. A failed page above 1 steps it back, so the next
     * load-more asks for the same page again.
     */
    private int mCurrentPage = 1;
    /**
     * True from the moment a request is queued until its response or error arrives; onLoadMore
     * will not start a second page while it is set.
     */
    boolean mIsLoading = false;
    /**
     * Set once the server has nothing more to give, which disables load-more until the next
     * refresh resets it.
     */
    boolean mLoadAll = false;
    MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        // Falls back to TYPE_MINE when the extra is absent.
        type = getIntent().getIntExtra("type", TYPE_MINE);
        tabBarManager = TabBarManager.create(this, TabBarManager.JUST_HAS_TOOLBAR_TYPE, type == TYPE_RELATION ? "与我相关" : "我的动态");
        initHeader();
        mHandler = new MyHandler(this);
        mRequestQueueManager = RequestQueueManager.getInstance();
        dynamic_empty_tv = (TextView) findViewById(R.id.dynamic_empty_tv);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.dynamic_pull_view);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new DynamicAdapter(mDynamicList, this);
        mRecyclerView.setAdapter(adapter);
        mPullToLoadView.setRefreshColor(R.color.tab_indicator_color);
        mPullToLoadView.setPullCallback(this);
        // Offline, no load is started and only the empty text is shown; a later pull still reaches
        // onRefresh, which reports the missing network itself.
        if (NetworkManager.isConnnected(this)) {
            mPullToLoadView.initLoad();
        } else {
            showEmpty("网络未连接或不稳定");
        }
    }

    /**
     * Fills the header from extras, leaving the text blank when the name or hospital is missing
     * and the default image when there is no icon.
     */
    private void initHeader() {
        TextView nameTv = (TextView) findViewById(R.id.dynamic_user_name_tv);
        TextView hospitalTv = (TextView) findViewById(R.id.dynamic_user_hospital_tv);
        RoundImageView iconIv = (RoundImageView) findViewById(R.id.dynamic_user_icon_iv);
        String name = getIntent().getStringExtra("user_name");
        String hospital = getIntent().getStringExtra("user_hospital");
        String icon = getIntent().getStringExtra("user_icon");
        nameTv.setText(Utils.isEmpty(name) ? "" : Utils.showName(name));
        hospitalTv.setText(Utils.isEmpty(hospital) ? "" : hospital);
        if (!TextUtils.isEmpty(icon)) {
            if (icon.indexOf("http://") != -1 || icon.indexOf("https://") != -1) {
                Utils.dispDiscussHeaderIcon(icon, iconIv, this);
            } else {
                Utils.dispDiscussHeaderIcon(AppConfig.ADDRESS + "/" + icon, iconIv, this);
            }
        }
    }

    /**
     * Only shows the message; the list view itself stays visible behind it.
     */
    final void showEmpty(String text) {
        dynamic_empty_tv.setText(text);
        dynamic_empty_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Without a network it toasts and posts ERROR_HANDLE so the pull indicator stops, and no
     * request is queued.
     */
    private void requestDynamics(final int pageIndex) {
        if (!NetworkManager.isConnnected(this)) {
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
            mHandler.sendEmptyMessage(ERROR_HANDLE);
            return;
        }
        mIsLoading = true;
        // The page size is fixed at 20, and Locale.CHINA keeps %d in ASCII digits. For example,
        // type 2 and page 3 give ".../api/Account/Dynamics?Type=2&PageIndex=3&PageSize=20".
        String url = String.format(Locale.CHINA, "%s/api/Account/Dynamics?Type=%d&PageIndex=%d&PageSize=%d",
                AppConfig.ADDRESS, type, pageIndex, 20);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mIsLoading = false;
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without a Dynamics array is handled as an empty page.
                    JSONArray array = json.optJSONArray("Dynamics");
                    List<DynamicEntity> list = new ArrayList<DynamicEntity>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // The opt getters return "", 0 or false for absent fields instead of
                            // throwing, so a sparse item still yields an entity; only malformed
                            // JSON reaches the catch block.
                            list.add(new DynamicEntity(o.optString("PostTime"), o.optLong("PostId"), o.optLong("DynamicId"),
                                    o.optString("ToUserName"), o.optString("FromUserName"), o.optString("ToUserId"),
                                    o.optLong("FromUserId"), o.optString("MessageContent"), o.optString("PostIcon"),
                                    o.optString("PostContent"), o.optInt("Type"), o.optBoolean("HasRead"), o.optString("Extension")));
                        }
                    }
                    // Page 1 replaces the whole list, so a refresh never duplicates rows; later
                    // pages append to it.
                    if (pageIndex == 1) {
                        mDynamicList.clear();
                    }
                    mDynamicList.addAll(list);
                    // The list is complete when a page is empty or the total has reached Count.
                    // For example, with Count 45, pages of 20, 20 and 5 give a size of 45, which
                    // is at least 45. Without a Count field, optInt yields 0, so any page ends the
                    // paging.
                    mLoadAll = list.isEmpty() || mDynamicList.size() >= json.optInt("Count");
                    mHandler.sendEmptyMessage(HANDLER_DATA_LIST);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Steps back only if no newer load has moved mCurrentPage since this request
                    // was sent; page 1 is never stepped back.
                    if (pageIndex > 1 && mCurrentPage == pageIndex) {
                        mCurrentPage--;
                    }
                    mHandler.sendEmptyMessage(ERROR_HANDLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIsLoading = false;
                if (pageIndex > 1 && mCurrentPage == pageIndex) {
                    mCurrentPage--;
                }
                // A 401 flags the token for renewal and shows no toast; any other failure shows
                // the generic toast.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    SharedPreferenceManager.setIfUpdateToken(getApplicationContext(), true);
                } else {
                    ToastManger.showShort(getApplicationContext(), "未知错误，请稍后再试");
                }
                mHandler.sendEmptyMessage(ERROR_HANDLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }
        };
        mRequestQueueManager.push(request, mReqTagName);
    }

    @Override
    public void onRefresh() {
        // Cancelling the request in flight keeps an old page from landing after the reset to page
        // 1.
        mPullToLoadView.setRefreshEnable(true);
        mRequestQueueManager.pop(mReqTagName);
        mCurrentPage = 1;
        mLoadAll = false;
        requestDynamics(mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        // The list must not be complete, no page may be in flight, and a network must be present;
        // otherwise nothing happens and the page counter stays as it is.
        if (!mLoadAll && !mIsLoading && NetworkManager.isConnnected(this)) {
            mCurrentPage++;
            mPullToLoadView.setShowBar();
            requestDynamics(mCurrentPage);
        }
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return mLoadAll;
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Pending requests are dropped, queued messages are cleared and the pull callback is
        // detached, so no late answer touches the closed screen.
        if (mRequestQueueManager != null) {
            mRequestQueueManager.pop(mReqTagName);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPullToLoadView != null) {
            mPullToLoadView.setPullCallback(null);
        }
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly; answers after the screen is gone are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<MyDynamicActivity> mAct;

        MyHandler(MyDynamicActivity act) {
            mAct = new WeakReference<MyDynamicActivity>(act);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Returns when the activity has been collected or is finishing, so late answers change
            // no views.
            if (mAct == null || mAct.get() == null || mAct.get().isFinishing()) {
                return;
            }
            MyDynamicActivity act = mAct.get();
            // Runs for both outcomes, so the refresh or load-more indicator always stops.
            act.mPullToLoadView.setComplete();
            switch (msg.what) {
                case HANDLER_DATA_LIST:
                    // Load-more stays switched off once every item has been fetched.
                    act.mPullToLoadView.setLoadMoreEnabled(!act.mLoadAll);
                    act.adapter.notifyDataSetChanged();
                    if (act.mDynamicList.isEmpty()) {
                        act.showEmpty(act.type == TYPE_RELATION ? "暂时还没有与你相关的动态" : "你还没有任何动态");
                    } else {
                        act.dynamic_empty_tv.setVisibility(View.GONE);
                    }
                    break;
                case ERROR_HANDLE:
                    // On an error the rows already shown are kept; the failure text appears only
                    // when nothing has been loaded.
                    if (act.mDynamicList.isEmpty()) {
                        act.showEmpty("获取数据失败，下拉刷新重试");
                    }
                    break;
            }
        }
    }
}
