/*
 * Shows a paged, pull-to-refresh list of experts fetched from the advice API and lets the user
 * pick one for a consultation. moreOrRefresh sends a Volley GET for one page of 20. Its listener
 * merges the parsed experts into mList on the main thread and updates isLoadAll and isLoadingMore,
 * then MyHandler completes the pull view and setRecyclerData binds or refreshes the adapter.
 * Tapping an expert either returns it straight to the caller, or opens a time screen whose result
 * fills an ExpertAdvisoryEntity that is returned instead. mCurPage, mList and the two flags are
 * shared by the pull callbacks, the network listeners and onDestroy.
 */
package com.telratra.salon.ui.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.entity.AppointmentEntity;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.adapter.AdviceExpertAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AdviceExpertListActivity extends BaseActivity {
    /**
     * Message codes that MyHandler switches on: a page of data is ready, the request failed, or an
     * empty page means nothing more to load.
     */
    private static final byte HANDLER_DATA_LIST = 0x44;
    private static final byte ERROR_HANDLE = 0x45;
    private static final byte LOAD_ALL = 0x46;

    private RecyclerView mRecyclerView;
    private AdviceExpertAdapter mAdapter;
    /**
     * Experts accumulated across all loaded pages. The adapter is built on this same list object,
     * so additions and clearing show up on notifyDataSetChanged. onDestroy sets it to null.
     */
    ArrayList<ExpertEntity> mList = new ArrayList<>();
    private TabBarManager mTabBarManager;
    MyHandler mHandler;

    private RequestQueueManager mRequestManager;
    /**
     * Every request is pushed under this tag, so onDestroy can pop them by the same tag.
     */
    private final String mRequestTag = AdviceExpertListActivity.class.getSimpleName() + ".request";

    Gson mGson;
    Type mType;
    PullToLoadView mPullToLoadView;
    /**
     * 当前页index
     */
    int mCurPage = 1;
    /**
     * Total reported by the server in "Count", and -1 until the first response. It is compared
     * with mList's size to decide whether every expert is loaded.
     */
    int mCount = -1;

    /**
     * isLoadAll backs hasLoadedAllItems and blocks onLoadMore. isLoadingMore is set just before a
     * request is pushed and cleared by both listeners, and it gates both pull callbacks.
     */
    boolean isLoadAll = false;
    boolean isLoadingMore = false;

    /**
     * 从申请咨询页面进入，用于询问咨询期望接待专家
     */
    boolean isFromPay;
    /**
     * 从申请咨询页面传过来的
     */
    ExpertAdvisoryEntity mExpertAdviceEntity;

    /**
     * The expert tapped last. onActivityResult reads it after the time screen returns.
     */
    ExpertEntity mCheckedExpert = null;

    /**
     * Request code for ConfirmAdviceExpertTimeActivity, matched by the switch in onActivityResult.
     */
    private final byte requetTimeCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitity_expert_list);
        init();
        addListener();
        // Page 1 is requested as soon as the views and the pull callback exist.
        moreOrRefresh(mCurPage);
    }

    /****************************** Custom Methods ******************************/

    private void init() {
        // When the "advice" extra is absent this stays null, and onActivityResult then builds a
        // new draft.
        mExpertAdviceEntity = getIntent().getParcelableExtra("advice");
        isFromPay = getIntent().getBooleanExtra("from_pay", false);
        mHandler = new MyHandler(this);
        mTabBarManager = TabBarManager.create(this, 1, "邀请专家");
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pull_to_load_view);
        mPullToLoadView.setRefreshColor(R.color.gallery_app_main_color);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(AdviceExpertListActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mGson = new Gson();
        // The TypeToken keeps the generic type, so Gson yields ExpertEntity objects rather than
        // untyped maps.
        mType = new TypeToken<ArrayList<ExpertEntity>>() {
        }.getType();
    }

    private void addListener() {
        mPullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // The page number is advanced before the request is made. The error listener steps
                // it back if the request fails.
                if (isLoading() || hasLoadedAllItems()) return;
                mCurPage++;
                moreOrRefresh(mCurPage);
            }

            @Override
            public void onRefresh() {
                if (isLoading()) return;
                // Refresh restarts at page 1. The old rows are cleared only when the page-1
                // response arrives.
                mCurPage = 1;
                moreOrRefresh(mCurPage);
            }

            @Override
            public boolean isLoading() {
                return isLoadingMore;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return isLoadAll;
            }
        });
    }

    /**
     * Makes a request only when the network is connected. For example, pageIndex 3 gives
     * ".../api/advice/Expert?pageIndex=3&pageSize=20" under AppConfig.ADDRESS. Page 1 replaces the
     * list and later pages append to it.
     */
    final void moreOrRefresh(final int pageIndex) {
        if (mRequestManager == null) mRequestManager = RequestQueueManager.getInstance();
        if (NetworkManager.isConnnected(this)) {
            String url = String.format(Locale.CHINA, "%s/api/advice/Expert?pageIndex=%d&pageSize=%d", AppConfig.ADDRESS, pageIndex, 20);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // Parsing runs on the main thread, so the list and the flags change
                            // only there; list rendering is posted back through mHandler.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response == null || response.toString().isEmpty()) return;
                                    try {
                                        // A refresh clears the old rows only once its response
                                        // arrives, so the previous list stays on screen until new
                                        // data replaces it; the adapter is told of the clearing at
                                        // once.
                                        if (pageIndex == 1 && !mList.isEmpty()) {
                                            mList.clear();
                                            if (mAdapter != null) mAdapter.notifyDataSetChanged();
                                        }
                                        // Both "Count" and "Experts" must be present. A missing
                                        // key throws into the catch below, which only logs the
                                        // error.
                                        mCount = response.getInt("Count");
                                        List<ExpertEntity> list = mGson.fromJson(response.getString("Experts"), mType);
                                        isLoadingMore = false;
                                        // An empty page is treated as the end. LOAD_ALL stops the
                                        // spinner without rebinding the list.
                                        if (list == null || list.isEmpty()) {
                                            isLoadAll = true;
                                            if (mHandler != null)
                                                mHandler.sendEmptyMessage(LOAD_ALL);
                                            return;
                                        }
                                        if (mList == null) {
                                            mList = new ArrayList<>();
                                        }
                                        mList.addAll(list);
                                        //loadMore加载全部的判断
                                        if (mList.size() >= mCount) {
                                            isLoadAll = true;
                                            mPullToLoadView.setLoadMoreEnabled(false);
                                        } else {
                                            isLoadAll = false;
                                            mPullToLoadView.setLoadMoreEnabled(true);
                                        }

                                        if (mHandler != null)
                                            mHandler.sendEmptyMessage(HANDLER_DATA_LIST);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                            });
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every error resets the loading flag and steps a load-more's page back; 401
                    // marks the token for update without a toast.
                    isLoadingMore = false;
                    // onLoadMore raised mCurPage before sending, so a failed load-more steps it
                    // back and the same page is retried. Page 1 stays at 1.
                    if (mCurPage > 1)
                        mCurPage--;
                    // networkResponse is null when no HTTP reply arrived. Such errors show no
                    // toast and only post ERROR_HANDLE.
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        switch (statusCode) {
                            case 401: {
                                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                                break;
                            }
                            default: {
                                ToastManger.showShort(getApplicationContext(), "未知错误，请稍后再试");
                            }
                        }
                    }
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(ERROR_HANDLE);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerMap = new HashMap<>();
                    // The token is read when Volley asks for the headers, so each request carries
                    // the current token.
                    headerMap.put("Authorization", "bearer " + AccountManager.getToken());
                    return headerMap;
                }
            };
            // Set before pushing, so pulls made while this request is in flight are ignored.
            isLoadingMore = true;
            // Page 1 uses initLoad and later pages use setShowBar. MyHandler ends both with
            // setComplete.
            if (pageIndex == 1) {
                mPullToLoadView.initLoad();
            } else {
                mPullToLoadView.setShowBar();
            }
            mRequestManager.push(request, mRequestTag);
        } else {
            // When offline no request is made, the loading flags stay as they were and a
            // load-more's page is stepped back.
            if (mCurPage > 1)
                mCurPage--;
            // The page is stepped back because onLoadMore had already advanced it.
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
        }
    }

    /**
     * Builds the adapter and its click handler on the first data. Later pages only notify the
     * adapter, because it shares mList. Nothing happens once the activity is finishing.
     */
    final void setRecyclerData() {
        if (isFinishing()) return;
        if (mAdapter == null) {
            mAdapter = new AdviceExpertAdapter(mList, this);
            mAdapter.setOnExpertClick(new AdviceExpertAdapter.OnExpertClick() {
                @Override
                public void onCick(ExpertEntity clickData) {
                    if (clickData != null) {
                        // The ids are compared as strings, so the two id types need not match.
                        // Tapping your own entry only shows a toast.
                        if (String.valueOf(clickData.getUserId()).equals(String.valueOf(DbManager.getInstance().getAccount().getId()))) {
                            ToastManger.showShort(getApplicationContext(), "不能咨询专家自己");
                        } else {
                            mCheckedExpert = clickData;
                            // When picking for the consultation request page, the chosen expert
                            // goes straight back to the caller; otherwise a time is chosen first
                            // and handled in onActivityResult under requetTimeCode.
                            if (isFromPay) {//从申请咨询页面进入，用于询问咨询期望接待专家
                                Intent data = new Intent();
                                data.putExtra("expert", mCheckedExpert);
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                Intent intent = new Intent(AdviceExpertListActivity.this, ConfirmAdviceExpertTimeActivity.class);
                                intent.putExtra("expert", clickData);
                                intent.putExtra("advice", mExpertAdviceEntity);
                                startActivityForResult(intent, requetTimeCode);
                            }
                        }
                    }
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, leave the screen as it is.
        if (resultCode != RESULT_OK || data == null) return;

        switch (requestCode) {
            case requetTimeCode: {
                if (data != null) {
                    AppointmentEntity appointmentEntity = data.getParcelableExtra("time");
                    // Both values must be present: the time comes from the returned intent, and
                    // the expert was stored by the tap that opened the time screen.
                    if (appointmentEntity != null && mCheckedExpert != null) {
                        if (mExpertAdviceEntity == null) {
                            mExpertAdviceEntity = new ExpertAdvisoryEntity();
                            // A draft is created locally when no advice was passed in. Its
                            // adviceId and postId both come from the current epoch milliseconds,
                            // narrowed by intValue to the low 32 bits. The creation time has its
                            // dashes replaced by slashes.
                            mExpertAdviceEntity.setAdviceId(Long.valueOf(new Date().getTime()).intValue());
                            mExpertAdviceEntity.setStatus(ExpertAdvisoryEntity.Draft);
                            mExpertAdviceEntity.setPostId(Long.valueOf(new Date().getTime()).intValue());
                            String time = Utils.getFullTime(new Date()).replaceAll("-", "/");
                            mExpertAdviceEntity.setCreatedTime(time);
                        }
                        mExpertAdviceEntity.setBeginTime(appointmentEntity.getBeginTime());
                        mExpertAdviceEntity.setEndDate(appointmentEntity.getEndTime());

                        mExpertAdviceEntity.setExpertId(mCheckedExpert.getUserId());
                        mExpertAdviceEntity.setDate(appointmentEntity.getDate());
                        mExpertAdviceEntity.setTimeId(appointmentEntity.getTimeId());
                        // The updated advice and the chosen expert both go back to the caller, and
                        // the activity then closes.
                        Intent newIntent = new Intent();
                        newIntent.putExtra("advice", mExpertAdviceEntity);
                        newIntent.putExtra("expert", mCheckedExpert);
                        setResult(RESULT_OK, newIntent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mTabBarManager != null)
            mTabBarManager.onDestroy();
        // Loaded experts are saved through SharedPreferenceManager before the list is dropped. An
        // empty list is not saved.
        if (mList != null && !mList.isEmpty()) {
            //保存到本地
            SharedPreferenceManager.saveAllExpert(AdviceExpertListActivity.this, mList);
            mList.clear();
            mList = null;
        }
        if (mRequestManager != null) {
            // Pops with the same tag that moreOrRefresh used when pushing.
            mRequestManager.pop(mRequestTag);
            mRequestManager = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending message and posted runnable, including the 200 ms
            // bind. Clearing the weak reference makes any later handleMessage return early.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.mAct.clear();
            mHandler = null;
        }
        if (mAdapter != null) {
            mAdapter.setOnExpertClick(null);
            mAdapter = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
        }
        if (mPullToLoadView != null) {
            mPullToLoadView.setPullCallback(null);
            mPullToLoadView.setComplete();
            mPullToLoadView.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep it alive. The
     * handler is created in onCreate, so it binds to the main looper and its work runs on the UI
     * thread.
     */
    static class MyHandler extends Handler {
        private WeakReference<AdviceExpertListActivity> mAct;

        public MyHandler(AdviceExpertListActivity activity) {
            mAct = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AdviceExpertListActivity activity = mAct.get();
            // Messages that arrive after the activity has gone or started finishing are dropped.
            if (activity == null || activity.isFinishing()) return;
            switch (msg.what) {
                case HANDLER_DATA_LIST: {
                    // Waits 200 ms before completing the pull view and binding the list. The
                    // runnable is posted to this handler, so onDestroy's
                    // removeCallbacksAndMessages cancels it.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.mPullToLoadView.setComplete();
                            activity.setRecyclerData();
                        }
                    }, 200);
                    break;
                }
                case ERROR_HANDLE: {
                    // Load-more is turned back on so the user can pull again to retry.
                    activity.mPullToLoadView.setLoadMoreEnabled(true);
                    activity.mPullToLoadView.setComplete();
                    break;
                }
                case LOAD_ALL: {
                    // The end of the data only stops the loading indicator; the list is not
                    // rebound.
                    activity.mPullToLoadView.setComplete();
                    break;
                }
                default:
                    break;
            }
        }
    }

}
