/*
 * Shows the signed-in account's system messages in a paged list with pull-to-refresh. When the
 * device is online, the list container is shown and the pull view's initial load is started. Page
 * requests send a bearer token; each response appends the parsed entities to mSystemMessageList,
 * updates the all-loaded flag and posts to a weak-referenced handler, which stops the indicator
 * and rebinds the adapter. When offline, the account's messages stored in the local database are
 * shown, or a no-network placeholder if there are none. The fields mCurrentPage, mIsLoading and
 * mLoadAll are shared by the pull callbacks and the response listeners: load-more skips while a
 * request runs or everything is loaded, and a failed page rolls the page counter back.
 */
package com.telratra.salon.ui.activity.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.jpush.JpushManager;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Message;
import com.telratra.salon.common.entity.SystemMessageEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.adapter.UserSystemMessageAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统消息
 *
 */
public class SystemNewsActivity extends BaseActivity implements PullCallback{
    private final String mPageName = "SystemNewsActivity";
    /**
     * Handler what-codes: HANDLER_DATA_LIST after a page was parsed; ERROR_HANDLE after an empty
     * response, a parse failure or a network error.
     */
    private static final int HANDLER_DATA_LIST = 0x44;
    private static final int ERROR_HANDLE = 0x45;
    /**
     * Messages from the local database, filled only by setDataAdapter on the offline path; cleared
     * and nulled in onDestroy.
     */
    private ArrayList<Message> mlist = new ArrayList<>();
    /**
     * Server entities accumulated across pages; the list is cleared when page 1 arrives, so a
     * refresh replaces the rows instead of appending to them.
     */
    ArrayList<SystemMessageEntity> mSystemMessageList = new ArrayList<>();
    private UserSystemMessageAdapter adapter;
    private RecyclerView mRecyclerView;
    private TabBarManager tabBarManager;
    /**
     * 1-based page index sent as PageIndex; onLoadMore raises it before the request, and a failed
     * page lowers it again.
     */
    private int mCurrentPage = 1;
    /**
     * Tag for queued requests, so onRefresh and onDestroy can cancel them with pop.
     */
    private final String mReqTagName = SystemNewsActivity.class.getSimpleName() + ".req";
    private RequestQueueManager mRequestQueueManager;
    private Dialog loadDialog;
    private PullToLoadView mPullToLoadView;
    /**
     * True from the start of a request until its response or error listener runs; onLoadMore
     * refuses to start a new load while it is set.
     */
    boolean mIsLoading = false;
    /**
     * Set once the list holds the server's Count or a page comes back empty; setAdapter then
     * disables load-more.
     */
    boolean mLoadAll = false;
    private TextView no_blacklist, no_followlist_tv;
    private ImageView no_title_iv;
    private RelativeLayout no_followlist_rl;
    Gson mGson;
    /**
     * Lets Gson parse the "Messages" JSON array into an ArrayList<SystemMessageEntity>.
     */
    Type mType;
    private LinearLayout newslist_centent_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_news);
        tabBarManager=TabBarManager.create(this,1, getResources().getString(R.string.my_news));
        JpushManager.cleanSystemNotification(this);
        initView();
    }
    MyHandler mHandler;
    /**
     * Holds only a weak reference, so a queued message does not keep a closed activity alive;
     * messages arriving after the activity is gone or finishing are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<SystemNewsActivity> mAct;
        public MyHandler(SystemNewsActivity act) {
            mAct = new WeakReference<SystemNewsActivity>(act);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mAct == null || mAct.get() == null || mAct.get().isFinishing()) {
                return;
            }
            final SystemNewsActivity act = mAct.get();
            switch (msg.what) {
                case HANDLER_DATA_LIST:
                    act.mPullToLoadView.setComplete();
                    act.setAdapter(act.mSystemMessageList);
                    break;
                case ERROR_HANDLE:
                    act.mPullToLoadView.setComplete();
                    // An error on an empty list still shows the list container rather than the
                    // placeholder.
                    if(act.adapter!=null&&act.adapter.getItemCount()==0)
                        act.hideDefalutView(true);
                    break;
            }
        }
    }

    private void initView() {
        mHandler = new MyHandler(this);
        mRequestQueueManager = RequestQueueManager.getInstance();
        newslist_centent_ll = (LinearLayout) findViewById(R.id.newslist_centent_ll);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pull_follow);
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        no_blacklist = (TextView) findViewById(R.id.no_blacklist);
        no_followlist_tv = (TextView) findViewById(R.id.no_followlist_tv);
        no_title_iv = (ImageView) findViewById(R.id.no_title_iv);
        no_followlist_rl = (RelativeLayout) findViewById(R.id.no_followlist_rl);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPullToLoadView.setRefreshColor(R.color.tab_indicator_color);
        mPullToLoadView.setPullCallback(this);
        mGson = new Gson();
        mType = new TypeToken<ArrayList<SystemMessageEntity>>() {}.getType();
        // Online: show the list and let the pull view load page 1. Offline: fall back to stored
        // messages.
        if(NetworkManager.isConnnected(this)) {//网络连接
            hideDefalutView(true);//隐藏默认视图
            mPullToLoadView.initLoad();
        }else {//网络未连接，读取本地消息
            final long accountID = DbManager.getInstance().getAccount().getId();
            List<Message> list = DbManager.getInstance().getMessages(accountID);
            // An empty local store shows the no-network placeholder.
            if (list.size() > 0) {
                setDataAdapter(list);
            } else {
                hideDefalutView(false);
            }
        }
    }
    private void requestSystemMessage(final int pageIndex){
        if (NetworkManager.isConnnected(this)) {
            mIsLoading = true;
            // Page size is fixed at 20; for example, pageIndex 2 yields the query
            // PageIndex=2&PageSize=20. Locale.CHINA fixes how the digits are formatted.
            String requestUrl = String.format(Locale.CHINA, "%s/api/Account/PersonalSystemInfos" + "?Platform=1&PageIndex=%d&PageSize=%d",
                    AppConfig.ADDRESS, pageIndex, 20);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null or empty body is treated as the end of the data: load-more stops and
                    // the error path runs.
                    if (response == null || Utils.isEmpty(response.toString())) {
                        mIsLoading = false;
                        mLoadAll = true;
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(ERROR_HANDLE);
                        return;
                    }
                    try {
                        // The loading flag is cleared once a response or an error arrives.
                        mIsLoading = false;
                        // Throws JSONException if the key is missing; this is handled by the
                        // catch, which rolls the page back.
                        String dataString = response.getString("Messages");
                        ArrayList<SystemMessageEntity> list = mGson.fromJson(dataString, mType);
                        // Page 1 clears the old rows and notifies the current adapter, so stale
                        // rows are not shown while the new list is bound.
                        if (pageIndex == 1) {
                            mSystemMessageList.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                        if (list == null || list.isEmpty()) {
                            mLoadAll = true;
                        } else {
                            mSystemMessageList.addAll(list);
                            // Count is the server total. Example: with Count 45, pages of 20, 20
                            // and 5 give sizes 20, 40 and 45, so only the third page sets
                            // mLoadAll.
                            int count = response.getInt("Count");
                            mLoadAll = mSystemMessageList.size() >= count;
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(HANDLER_DATA_LIST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rolls back only the page that failed, and only while it is still
                        // current. If load-more to page 3 fails, the counter returns to 2 so the
                        // next load-more asks for 3 again; page 1 is never lowered.
                        if (pageIndex > 1 && mCurrentPage == pageIndex) {
                            mCurrentPage--;
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(ERROR_HANDLE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        // A 401 marks the token for renewal in shared preferences without a toast;
                        // other statuses and errors without a response show a generic toast.
                        if (error.networkResponse.statusCode == 401) {
                            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                        } else {
                            ToastManger.showShort(getApplicationContext(), "未知错误，请稍后再试");
                        }
                    } else {
                        ToastManger.showShort(getApplicationContext(), "未知错误，请稍后再试");
                    }
                    mIsLoading = false;
                    if (pageIndex > 1 && mCurrentPage == pageIndex) {
                        mCurrentPage--;
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(ERROR_HANDLE);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Each request carries the current account token as a bearer Authorization
                    // header.
                    headers.put("Authorization", "bearer " + AccountManager.getToken());
                    return headers;
                }
            };

            // Re-fetches the queue singleton if the field was cleared.
            if (mRequestQueueManager == null && !isFinishing()) {
                mRequestQueueManager = RequestQueueManager.getInstance();
            }
            mRequestQueueManager.push(request, mReqTagName);
        } else {
            // Offline: the toast appears and the indicator stops; page and flags are left
            // unchanged.
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
            mPullToLoadView.setComplete();
        }
    }
    /**
     * Reloads the account's stored messages and appends them through setDataAdapter.
     */
    protected void addData() {
        final long accountID = DbManager.getInstance().getAccount().getId();
        final List<Message> list = DbManager.getInstance().getMessages(accountID);
        setDataAdapter(list);
    }

    protected void setDataAdapter(List<Message> messages) {
        if (messages.size() > 0) {
            // Appends to mlist; the adapter is created once over mlist, and later calls only
            // notify it.
            mlist.addAll(messages);
            if (adapter == null) {
                adapter = new UserSystemMessageAdapter(mlist, this);
                mRecyclerView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            newslist_centent_ll.setVisibility(View.VISIBLE);
            no_followlist_rl.setVisibility(View.GONE);
        } else {
            no_followlist_rl.setVisibility(View.VISIBLE);
            newslist_centent_ll.setVisibility(View.GONE);
        }
    }
    protected void setAdapter(List<SystemMessageEntity> list){
        // Runs before the empty check, so a final empty page still turns load-more off.
        mPullToLoadView.setLoadMoreEnabled(!mLoadAll);
        if(list == null || list.isEmpty()){
            return;
        }
        // Page 1 binds a new adapter over the given list. Later pages reuse the same list object,
        // which has grown, so a notify is enough.
        if(mCurrentPage == 1) {
            adapter = new UserSystemMessageAdapter(list, this);
            mRecyclerView.setAdapter(adapter);
        }else if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * isNet true shows the list container; false shows the no-network placeholder with its icon
     * and texts.
     */
    private void hideDefalutView(boolean isNet){
        if(isNet) {
            newslist_centent_ll.setVisibility(View.VISIBLE);
            no_followlist_rl.setVisibility(View.GONE);
        }else {
            no_followlist_rl.setVisibility(View.VISIBLE);
            newslist_centent_ll.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = no_title_iv.getLayoutParams();
            // LayoutParams sizes are in pixels, not dp.
            lp.height = 200;
            lp.width = 200;
            no_title_iv.setLayoutParams(lp);
            no_title_iv.setImageResource(R.drawable.default_wifi);
            no_blacklist.setText("网络未连接或不稳定");
            no_followlist_tv.setText("点击屏幕刷新");
        }
    }
    @Override
    public void onRefresh() {
        // Resets to page 1, cancels any in-flight request by tag, clears mLoadAll and requests
        // page 1 again.
        mPullToLoadView.setRefreshEnable(true);
        mCurrentPage = 1;
        if(mIsLoading) {
            try {
                if (mRequestQueueManager == null)
                    mRequestQueueManager = RequestQueueManager.getInstance();
                mRequestQueueManager.pop(mReqTagName);
                mPullToLoadView.setComplete();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        mLoadAll = false;
        requestSystemMessage(mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        // Does nothing when everything is loaded, a request is running, or the device is offline.
        if(!mLoadAll && !mIsLoading){
            if (NetworkManager.isConnnected(this)) {
                mCurrentPage++;
                mPullToLoadView.setShowBar();
                requestSystemMessage(mCurrentPage);
            }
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
        // Page and session tracking for the analytics SDK, paired with onPause.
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
        // Resets the stored my-message sign and count to false and 0 when the screen closes.
        Utils.saveUpdateSign(this, Utils.MYMESSAGESIGN, false, Utils.MYMESSAGECOUNT, 0);
        if(tabBarManager!=null)
            tabBarManager.onDestroy();
        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mRequestQueueManager != null) {
            // Cancels tagged requests so their listeners do not run after the fields are nulled.
            mRequestQueueManager.pop(mReqTagName);
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Views, lists, the pull view and the dialog are released before super.onDestroy.
        Utils.recycleMemory(mRecyclerView);
        if(mlist != null){
            mlist.clear();
            mlist = null;
        }
        if(mRecyclerView != null){
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if(mPullToLoadView != null){
            mPullToLoadView.stopRefreshAnim();
            // Detaches the callback so the pull view no longer refers to this activity.
            mPullToLoadView.setPullCallback(null);
            mPullToLoadView = null;
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        super.onDestroy();
    }
}
