/*
 * Shows the signed-in user's expert consultation topics as a paged, pull-to-refresh list, and lets
 * each row be opened, deleted, paid for, cancelled, appraised or continued in chat according to
 * its numeric status. Every ExpertRequest call made here passes mHandler as the reply target, and
 * mHandler does all of the reply handling. For list replies it reads the requested page back from
 * the local database by user id and appends it to mList, the list the adapter draws. consultList
 * is kept in the same order as mList, so one row position indexes both. onLikeClick stores the
 * chosen row, its status and its position in fields that later handler cases read, so those fields
 * must be set before the matching request goes out.
 */
package com.telratra.salon.ui.activity.personal.topic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.dialog.CustomAlertDialog;
import com.telratra.salon.common.view.dialog.ExpertPayDialog;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.contacts.ChatActivity;
import com.telratra.salon.ui.activity.personal.data.ExpertRequest;
import com.telratra.salon.ui.activity.post.AppraiseExpertAdviceActivitiy;
import com.telratra.salon.ui.activity.post.ConfirmPayIntegralActivity;
import com.telratra.salon.ui.activity.post.PublishPostActivity;
import com.telratra.salon.ui.adapter.MyExpertTopicAdapter;
import com.telratra.salon.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as refresh, load-more, click and adapter callback listener for its own views, and each
 * callback ends in an ExpertRequest call, a dialog or a screen launch.
 */
public class MyExpertTopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PullCallback
        , MyExpertTopicAdapter.OnRecyclerViewDianZanOnclick, MyExpertTopicAdapter.OnRecyclerViewItemClick {

    /**
     * The root view is kept across view re-creation, so the layout is inflated only on the first
     * onCreateView, and later calls rebind the views and reload.
     */
    private View mRoot;
    PullToLoadView mPullToLoadView;
    private RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefresh;
    MyExpertTopicAdapter adapter;
    private ImageView no_post_iv;
    private RelativeLayout no_postlist_rl;
    private LinearLayout postlist_centent_ll;
    private TextView no_postlist, no_wifi_tv;
    private Button no_post_btn;
    Dialog loadDialog;
    CustomAlertDialog alertDialong;
    /**
     * Last expert fetched or reused for a chat or payment. getExpetrtTopicName reuses it only when
     * its user id equals the expert id of the current topic.
     */
    ExpertEntity expertEntity;

    /**
     * Adapter position of the last liked item. -1 means none, and the handler's POST_DELETE_SUCESS
     * and POST_CANCELPAY_SUCESS do nothing while it is -1.
     */
    int adapterPosition = -1;
    ArrayList<ExpertAdvisoryEntity> mList = new ArrayList<>();
    /**
     * Row last acted on through onLikeClick. The deletion, cancellation and status-4 chat paths
     * read its ids. onItemClick uses a local variable of the same name and leaves this field
     * unchanged.
     */
    ExpertAdvisoryEntity topicEntity;
    ExpertRequest request;
    /**
     * Status of the last liked item; the handler's GET_EXPERT_NAME_SUCEESS reads it after the
     * expert lookup returns.
     */
    int postStatut = 0;
    /**
     * Current account id from DbManager, set in initView and used as the key for every local
     * consult query.
     */
    long userId = 0;
    ExpertPayDialog payDialog;
    /**
     * Local database rows behind mList, position for position. Draft deletion indexes it with
     * adapterPosition, and GET_LIST_SUCESS replaces or extends it together with mList.
     */
    List<Consult> consultList = new ArrayList<>();
    private boolean isExpert = false;
    private LayoutInflater inflater;

    /**
     * Each call rebinds the views from the cached root, builds a new adapter over mList and starts
     * a page-1 load, so the list is fetched again whenever the view is re-created.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_topic_list, container, false);
        }
        initView(mRoot);
        addDateList();
        return mRoot;
    }


    /**
     * The adapter holds mList itself, so later code edits mList and calls notifyDataSetChanged
     * instead of swapping adapters. request and userId are first set here, so requests and
     * database queries depend on this having run.
     */
    private void initView(View view) {
        postlist_centent_ll = (LinearLayout) view.findViewById(R.id.postlist_centent_ll);
        no_postlist_rl = (RelativeLayout) view.findViewById(R.id.no_postlist_rl);
        no_post_iv = (ImageView) view.findViewById(R.id.no_post_iv);
        no_postlist = (TextView) view.findViewById(R.id.no_postlist);
        no_wifi_tv = (TextView) view.findViewById(R.id.no_wifi_tv);
        no_post_btn = (Button) view.findViewById(R.id.no_post_btn);
        no_post_btn.setVisibility(View.GONE);
        loadDialog = new LoadDialog().LoadProgressDialog(getActivity());
        mPullToLoadView = (PullToLoadView) view.findViewById(R.id.pull_post);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mRecyclerView.removeAllViews();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeResources(R.color.gallery_app_main_color);//设置刷新时进度条的颜色
        mPullToLoadView.setPullCallback(this);
        mPullToLoadView.setLoadMoreEnabled(true);
        no_postlist_rl.setOnClickListener(this);
        adapter = new MyExpertTopicAdapter(mList, getActivity(), false);
        adapter.setOnRecyclerViewItemClick(this);
        adapter.setOnRecyclerViewDianZanOnclick(this);
        mRecyclerView.setAdapter(adapter);
        request = new ExpertRequest();
        userId = DbManager.getInstance().getAccount().getId();
    }

    /**
     * Reloads only when the shared update flag is set. addDateList clears that flag, so another
     * screen can set it to have the list fetched again the next time this fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) {
            return;
        }
        boolean isUPDATE = SharedPreferenceManager.getExpertTopicUpdate(getActivity());
        if (isUPDATE) {
            addDateList();
        }
    }

    /**
     * Starts a fresh page-1 load: it clears the update flag, restores the empty-panel text, resets
     * the page cursor and re-enables load-more. Offline it only shows a toast and leaves the
     * current rows in place.
     */
    public void addDateList() {
        if (NetworkManager.isConnnected(getActivity())) {
            SharedPreferenceManager.setExpertTopicUpdate(getActivity(), false);
            hideDefalutView(true);
            isOnLoadMore = true;
            index = 0;
            // Always asks for page 1 with 20 rows; the reply is handled under GET_LIST_SUCESS.
            request.getExpertListRequest(mHandler, 1, 1, 20);
        } else {
            ToastManger.showToast(getActivity(), "网络未连接或不稳定", true);
        }
    }

    /**
     * Public entry that rebuilds the list from the local database alone, without a network
     * request, but only while connected. Offline it clears the rows and shows the offline panel.
     * With isRefresh false it does nothing.
     */
    public void setSwipeToRefreshEnabled(boolean isRefresh) {
        if (getActivity() == null || mList == null || consultList == null) {
            return;
        }
        if (isRefresh) {
            mList.clear();
            if (NetworkManager.isConnnected(getActivity())) {
                setDataAdapter(getSqlExpertDate());
            } else {
                hideDefalutView(false);
            }
        }
    }

    /**
     * Reads 20 local rows for this user, reverses them and stores them in consultList before
     * converting, so consultList and the returned entities share positions. The handler passes
     * page - 1 in the second slot, so 0 here selects the first page.
     */
    private ArrayList<ExpertAdvisoryEntity> getSqlExpertDate() {
        consultList = request.getExpertSQLConsult(userId, 0, 20);
        Collections.reverse(consultList);
        return request.getExpertSQLList(consultList);
    }

    /**
     * For the swipe gesture it resets paging and asks for page 1. mHandler stops the spinner on
     * any reply; when offline it is stopped here at once.
     */
    @Override
    public void onRefresh() {
        if (NetworkManager.isConnnected(getActivity())) {
            index = 0;
            mRefresh.setRefreshing(true);
            isOnLoadMore = true;
            request.getExpertListRequest(mHandler, 1, 1, 20);
        } else {
            mRefresh.setRefreshing(false);
        }
    }

    /**
     * isOnLoadMore allows only one page request at a time: it is cleared as the request goes out
     * and set again by the handler. Example: index 0 becomes 1 and page 2 is requested, and a
     * second scroll before the reply only completes the loading indicator.
     */
    @Override
    public void onLoadMore() {
        if (NetworkManager.isConnnected(getActivity())) {
            if (isOnLoadMore) {
                index++;
                request.getExpertListRequest(mHandler, 1, index + 1, 20);
                isOnLoadMore = false;
            } else {
                mPullToLoadView.setComplete();
            }
        } else {
            mPullToLoadView.setComplete();
        }
    }

    /**
     * Both callbacks report false, so paging is governed by isOnLoadMore rather than by them.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return false;
    }

    /**
     * Empty, because loading starts in onCreateView and onStart instead.
     */
    @Override
    protected void lazyLoad() {
    }


    /**
     * Handles the action control of a row, whose tag carries the adapter position; the position is
     * stored before the null check. Status 5, 8 or 64 asks to confirm deletion, and 1 and 16 go
     * through the expert lookup. For 4 it computes a time string from the date, start time and
     * total seconds, goes to the lookup only when that string starts with the prefix tested here,
     * and otherwise offers the cancel dialog. 32 opens the appraisal screen, and any other status
     * does nothing.
     */
    @Override
    public void onLikeClick(View view, Object t, Object tag) {
        adapterPosition = (int) tag;
        topicEntity = (ExpertAdvisoryEntity) t;
        if (topicEntity == null) {
            return;
        }
        postStatut = topicEntity.getStatus();
        if (postStatut == 5 || postStatut == 8 || postStatut == 64 || postStatut == 5) {
            displayDialog((postStatut == 5 || postStatut == 5) ? "您确定要删除这篇草稿嘛?" : "您确定要删除这篇咨询帖吗?", "确定", "取消", topicEntity);
        } else if (postStatut == 1) {
            getExpetrtTopicName(postStatut);
        } else if (postStatut == 16) {//开始聊天，直接跳转到聊天界面
            getExpetrtTopicName(postStatut);
        } else if (postStatut == 4) {//判断是否有剩余的时间
            String advisoryTime = Utils.getExpertStartTime(topicEntity.getDate(), topicEntity.getBeginTime(), topicEntity.getTotalSeconds());
            Log.i("salon", "-----计算出的时间= " + advisoryTime);
            if (advisoryTime.startsWith("咨询")) {
                getExpetrtTopicName(postStatut);
            } else {
                cleanPayDialog(topicEntity);
            }
        } else if (postStatut == 32) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AppraiseExpertAdviceActivitiy.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("advice", topicEntity);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void getExpetrtTopicName(int postStatus) {
        // A cached expert is reused only when it belongs to this topic's expert. With a match,
        // only statuses 16, 1 and 4 act. Otherwise the expert is fetched and handled under
        // GET_EXPERT_NAME_SUCEESS.
        if (expertEntity != null) {
            if (expertEntity.getUserId() == topicEntity.getExpertId()) {
                if (postStatus == 16) {//开始聊天，直接跳转到聊天界面
                    startChatActivity(expertEntity);
                } else if (postStatus == 1) {
                    statrtConfirmPayActivity(expertEntity);//开始支付，直接跳转到支付界面
                } else if (postStatus == 4) {
                    // For status 4 with a matching cached expert, the chat opens from the
                    // handler's POST_START_CHATSUCESS case rather than directly.
                    request.deleteExpertTopicRequest(mHandler, topicEntity.getAdviceId(), 0, ExpertRequest.POST_START_CHATSUCESS, 0);
                }
            } else {
                if (loadDialog == null || request == null) {
                    return;
                }
                if (NetworkManager.isConnnected(getActivity())) {
                    // The progress dialog stays up until mHandler receives any message, because
                    // handleMessage dismisses it first.
                    loadDialog.show();
                    request.getExpetrtTopicNameRequest(mHandler, topicEntity.getExpertId());
                } else {
                    ToastManger.showToast(getActivity(), "网络未连接或不稳定", true);
                }
            }
        } else {
            if (loadDialog == null || request == null) {
                return;
            }
            if (NetworkManager.isConnnected(getActivity())) {
                loadDialog.show();
                request.getExpetrtTopicNameRequest(mHandler, topicEntity.getExpertId());
            } else {
                ToastManger.showToast(getActivity(), "网络未连接或不稳定", true);
            }
        }

    }

    /**
     * Builds the chat intent with the expert and the topic as parcelables. The name and user id
     * extras are read from the expertEntity field, which each caller passes in as entity. The
     * screen starts only when the topic's end date, as text, starts with the tested prefix or the
     * topic's status is 16; otherwise an expiry toast is shown.
     */
    final void startChatActivity(ExpertEntity entity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", entity);
        bundle.putParcelable("topic_entity", topicEntity);
        intent.putExtra("name", expertEntity.getUserName());
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", String.valueOf(expertEntity.getUserId()));
        intent.putExtra("isExpert", true);
        intent.putExtra("isConstantExpert", false);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), ChatActivity.class);
        String advisoryTime = topicEntity.getEndDate() + "";//获取结束时间
        if (advisoryTime.startsWith("咨询") || topicEntity.getStatus() == 16) {
            startActivity(intent);
        } else {
            ToastManger.showShort(getActivity(), "咨询时间已过期");
        }
    }

    /**
     * Hands the expert and the topic to the payment confirmation screen under the keys "expert"
     * and "advice".
     */
    final void statrtConfirmPayActivity(ExpertEntity entity) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ConfirmPayIntegralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expert", entity);
        bundle.putParcelable("advice", topicEntity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Any open dialog is dismissed and a new one is built on each call, so the positive listener
     * closes over the entity passed now and not an earlier one. On confirmation, status 5 is
     * removed locally, and 8 and 64 are removed through a server request.
     */
    private void displayDialog(String message, String pos, String neg, final ExpertAdvisoryEntity entity) {
        if (alertDialong != null) {
            alertDialong.dismiss();
            alertDialong = null;
        }
        if (alertDialong == null) {
            alertDialong = new CustomAlertDialog(getActivity(), message, pos, neg);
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
                    if (entity.getStatus() == 5 || entity.getStatus() == 5) {
                        if (adapter == null || mList == null || mList.size() <= 0 || consultList.size() <= 0) {
                            ToastManger.showShort(getActivity(), "删除草稿失败!请重试");
                            return;
                        }
                        // Local removal uses adapterPosition on both mList and consultList, so it
                        // goes ahead only when both lists have the same size. With 20 rows in
                        // each, position 3 removes element 3 from both, along with the database
                        // row behind it. With 20 rows against 19 it refuses with a toast.
                        if (consultList.size() == mList.size()) {
                            Consult consult = consultList.get(adapterPosition);
                            if (consult != null) {
                                DbManager.getInstance().deleConsult(consult);
                                mList.remove(adapterPosition);
                                consultList.remove(adapterPosition);
                                adapter.notifyDataSetChanged();
                                ToastManger.showShort(getActivity(), "删除草稿成功!");
                            }
                        } else {
                            ToastManger.showShort(getActivity(), "删除草稿失败!请重试");
                        }
                    } else if ((entity.getStatus() == 8 || entity.getStatus() == 64) && request != null) {
                        if (NetworkManager.isConnnected(getActivity())) {
                            loadDialog.show();
                            // Server-side delete; the reply arrives as POST_DELETE_SUCESS.
                            request.deleteExpertTopicRequest(mHandler, entity.getAdviceId(), 2, ExpertRequest.POST_DELETE_SUCESS, 0);
                        } else {
                            ToastManger.showToast(getActivity(), "网络未连接或不稳定", true);
                        }

                    }
                }
            });
        }
        alertDialong.show();
    }

    /**
     * The dialog is created once and reused, but its listeners are replaced on every call so they
     * act on the entity passed now. Confirming sends a cancel request for the topic's advice id,
     * and the handler's POST_CANCELPAY_SUCESS case then reloads the list from page 1.
     */
    private void cleanPayDialog(final ExpertAdvisoryEntity entity) {
        if (payDialog == null && getActivity() != null) {
            payDialog = new ExpertPayDialog(getActivity());
        }
        payDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
                if (request != null) {
                    if (NetworkManager.isConnnected(getActivity())) {
                        loadDialog.show();
                        request.cancelExpertPayRequest(mHandler, entity.getAdviceId());
                    } else {
                        ToastManger.showToast(getActivity(), "网络未连接或不稳定", true);
                    }
                }
            }
        });
        payDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
        payDialog.show();
    }

    /**
     * Opens a row by its status. 16, 4, 32, 128, 64, 256 and 2 open the detail screen flagged as
     * expert. 1, 5 and 8 open the post editor with IS_PUBLISH_POST false. 512 shows a removed-post
     * toast. The local topicEntity shadows the field, so a row tap leaves the state read by later
     * handler replies unchanged.
     */
    @Override
    public void onItemClick(View view, Object object) {
        final ExpertAdvisoryEntity topicEntity = (ExpertAdvisoryEntity) object;
        if (topicEntity == null) {
            return;
        }
        int statusCode = topicEntity.getStatus();
        Log.i("salon", "-----当前的状态= " + statusCode);
        Log.i("salon", "-----当前的帖子ID= " + topicEntity.getPostId());

        if (statusCode == 16 || statusCode == 4 || statusCode == 32 || statusCode == 128 || statusCode == 64 || statusCode == 256 || statusCode == 2) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ExpertTopicDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("entity", topicEntity);
            intent.putExtras(bundle);
            intent.putExtra("isExpert", true);
            startActivity(intent);
        } else if (statusCode == 1 || statusCode == 5 || statusCode == 8 || statusCode == 5) {
            Intent intent = new Intent(getActivity(), PublishPostActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("advice", topicEntity);
            intent.putExtras(bundle);
            intent.putExtra("IS_PUBLISH_POST", false);
            startActivity(intent);
        } else if (statusCode == 2) {
            ToastManger.showShort(getActivity(), "正在审核...请耐心等待!");
        } else if (statusCode == 512) {
            ToastManger.showShort(getActivity(), "该帖子已删除或不存在!");
        }
    }

    /**
     * Adapter callback that reloads page 1 without touching the update flag or the empty panel. It
     * does nothing once onDestroy has cleared mHandler.
     */
    @Override
    public void onUpdateList() {
        if (getActivity() == null || request == null || mHandler == null) {
            return;
        }
        index = 0;
        request.getExpertListRequest(mHandler, 1, 1, 20);
    }

    /**
     * Zero-based page cursor: index 0 is page 1. onRefresh resets it, onLoadMore advances it, and
     * GET_LIST_ERROR in the handler rolls it back.
     */
    int index = 0;
    /**
     * True when a further page may be requested. onLoadMore clears it while its request is out,
     * GET_LIST_SUCESS sets it from the page size, and GET_LIST_ERROR restores it.
     */
    boolean isOnLoadMore = true;

    /**
     * Receives the replies of all ExpertRequest calls made here. Created with the no-argument
     * constructor, it runs on the looper of the thread that created this fragment. Each message,
     * whatever its code, first dismisses the progress dialog, stops the refresh spinner and
     * completes load-more. Nothing at all is done once the fragment is detached.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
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
                case ExpertRequest.GET_LIST_SUCESS:
                    // msg.obj carries the one-based page number that was requested. The rows shown
                    // are read back from the local database with page - 1 and reversed, the same
                    // way getSqlExpertDate handles the first page.
                    int page = (int) msg.obj;
                    List<Consult> pageConsults = request.getExpertSQLConsult(userId, page - 1, 20);
                    Collections.reverse(pageConsults);
                    ArrayList<ExpertAdvisoryEntity> advisoryEntityList = request.getExpertSQLList(pageConsults);
                    if (advisoryEntityList.size() > 0) {
                        if (index == 0 && mList != null) {//当是第一页的时候，清空列表
                            mList.clear();
                        }
                        // consultList is rebuilt in step with mList: it is replaced on the first
                        // page and extended on later pages, so positions keep matching.
                        List<Consult> allConsults = new ArrayList<>();
                        if (index != 0) {
                            allConsults.addAll(consultList);
                        }
                        allConsults.addAll(pageConsults);
                        consultList = allConsults;
                        // Example: a 20-row page keeps load-more on, while a 7-row page turns it
                        // off until a fresh load resets it.
                        isOnLoadMore = advisoryEntityList.size() >= 10;
                        setDataAdapter(advisoryEntityList);
                    } else {
                        // An empty page keeps the current display by re-adding the current rows,
                        // or shows the empty panel when there are none. isOnLoadMore is left as it
                        // was, so after an empty load-more page it stays false.
                        if (mList != null && mList.size() > 0 && advisoryEntityList.size() <= 0) {
                            ArrayList<ExpertAdvisoryEntity> entityList = new ArrayList<>();
                            entityList.addAll(mList);
                            mList.clear();
                            setDataAdapter(entityList);
                        } else if (mList != null) {
                            mList.clear();
                            setDataAdapter(mList);
                        }
                    }
                    break;
                case ExpertRequest.GET_LIST_ERROR:
                    // Rolls back the cursor that onLoadMore advanced. Example: a failed page-2
                    // request moves index from 1 back to 0, so the next scroll asks for page 2
                    // again. A failed page-1 load drops index from 0 to -1, and the next
                    // onLoadMore raises it to 0 and asks for page 1.
                    if (index != -1) {
                        index--;
                    }
                    isOnLoadMore = true;
                    // Re-adding a copy of the current rows refreshes the adapter and keeps the
                    // list panel visible.
                    if (mList != null && mList.size() > 0) {
                        ArrayList<ExpertAdvisoryEntity> kept = new ArrayList<>(mList);
                        mList.clear();
                        setDataAdapter(kept);
                    }
                    break;
                case ExpertRequest.POST_DELETE_SUCESS:
                    // The reply is a string, and one that starts with "0" counts as success. The
                    // guard requires an earlier onLikeClick, because adapterPosition starts at -1
                    // and topicEntity starts as null.
                    String result = (String) msg.obj;
                    if (mList == null || mList.size() <= 0 || adapterPosition == -1 || adapter == null || topicEntity == null || request == null) {
                        return;
                    }
                    if (result.startsWith("0")) {
                        // The local consult is looked up by the topic's post id. The row at the
                        // stored position is removed only when that consult exists, and the whole
                        // list is then reloaded from page 1 in either case.
                        Consult consult = DbManager.getInstance().getCounsult(topicEntity.getPostId());
                        if (consult != null) {
                            mList.remove(adapterPosition);
                            adapter.notifyDataSetChanged();
                            DbManager.getInstance().deleConsult(consult);
                        }
                        isOnLoadMore = true;
                        index = 0;
                        addDateList();
                        ToastManger.showShort(getActivity(), "删除咨询帖成功!");
                    } else {
                        ToastManger.showShort(getActivity(), "删除咨询帖失败!");
                    }
                    break;
                case ExpertRequest.GET_EXPERT_NAME_SUCEESS:
                    // Reply to getExpetrtTopicNameRequest. The expert replaces any stored entry for
                    // the same expert, then the action is picked from postStatut, which onLikeClick
                    // saved before the request.
                    expertEntity = (ExpertEntity) msg.obj;
                    if (expertEntity != null) {
                        List<ExpertEntity> entityList = SharedPreferenceManager.getAllExpert(getActivity());
                        if (entityList != null) {
                            // Walking the list backwards lets entries be removed by index without
                            // skipping the entry after each removal. The fetched expert is then
                            // appended and the list is saved back.
                            for (int i = entityList.size() - 1; i >= 0; i--) {
                                if (entityList.get(i) != null && entityList.get(i).getUserId() == expertEntity.getUserId()) {
                                    entityList.remove(i);
                                }
                            }
                            entityList.add(expertEntity);
                            SharedPreferenceManager.saveAllExpert(getActivity(), entityList);
                        }
                        if (postStatut == 16) {//开始聊天，直接跳转到聊天界面
                            startChatActivity(expertEntity);
                        } else if (postStatut == 1) {
                            statrtConfirmPayActivity(expertEntity);//开始支付，直接跳转到支付界面
                        } else if (postStatut == 4) {
                            // For status 4 the expert lookup is followed by this request; its
                            // reply comes back as POST_START_CHATSUCESS or another handled code.
                            request.deleteExpertTopicRequest(mHandler, topicEntity.getAdviceId(), 0, ExpertRequest.POST_START_CHATSUCESS, 0);
                        }
                    }
                    break;
                case ExpertRequest.POST_CANCELPAY_SUCESS:
                    // Acts only after onLikeClick has set adapterPosition and while rows are
                    // shown. It reloads from page 1 instead of editing the row in place.
                    if (mList == null || mList.size() <= 0 || adapterPosition == -1 || adapter == null || request == null) {
                        return;
                    }
                    isOnLoadMore = true;
                    index = 0;
                    addDateList();
                    ToastManger.showShort(getActivity(), "取消咨询帖成功!");
                    break;
                // Reply to the status-4 request sent from getExpetrtTopicName or
                // GET_EXPERT_NAME_SUCEESS. The chat opens with the stored expert, and
                // startChatActivity still applies its own status and date check.
                case ExpertRequest.POST_START_CHATSUCESS:
                    if (expertEntity != null) {
                        startChatActivity(expertEntity);
                    }
                    break;
            }


        }
    };


    /**
     * Cancels outstanding requests and drops queued messages before clearing mHandler, so no reply
     * runs against the released views. mList becomes null here, which is why many methods check
     * it.
     */
    @Override
    public void onDestroy() {
        Utils.recycleMemory(mRecyclerView);
        if (mRefresh != null) {
            mRefresh.removeCallbacks(null);
        }
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mPullToLoadView != null) {
            mPullToLoadView = null;
        }
        if (request != null) {
            request.cancelRequest();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
        super.onDestroy();
    }

    /**
     * With true it only restores the empty panel's text and hides the network line, leaving panel
     * visibility alone. With false it swaps the list for the offline panel, with a 200 by 200
     * pixel network image and its message.
     */
    private void hideDefalutView(boolean isReloading) {
        if (isReloading) {
            if (no_postlist != null && no_wifi_tv != null) {
                no_postlist.setText("暂无专家咨询帖");
                no_wifi_tv.setVisibility(View.GONE);
            }
        } else {
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
            no_postlist.setVisibility(View.VISIBLE);
            no_wifi_tv.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = no_post_iv.getLayoutParams();
            params.height = 200;
            params.width = 200;
            no_post_iv.setLayoutParams(params);
            no_post_iv.setImageResource(R.drawable.default_wifi);
            no_postlist.setText("网络未连接或不稳定");
        }

    }

    /**
     * Appends to mList and never replaces it, so callers clear mList first when they want a fresh
     * list. An empty argument shows the empty panel but leaves mList and the adapter as they were.
     */
    final void setDataAdapter(ArrayList<ExpertAdvisoryEntity> advisoryEntityList) {
        if (mList != null && advisoryEntityList.size() > 0) {
            postlist_centent_ll.setVisibility(View.VISIBLE);
            no_postlist_rl.setVisibility(View.GONE);
            mList.addAll(advisoryEntityList);
            adapter.notifyDataSetChanged();
        } else {
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the empty or offline panel retries the page-1 load.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_postlist_rl://点击重新加载帖子
                addDateList();
                break;
        }
    }


}
