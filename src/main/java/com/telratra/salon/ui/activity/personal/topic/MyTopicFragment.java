/*
 * Shows the signed-in account's own posts in a pull-to-refresh, load-more list, and swaps in an
 * empty-state or offline view when there is nothing to show. On creation it reads the account id,
 * then either asks PostRequest for page 1 over the network or, when offline, reads page 0 from the
 * local list lookup. Network results come back to the handler, which updates the shared paging
 * state (index and hasMorePages), appends rows through setDataAdapter and stops every spinner and
 * dialog. Tapping a row opens a detail or video screen; the returned result removes or refreshes
 * the matching row in place.
 */
package com.telratra.salon.ui.activity.personal.topic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.activity.personal.data.PostRequest;
import com.telratra.salon.ui.activity.post.PublishPostActivity;
import com.telratra.salon.ui.adapter.MyFavoriteAdapter;
import com.telratra.salon.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class MyTopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        PullCallback, MyFavoriteAdapter.OnRecyclerViewDianZanOnclick,
        MyFavoriteAdapter.OnRecyclerViewItemClick {

    /**
     * Page name passed to the Umeng analytics start and end calls in onResume and onPause.
     */
    private final String mPageName = "MyPostsActivity";

    /**
     * Host activity set through setAcitivity; onClick finishes it after opening the publish
     * screen, and does nothing to it when it was never set.
     */
    private Activity activity;

    /**
     * 父布局布局
     */
    private LinearLayout postlist_centent_ll;

    /**
     * 没有更多数据布局
     */
    private RelativeLayout no_postlist_rl;

    /**
     * 没有更多数据默认图片
     */
    private ImageView no_post_iv;

    /**
     * 没有更多数据显示的默认文字
     */
    private TextView no_postlist;

    /**
     * 没有更多数据提示按钮
     */
    private Button no_post_btn;

    /**
     * 网络未连接或者不稳定
     */
    private TextView no_wifi_tv;
    Dialog loadDialog;
    /**
     * paltformList数据分页加载控件
     */
    PullToLoadView mPullToLoadView;
    private RecyclerView mRecyclerView;

    PostRequest request;

    SwipeRefreshLayout mRefresh;
    private View mRoot;

    /**
     * Account id read in addDate and passed to every local list lookup.
     */
    long friendsId;
    //我的帖子列表
    ArrayList<PostsEntity> mList = new ArrayList<>();
    private MyFavoriteAdapter adapter;

    private LayoutInflater inflater;

    /**
     * Zero-based index of the last page requested; the network page number is always index + 1, so
     * index 0 means page 1.
     */
    int index = 0;

    /**
     * Expects what == 1 with a HashMap holding "index" (the one-based page number) and "length"
     * (the page size), or what == 2 for a failure. The getActivity() check drops results that
     * arrive after the fragment has detached.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    HashMap<String, Integer> data = (HashMap<String, Integer>) msg.obj;
                    int mIndex = data.get("index");
                    int length = data.get("length");
                    Log.i("salon", "-----当前mIndex = " + mIndex);
                    // An index of -100 takes the last branch, which stops paging and, if nothing
                    // is listed yet, shows the empty state.
                    if (mIndex != -100) {
                        // The lookup takes a zero-based index, so page 1 reads index 0.
                        ArrayList<PostsEntity> list = request.AcquireSqlOtherPostList(mIndex - 1,friendsId);
                        // Pages hold 20 posts. A full page of exactly 20 leaves hasMorePages true
                        // so onLoadMore may ask for the next one, and a shorter page clears it.
                        if (length <= 20 && length != 0 && list.size() > 0) {
                            if (length < 20) {
                                hasMorePages = false;
                            } else {
                                hasMorePages = true;
                            }
                            // Only the first page replaces the list; later pages are appended
                            // after the rows already shown.
                            if (mIndex == 1)
                                if (mList != null)
                                    mList.clear();
                            setDataAdapter(list);
                        } else if (length == 0) {
                            hasMorePages = false;
                            if (mList != null) {
                                setDataAdapter(mList);
                            }
                        } else {
                            if (mList != null && list.size() <= 0) {
                                setDataAdapter(mList);
                            }
                        }
                    } else {
                        hasMorePages = false;
                        if (mList != null) {
                            if (mList.size() <= 0) {
                                hideDefalutView(true);
                                setDataAdapter(mList);
                            }
                        }
                    }
                    break;
                case 2:
                    // Undoes the index increment made by onLoadMore, so a failed page 3 puts index
                    // back to 1 and the next load-more asks for page 3 again; at index 0 only the
                    // toast shows.
                    if (index > 0) {
                        index--;
                        hasMorePages = true;
                    }
                    ToastManger.showToast(getActivity(), "出现未知错误！请重试", true);
                    break;

            }
            // Runs for every message type, so a pull refresh, a load-more or the load dialog is
            // never left running after any reply.
            if (mRefresh != null) {
                mRefresh.setRefreshing(false);
            }
            if (mPullToLoadView != null) {
                mPullToLoadView.setComplete();
            }
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    };

    /**
     * Request code for the detail and video screens; onActivityResult only acts on results
     * carrying this code.
     */
    private final int UPDATE_DATA_FLAG = 0x44;

    public void setAcitivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * mRoot is inflated once and reused, but initView and addDate run on every call, so each new
     * view builds a new request, dialog and adapter and starts a fresh load.
     */
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        if (mRoot == null)
            mRoot = inflater.inflate(R.layout.fragment_topic_list, container, false);
        initView(mRoot);
        addDate();
        return mRoot;
    }


    /**
     * The adapter wraps mList itself, so changes made to mList followed by a notify call are what
     * update the rows.
     */
    private void initView(View view) {
        postlist_centent_ll = (LinearLayout) view.findViewById(R.id.postlist_centent_ll);
        no_postlist_rl = (RelativeLayout) view.findViewById(R.id.no_postlist_rl);
        no_post_iv = (ImageView) view.findViewById(R.id.no_post_iv);
        no_postlist = (TextView) view.findViewById(R.id.no_postlist);

        no_post_btn = (Button) view.findViewById(R.id.no_post_btn);
        no_wifi_tv = (TextView) view.findViewById(R.id.no_wifi_tv);
        no_post_btn.setOnClickListener(this);
        request = new PostRequest();
        loadDialog = new LoadDialog().LoadProgressDialog(getActivity());

        mPullToLoadView = (PullToLoadView) view.findViewById(R.id.pull_post);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mRecyclerView.removeAllViews();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeResources(R.color.gallery_app_main_color);// 为SwipeRefreshLayout设置主题色
        mPullToLoadView.setPullCallback(this);
        mPullToLoadView.setLoadMoreEnabled(true);
        adapter = new MyFavoriteAdapter<PostsEntity>(mList, getActivity());
        adapter.setOnRecyclerViewItemClick(this);
        adapter.setOnRecyclerViewDianZanOnclick(this);
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * When connected, this always goes to the network, because getFollowList is called with
     * ifCache false. Offline, it shows local page 0 if there is one, otherwise it shows the
     * offline view, and a tap on that view retries page 1 once the network is back.
     */
    private void addDate() {
        friendsId=DbManager.getInstance().getAccount().getId();
        if (NetworkManager.isConnnected(getActivity())) {
            hideDefalutView(true);
            getFollowList(0, false);
        } else {
            ArrayList<PostsEntity> list = request.AcquireSqlOtherPostList(0,friendsId);
            if (list.size() > 0) {
                // A page shorter than 20 is the last one, so load-more stays off; for example, 7
                // local posts give hasMorePages false.
                if (20 > list.size()) {
                    hasMorePages = false;
                }
                if (mList != null) {
                    mList.clear();
                }
                index = 0;
                setDataAdapter(list);
            } else {
                hideDefalutView(false);
                no_postlist_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkManager.isConnnected(getActivity())) {
                            ToastManger.showToast(getActivity(), "正在刷新", true);
                            request.AcquirePostList(handler, 1, 20);
                        } else {
                            ToastManger.showToast(getActivity(), "网络未连接或不稳定", true);

                        }
                    }
                });
            }
        }
    }

    /**
     * With ifCache true and local rows present, those rows are used and no request is made; in
     * every other case the load dialog is shown and network page mIndex + 1 is requested. The only
     * call here passes false.
     */
    private void getFollowList(int mIndex, boolean ifCache) {
        ArrayList<PostsEntity> list = request.AcquireSqlOtherPostList(mIndex,friendsId);
        if (list.size() > 0 && ifCache) {
            if (20 > list.size()) {
                hasMorePages = false;
            }
            setDataAdapter(list);
        } else {
            loadDialog.show();
            request.AcquirePostList(handler, mIndex + 1, 20);
        }
    }

    /*
      处理默认布局显示逻辑
     */
    final void hideDefalutView(boolean ifNoFollowList) {
        if (ifNoFollowList) {
            if (no_postlist == null || no_wifi_tv == null || no_post_btn == null) {
                return;
            }
            no_postlist.setText("您还没有发布过任何内容");
            no_post_btn.setVisibility(View.VISIBLE);
            no_wifi_tv.setVisibility(View.GONE);
            no_postlist.setVisibility(View.VISIBLE);
            no_post_iv.setImageResource(R.drawable.default_post);
            no_post_iv.setVisibility(View.VISIBLE);
        } else {
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
            no_postlist.setVisibility(View.VISIBLE);
            no_post_btn.setVisibility(View.GONE);
            no_wifi_tv.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = no_post_iv.getLayoutParams();//取控件no_post_iv当前的布局参数
            layoutParams.height = 200;// 控件的高强制设成200
            layoutParams.width = 200;// 控件的宽强制设成200
            no_post_iv.setLayoutParams(layoutParams);
            no_post_iv.setImageResource(R.drawable.default_wifi);
            no_postlist.setText("网络未连接或不稳定");
        }
    }

    /**
     * Appends rather than replaces, so callers clear mList first when they want a fresh list. An
     * empty argument shows the empty container and leaves mList as it is.
     */
    final void setDataAdapter(ArrayList<PostsEntity> list) {
        if (mList != null && list.size() > 0) {
            postlist_centent_ll.setVisibility(View.VISIBLE);
            no_postlist_rl.setVisibility(View.GONE);
            mList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            no_postlist_rl.setVisibility(View.VISIBLE);
            postlist_centent_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 列表项点击回调
     *
     * @param v
     * @param data
     */
    @Override
    public void onItemClick(View v, Object data) {
        // Only logged-in users on a live connection open a post. An extension starting with
        // "video" opens the video player; any other extension opens the post detail screen. Both
        // are started for UPDATE_DATA_FLAG so that changes come back here.
        if (data instanceof PostsEntity) {
            PostsEntity entity = (PostsEntity) data;
            assert entity != null;
            if (AccountManager.getInstance().isLogin) {
                if (NetworkManager.isConnnected(getActivity())) {
                    if (entity.getPost().getExtension().startsWith("video")) {
                        if (entity != null) {
                            Intent intent = new Intent(getActivity(), CoursesVideoPlayActivity.class);
                            intent.putExtra("entity", entity);
                            intent.putExtra("tabid", -1);
                            intent.putExtra("title", "放射沙龙");
                            startActivityForResult(intent, UPDATE_DATA_FLAG);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), DetailPostsActivity.class);
                        intent.putExtra("entity", entity);
                        intent.putExtra("jpushTitle", "");
                        startActivityForResult(intent, UPDATE_DATA_FLAG);
                    }
                }
            } else {
                ToastManger.showToast(getActivity(), "请登录或注册!", true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || getActivity() == null)
            return;
        // The result must carry a ForumDetailInfo under "data"; the optional "del" flag says the
        // post was deleted on the detail screen.
        if (requestCode == UPDATE_DATA_FLAG && data != null) {
            if (data.getParcelableExtra("data") != null) {
                ForumDetailInfo forumDetail = data.getParcelableExtra("data");
                boolean delPost = data.getBooleanExtra("del", false);
                if (mList != null) {
                    // The search stops at the first row whose post id matches, so removing the row
                    // inside the loop cannot skip any later element.
                    for (int i = 0; i < mList.size(); i++) {
                        PostsEntity entity = mList.get(i);
                        if (entity.getPost().getId() == forumDetail.getId()) {
                            if (delPost) {
                                mList.remove(i);
                                adapter.notifyItemRemoved(i);
                                // Removing the last row switches to the "nothing posted yet" empty
                                // state.
                                if (mList.size() <= 0) {
                                    hideDefalutView(true);
                                    if (postlist_centent_ll != null && no_postlist_rl != null) {
                                        postlist_centent_ll.setVisibility(View.GONE);
                                        no_postlist_rl.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // The four counters, the favorite flag and the agree flag are
                                // copied from the detail result, and only that one row is redrawn.
                                entity.setStatistic(new StatisticEntity(forumDetail.getStatistic().getAgree(),
                                        forumDetail.getStatistic().getView(),
                                        forumDetail.getStatistic().getReply(),
                                        forumDetail.getStatistic().getFavorite()));
                                entity.setIsFav(forumDetail.getIsFav());
                                entity.getPost().setIsAgreed(forumDetail.getIsAgree());
                                adapter.notifyItemChanged(i);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * @param enabled 是否允许下拉刷新
     */
    public void setSwipeToRefreshEnabled(boolean enabled) {
        // Ignored before the view exists or after the fragment has detached.
        if (getActivity() == null || mRefresh == null) return;
        this.mRefresh.setEnabled(enabled);
    }


    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {//下拉刷新
        // Resets paging to page 1 and re-enables load-more; the handler clears mList when page 1
        // arrives. Offline, it just stops the spinner.
        if (NetworkManager.isConnnected(getActivity())) {
            index = 0;
            hasMorePages = true;
            mRefresh.setRefreshing(true);
            request.AcquirePostList(handler, 1, 20);
        } else {
            mRefresh.setRefreshing(false);
        }
    }

    /**
     * Set by the handler after each page and cleared by onLoadMore before it requests the next
     * one, so only one load-more request is in flight at a time.
     */
    boolean hasMorePages = true;

    /**
     * From index 0 it moves index to 1 and requests page 2. If paging is finished or there is no
     * connection, it only ends the load-more indicator.
     */
    @Override
    public void onLoadMore() {//上拉加载更多data
        if (NetworkManager.isConnnected(getActivity())) {
            if (hasMorePages) {
                index += 1;
                request.AcquirePostList(handler, index + 1, 20);
                hasMorePages = false;
            } else {
                mPullToLoadView.setComplete();
            }
        } else {
            mPullToLoadView.setComplete();
        }
    }


    /**
     * Always false. Paging is gated by hasMorePages instead.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * Always false as well, so the pull view never decides on its own that the list is finished.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(getActivity());

        if (request != null) {
            request.cancelRequest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(getActivity());
    }


    /**
     * Likes on one's own posts are always refused; the toast text depends on whether the extension
     * is exactly "image/jpeg".
     */
    @Override
    public void onLikeClick(View view, Object obj) {
        if (NetworkManager.isConnnected(getActivity())) {
            if (obj instanceof PostsEntity) {
                PostsEntity entity = (PostsEntity) obj;
                assert entity != null;
                if (entity.getPost().getExtension().equals("image/jpeg")) {
                    ToastManger.showShort(getActivity(), "不能对自己推荐自己的课件!");
                } else {
                    ToastManger.showShort(getActivity(), "不能对自己帖子点赞!");
                }
            }
        } else {
            ToastManger.showToast(getActivity(), "网络未连接或不稳定", true);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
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
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        super.onDestroy();
    }

    /**
     * The publish button opens the publish screen, sets the main screen to return to position 2
     * and closes the host activity, if one was set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_post_btn:
                startActivity(new Intent(getActivity(), PublishPostActivity.class));
                MainActivity.toMainActivityPosition = 2;
                if (activity != null) activity.finish();
                break;
            default:
                break;
        }
    }


}
