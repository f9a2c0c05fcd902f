/*
 * Shows the current user's expert consultation topics in a paged, pull-to-refresh list and sends
 * row actions to chat, detail or delete screens. Each request goes out through ExpertRequest with
 * mHandler as the callback, and the handler merges results into mList, which the adapter shares,
 * by way of setDataAdapter. The fields index and isOnLoadMore hold the paging state that
 * onLoadMore, onRefresh, onUpdateList and the handler share. Topic status decides the row action:
 * status 16 fetches the expert profile and then opens chat, and status 64 asks before deleting.
 */
package com.telratra.salon.ui.activity.personal.topic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.dialog.CustomAlertDialog;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.contacts.ChatActivity;
import com.telratra.salon.ui.activity.personal.data.ExpertRequest;
import com.telratra.salon.ui.adapter.MyExpertTopicAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyExpertTopicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullCallback, MyExpertTopicAdapter.OnRecyclerViewDianZanOnclick, MyExpertTopicAdapter.OnRecyclerViewItemClick {
    /**
     * Intent extra key that onCreate reads into isExpert, defaulting to false when the extra is
     * absent.
     */
    public static final String IS_EXPERT_FLAG = "he is an expert";
    PullToLoadView mPullToLoadView;
    MyExpertTopicAdapter adapter;
    SwipeRefreshLayout mRefresh;
    /**
     * The adapter holds this same list, so in-place changes followed by notifyDataSetChanged
     * update the rows; onDestroy sets it to null, which is why the handler checks it for null.
     */
    ArrayList<ExpertAdvisoryEntity> mList = new ArrayList<ExpertAdvisoryEntity>();
    /**
     * Zero-based index of the last page requested; the server page number sent is index + 1.
     */
    int index = 0;
    /**
     * True while another load-more may be sent; cleared when one is sent, then set again by the
     * handler on error or when a page returns at least 10 rows.
     */
    boolean isOnLoadMore = true;
    private RecyclerView mRecyclerView;
    CustomAlertDialog alertDialong;
    Dialog loadDialog;
    ExpertRequest request;
    /**
     * Row position saved by onLikeClick; POST_DELETE_SUCESS removes mList at this position.
     */
    int adapterPosition = 0;
    private TabBarManager tabBarManager;
    private boolean isExpert = false;
    ExpertEntity expertEntity;
    ExpertAdvisoryEntity topicEntity;
    /**
     * Status of the last clicked topic; GET_EXPERT_NAME_SUCEESS only opens chat when it is 16.
     */
    int postStatut = 0;

    private LinearLayout postlist_centent_ll;
    private RelativeLayout no_postlist_rl;
    private ImageView no_post_iv;
    private TextView no_postlist;
    private TextView no_wifi_tv;
    private Button no_post_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        isExpert = getIntent().getBooleanExtra(IS_EXPERT_FLAG, false);
        initView();
        initDate();
    }

    private void initView() {
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.expertTopic));

        postlist_centent_ll = (LinearLayout) findViewById(R.id.postlist_centent_ll);
        no_postlist_rl = (RelativeLayout) findViewById(R.id.no_postlist_rl);
        no_post_iv = (ImageView) findViewById(R.id.no_post_iv);
        no_postlist = (TextView) findViewById(R.id.no_postlist);
        no_wifi_tv = (TextView) findViewById(R.id.no_wifi_tv);
        no_post_btn = (Button) findViewById(R.id.no_post_btn);

        no_post_btn.setVisibility(View.GONE);

        loadDialog = new LoadDialog().LoadProgressDialog(this);
        mPullToLoadView = (PullToLoadView) findViewById(R.id.pull_post);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mRecyclerView.removeAllViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeResources(R.color.gallery_app_main_color);
        mPullToLoadView.setPullCallback(this);
        mPullToLoadView.setLoadMoreEnabled(true);
        // The adapter receives the mList reference itself rather than a copy.
        adapter = new MyExpertTopicAdapter(mList, this, true);
        adapter.setOnRecyclerViewItemClick(this);
        adapter.setOnRecyclerViewDianZanOnclick(this);
        mRecyclerView.setAdapter(adapter);

        // Created after the views; onLikeClick, displayDialog and onUpdateList check it for null
        // before use.
        request = new ExpertRequest();

    }

    private void initDate() {
        if (NetworkManager.isConnnected(this)) {
            // With true, hideDefalutView only sets the empty-list text and hides the no-network
            // line; the offline branch below only shows a toast.
            hideDefalutView(true);
            isOnLoadMore = true;
            loadDialog.show();
            // Loads page 1 with 20 rows; index is still 0, so a successful result clears any
            // existing rows first.
            request.getExpertListRequest(mHandler, 0, 1, 20);
        } else {
            ToastManger.showToast(this, "网络未连接或不稳定", true);
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkManager.isConnnected(this)) {
            if (isOnLoadMore) {
                // Increment before sending; GET_LIST_ERROR in the handler decrements it back on
                // failure so the same page is retried.
                index++;
                // Example: after the first load index is 0, becomes 1 here, and page 2 is
                // requested.
                request.getExpertListRequest(mHandler, 0, index + 1, 20);
                isOnLoadMore = false;
            } else {
                // Nothing is sent, so the load-more indicator has to be ended here; otherwise the
                // handler's setComplete does it.
                mPullToLoadView.setComplete();
            }
        } else {
            mPullToLoadView.setComplete();
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkManager.isConnnected(this)) {
            // Resetting to 0 makes GET_LIST_SUCESS clear the old rows before adding page 1,
            // instead of appending duplicates.
            index = 0;
            mRefresh.setRefreshing(true);
            isOnLoadMore = true;
            request.getExpertListRequest(mHandler, 0, 1, 20);
        } else {
            // Offline, a refresh only stops the spinner and the current rows stay.
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases views and data before super.onDestroy; later handler messages cope because
        // every use checks for null first.
        Utils.recycleMemory(mRecyclerView);
        if (mRefresh != null) {
            mRefresh.removeCallbacks(null);
        }
        if (null != mList) {
            mList.clear();
            mList = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if(mPullToLoadView!=null){
            mPullToLoadView=null;
        }
        super.onDestroy();
    }

    /**
     * Retry counter for the expert lookup (GET_EXPERT_NAME_ERROR). It is never reset, so at most 3
     * retries happen per activity instance.
     */
    int mFailCount = 0;

    /**
     * 咨询帖更多删除回调方法
     */
    @Override
    public void onLikeClick(View v, Object item, Object position) {
        // item is the row's entity and position its adapter position as an Integer. The position
        // is kept for removing the row when a delete succeeds (POST_DELETE_SUCESS).
        topicEntity = (ExpertAdvisoryEntity) item;
        adapterPosition = ((Integer) position).intValue();
        if (topicEntity != null) {
            postStatut = topicEntity.getStatus();
            Log.i("salon", "-----postStatut " + postStatut);
            if (postStatut == 16) {//待回复(点击进入聊天列表)
                Log.i("salon", "-----专家对象 expertEntity " + expertEntity);
                // The expert profile is fetched lazily on first use; GET_EXPERT_NAME_SUCEESS then
                // opens the chat once it arrives.
                if (expertEntity == null) {
                    // Expert info is looked up with the current user's id, because this list
                    // belongs to the logged-in expert.
                    int userId = (int) AccountManager.getUserId();
                    if (expertEntity == null && loadDialog != null && request != null) {
                        if (NetworkManager.isConnnected(this)) {
                            loadDialog.show();
                            request.getExpetrtTopicNameRequest(mHandler, userId);
                        } else {
                            ToastManger.showToast(this, "网络未连接或不稳定", true);
                        }
                    }
                } else {
                    // Chat opens only when the cached expert is the current user; otherwise the
                    // click does nothing.
                    if (expertEntity.getUserId() == (int) AccountManager.getUserId()) {//专家是否是当前用户
                        if (postStatut == 16) {
                            startAcitivty(topicEntity);
                        } else {
                            request.getExpetrtTopicNameRequest(mHandler, (int) AccountManager.getUserId());
                        }
                    }
                }
            } else if (postStatut == 64) {//状态为删除时显示
                // Status 64 rows are the ones offered for deletion; other statuses besides 16 are
                // ignored here.
                displayDialog("是否删除专家咨询帖?", "确定", "取消", topicEntity);
            }
        }
    }

    /**
     * Dismisses any open dialog and builds a new one on each call, so the positive listener always
     * captures the entity passed in this call.
     */
    private void displayDialog(String title, String left, String right, final ExpertAdvisoryEntity entity) {
        if (alertDialong != null) {
            alertDialong.dismiss();
            alertDialong = null;
        }
        if (alertDialong == null) {
            alertDialong = new CustomAlertDialog(this,
                    title,
                    left,
                    right);
            alertDialong.setCanceledOnTouchOutside(true);
            alertDialong.setOnNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialong.dismiss();
                }
            });
            alertDialong.setOnPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialong.dismiss();
                    if (request != null) {
                        if (NetworkManager.isConnnected(MyExpertTopicActivity.this)) {
                            loadDialog.show();
                            // The result comes back to mHandler under POST_DELETE_SUCESS, where
                            // the saved adapterPosition picks the row to remove.
                            request.deleteExpertTopicRequest(mHandler, entity.getAdviceId(), 2, ExpertRequest.POST_DELETE_SUCESS, 0);
                        } else {
                            ToastManger.showToast(MyExpertTopicActivity.this, "网络未连接或不稳定", true);
                        }

                    }
                }
            });
        }
        alertDialong.show();
    }

    /**
     * 页面跳转
     *
     * @param entity
     */
    final void startAcitivty(ExpertAdvisoryEntity entity) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", expertEntity);
        bundle.putParcelable("topic_entity", entity);
        intent.putExtras(bundle);
        intent.putExtra("name", entity.getAdviceName());
        intent.putExtra("chatType", 1);
        // The other party of the chat is the asker; the id is passed as a String.
        intent.putExtra("userId", entity.getUserId() + "");

        intent.putExtra("isConstantExpert", false);
        intent.putExtra("isExpert", true);

        intent.setClass(this, ChatActivity.class);

        // Uses topicEntity, the last clicked topic, rather than the argument: with status 16 the
        // chat always opens, otherwise only when the end-date text starts with "咨询"; a null end
        // date becomes the text "null" and is refused.
        if (!(entity.getEndDate() + "").startsWith("咨询") && topicEntity.getStatus() != 16) {
            ToastManger.showShort(this, "咨询时间已过期");
        } else {
            startActivity(intent);
        }
    }

    /**
     * 实现item的点击事件
     *
     * @param v
     * @param obj
     */
    @Override
    public void onItemClick(View v, Object obj) {
        ExpertAdvisoryEntity entity = (ExpertAdvisoryEntity) obj;
        if (entity != null) {
            int status = entity.getStatus();
            Log.i("salon", "-----当前的状态= " + status);
            // Only these six statuses open the detail screen; a click on a row with any other
            // status does nothing.
            if (status == 16 || status == 4 || status == 32 || status == 64 || status == 128 || status == 256) {
                Intent intent = new Intent();
                intent.setClass(this, ExpertTopicDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("entity", entity);
                intent.putExtras(bundle);
                // The detail screen is always opened with isExpert false, whatever this activity's
                // own isExpert flag holds.
                intent.putExtra("isExpert", false);

                startActivity(intent);
            }

        }
    }

    /**
     * 手动刷新列表
     */
    @Override
    public void onUpdateList() {
        // Requests page 1 after resetting index, so GET_LIST_SUCESS clears the list before adding
        // page 1.
        if (this != null && request != null && mHandler != null) {
            index = 0;
            // isOnLoadMore is not reset here; GET_LIST_SUCESS sets it again from the size of the
            // page.
            request.getExpertListRequest(mHandler, 0, 1, 20);
        }
    }

    /**
     * 数据回调结果
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (MyExpertTopicActivity.this != null) {

                // Every message first ends all three progress indicators, whichever of them
                // started the request.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }

                if (mRefresh != null) {
                    mRefresh.setRefreshing(false);
                }
                if (mPullToLoadView != null) {
                    mPullToLoadView.setComplete();
                }

                switch (msg.what) {
                    case ExpertRequest.GET_LIST_SUCESS:/** 获取咨询帖数据*/
                        Bundle b = msg.getData();
                        ArrayList<ExpertAdvisoryEntity> list = b.getParcelableArrayList("list");
                        // A non-empty page replaces the rows when index is 0 and is appended
                        // otherwise; example: a page of 20 rows sets isOnLoadMore true, a page of
                        // 7 sets it false and stops further load-more.
                        if (null != mList && list.size() > 0) {
                            if (index == 0 && list.size() > 0) {
                                mList.clear();
                            }
                            if (list.size() >= 10) {
                                isOnLoadMore = true;
                            } else {
                                isOnLoadMore = false;
                            }
                            setDataAdapter(list);
                        } else if (null != mList && mList.size() > 0 && list.size() <= 0) {
                            // setDataAdapter appends to mList, so mList is copied before it is
                            // cleared and then passed back; passing mList itself after the clear
                            // would pass an empty list.
                            ArrayList<ExpertAdvisoryEntity> temp = new ArrayList<>();
                            temp.addAll(mList);
                            mList.clear();
                            setDataAdapter(temp);
                        } else {
                            // No rows at all: clearing and passing the now-empty mList shows the
                            // empty-list panel.
                            if (mList != null) {
                                mList.clear();
                                setDataAdapter(mList);
                            }
                        }
                        break;
                    case ExpertRequest.GET_LIST_ERROR:/** 获取咨询帖数据失败*/
                        if (index != 0) {
                            index--;
                        }
                        isOnLoadMore = true;
                        if (null != mList) {
                            // Keeps the loaded rows and re-runs setDataAdapter so the content or
                            // empty panel matches them.
                            ArrayList<ExpertAdvisoryEntity> kept = new ArrayList<>(mList);
                            mList.clear();
                            setDataAdapter(kept);
                        }
                        break;
                    case ExpertRequest.POST_DELETE_SUCESS:/** 删除咨询帖 */
                        String jo = (String) msg.obj;
                        // A response string starting with "0" counts as success; the row is
                        // removed at the position saved when the user clicked it.
                        if (null != mList && mList.size() > 0 && adapterPosition != -1 && adapter != null) {
                            if (jo.startsWith("0")) {
                                mList.remove(adapterPosition);
                                adapter.notifyDataSetChanged();
                                ToastManger.showShort(MyExpertTopicActivity.this, "删除咨询帖成功!");
                            } else {
                                ToastManger.showShort(MyExpertTopicActivity.this, "删除咨询帖失败!");
                            }
                        }
                        break;
                    case ExpertRequest.GET_EXPERT_NAME_SUCEESS:/** 获取专家信息 */
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        expertEntity = (ExpertEntity) msg.obj;
                        // Only a click on a status-16 row leads on to chat; a result arriving for
                        // any other status just caches expertEntity.
                        if (expertEntity != null && postStatut == 16) {
                            // Each successful lookup replaces any stored entry for the same expert
                            // before the chat opens.
                            List<ExpertEntity> list1 = SharedPreferenceManager.getAllExpert(MyExpertTopicActivity.this);
                            if (list1 == null) {
                                list1 = new ArrayList<>();
                            }
                            // Walks backwards so each removal does not shift the indices still to
                            // be checked.
                            for (int i = list1.size() - 1; i >= 0; i--) {
                                if (list1.get(i) != null && list1.get(i).getUserId() == expertEntity.getUserId()) {
                                    list1.remove(i);
                                }
                            }
                            // The fresh entity is added last, so the stored list holds it once,
                            // replacing any older copy.
                            list1.add(expertEntity);
                            SharedPreferenceManager.saveAllExpert(MyExpertTopicActivity.this, list1);
                            startAcitivty(topicEntity);
                        }
                        break;
                    case ExpertRequest.GET_EXPERT_NAME_ERROR:/** 获取专家信息失败*/
                        if (mFailCount < 3) {//失败的时候最多重试3次
                            if (request == null && !isFinishing()) {
                                request = new ExpertRequest();
                            }
                            mFailCount++;
                            // The retry posts back to this handler, so each further failure passes
                            // through this case again until mFailCount reaches 3, after which
                            // failures are ignored.
                            request.getExpetrtTopicNameRequest(mHandler, (int) AccountManager.getUserId());
                        }
                        break;

                    case ExpertRequest.POST_START_CHATSUCESS:
                        if (topicEntity != null) {
                            // Opens chat for the last clicked topic, using the expert profile
                            // cached at that time.
                            startAcitivty(topicEntity);
                        }
                        break;
                }
            }
        }

        ;
    };

    /**
     * 网络未连接或不稳定的时候设置默认页面
     * @param isShow true为网络正常，false为网络未连接
     */
    private void hideDefalutView(boolean isShow){
        if(isShow){
            if (no_postlist != null && no_wifi_tv != null) {
                no_postlist.setText("暂无专家咨询帖");
                no_wifi_tv.setVisibility(View.GONE);
            }
        }else{
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
            no_postlist.setVisibility(View.VISIBLE);
            no_wifi_tv.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams imgParams = no_post_iv.getLayoutParams();
            imgParams.height = 200;
            imgParams.width = 200;
            no_post_iv.setLayoutParams(imgParams);
            no_post_iv.setImageResource(R.drawable.default_wifi);
            no_postlist.setText("网络未连接或不稳定");
        }

    }

    /**
     * 设置数据适配器
     *
     * @param list
     */
    final void setDataAdapter(ArrayList<ExpertAdvisoryEntity> list) {
        if (list.size() > 0) {
            postlist_centent_ll.setVisibility(View.VISIBLE);
            no_postlist_rl.setVisibility(View.GONE);
            mList.addAll(list);
            adapter.notifyDataSetChanged();
        }else{
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
        }
    };
}
