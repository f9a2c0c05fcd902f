/*
 * Lists the users the account follows, drawn from the local contact store, and lets each of them
 * be unfollowed. showFollowList rebuilds modelList from MyInfoRequest.AcquireFollowList, and
 * setDataAdapter switches between the list and an empty panel. When a network is present,
 * FriendsRequest.AcquireFriendsList is started, and its message 1 on mHandler redraws from the
 * store. An unfollow goes through FriendsRequest.deleteFriends, whose message 5 carries the row
 * position so that the contact, its conversation and the row are all removed. mHandler receives
 * the answers to both requests and dismisses the shared loadDialog on every message.
 */
package com.telratra.salon.ui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.hyphenate.chat.EMClient;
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
import com.telratra.salon.ui.activity.contacts.ContactsFragment;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.contacts.data.FriendsRequest;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.adapter.FollowAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注: the users I follow (local contacts of type 2, MyInfoRequest.AcquireFollowList),
 * refreshed from the server through FriendsRequest.AcquireFriendsList. Each row has the
 * cancel-follow button of FollowAdapter (FriendsRequest.deleteFriends); a tap opens the user's
 * profile.
 */
public class MyFollowActivity extends BaseActivity implements FollowAdapter.onRecyclerViewItemListClick, FollowAdapter.OnRecyclerViewItemClick {

    private final String mPageName = "MyFollowActivity";

    private LinearLayout followlist_centent_ll;
    private RelativeLayout no_followlist_rl;
    private RelativeLayout frided_size_rl;
    private ImageView no_title_iv;
    /**
     * The original picture and its size are saved so that setDataAdapter can restore them after
     * showNoNetwork has swapped in the 200 by 200 Wi-Fi image.
     */
    private Drawable defaultNoTitleDrawable;
    private int defaultNoTitleWidth;
    private int defaultNoTitleHeight;
    private TextView no_blacklist;
    private TextView no_followlist_tv;
    private TextView fans_size;
    private PullToLoadView mPullToLoadView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;

    /**
     * FollowAdapter is given this same list, so it is cleared and edited in place and never
     * replaced.
     */
    ArrayList<SortModel> modelList = new ArrayList<SortModel>();
    private FollowAdapter adapter;
    private TabBarManager tabBarManager;
    MyInfoRequest request;
    FriendsRequest friendsRequest;
    Dialog loadDialog;
    /**
     * Stays false until the first onResume, which skips its reload because initView has just
     * loaded the list.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        tabBarManager = TabBarManager.create(this, 1, "我的关注");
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
        defaultNoTitleDrawable = no_title_iv.getDrawable();
        defaultNoTitleWidth = no_title_iv.getLayoutParams().width;
        defaultNoTitleHeight = no_title_iv.getLayoutParams().height;

        request = new MyInfoRequest();
        friendsRequest = new FriendsRequest();
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        mRecyclerView = mPullToLoadView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The swipe layout is switched off, so the page offers no pull-to-refresh gesture.
        mRefresh.setRefreshing(false);
        mRefresh.setEnabled(false);

        no_blacklist.setText("你还没有关注任何人");
        no_followlist_tv.setText("去看看大家的帖子,关注感兴趣的人吧!");
        // The stored follows are shown first, so the screen is filled while the server is still
        // answering.
        showFollowList();
        if (NetworkManager.isConnnected(this)) {
            loadDialog.show();
            // The dialog is dismissed by mHandler on whichever message comes back.
            friendsRequest.AcquireFriendsList(mHandler);
        } else if (modelList.isEmpty()) {
            showNoNetwork();
        }
    }

    /**
     * The stored follow list, as rows of FollowAdapter.
     */
    final void showFollowList() {
        modelList.clear();
        List<Contact> follows = request.AcquireFollowList();
        for (Contact contact : follows) {
            SortModel sortModel = new SortModel();
            // The contact id is kept as text; message 5 turns it back into a long with
            // Long.valueOf.
            sortModel.setFriendid(String.valueOf(contact.getId()));
            sortModel.setName(contact.getName());
            sortModel.setSortLetters("");
            sortModel.setImage(contact.getIconUrl());
            sortModel.setFriendstype(contact.getType());
            modelList.add(sortModel);
        }
        setDataAdapter();
    }

    private void showNoNetwork() {
        no_followlist_rl.setVisibility(View.VISIBLE);
        followlist_centent_ll.setVisibility(View.GONE);
        frided_size_rl.setVisibility(View.GONE);
        // Enlarges the picture for the no-network panel; setDataAdapter puts back the saved size
        // and drawable.
        ViewGroup.LayoutParams params = no_title_iv.getLayoutParams();
        params.height = 200;
        params.width = 200;
        no_title_iv.setLayoutParams(params);
        no_title_iv.setImageResource(R.drawable.default_wifi);
        no_blacklist.setText("网络未连接或不稳定");
        no_followlist_tv.setText("点击屏幕刷新");
        // A tap retries the download without the dialog, so a toast is the only feedback; success
        // arrives as message 1 and redraws the list.
        no_followlist_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkManager.isConnnected(MyFollowActivity.this)) {
                    ToastManger.showToast(MyFollowActivity.this, "正在刷新", true);
                    friendsRequest.AcquireFriendsList(mHandler);
                } else {
                    ToastManger.showToast(MyFollowActivity.this, "网络未连接或不稳定", true);
                }
            }
        });
    }

    final void setDataAdapter() {
        if (modelList.size() > 0) {
            followlist_centent_ll.setVisibility(View.VISIBLE);
            no_followlist_rl.setVisibility(View.GONE);
            frided_size_rl.setVisibility(View.VISIBLE);
            fans_size.setText("你关注了 " + modelList.size() + "个人");
            // The adapter is created the first time the list has rows and is only notified after
            // that.
            if (adapter == null) {
                adapter = new FollowAdapter<SortModel>(modelList, this, true);//true表示可取消关注
                adapter.setOnRecyclerViewItemListClick(this);
                adapter.setOnRecyclerViewItemClick(this);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // The adapter is also notified when the list is empty, so a row just removed
            // disappears from view.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ViewGroup.LayoutParams params = no_title_iv.getLayoutParams();
            params.width = defaultNoTitleWidth;
            params.height = defaultNoTitleHeight;
            no_title_iv.setLayoutParams(params);
            no_title_iv.setImageDrawable(defaultNoTitleDrawable);
            no_blacklist.setText("你还没有关注任何人");
            no_followlist_tv.setText("去看看大家的帖子,关注感兴趣的人吧!");
            // Removes the retry listener that showNoNetwork may have set, since this panel is the
            // plain empty state.
            no_followlist_rl.setOnClickListener(null);
            no_followlist_rl.setVisibility(View.VISIBLE);
            followlist_centent_ll.setVisibility(View.GONE);
            frided_size_rl.setVisibility(View.GONE);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Answers that arrive while the activity is finishing are ignored.
            if (isFinishing()) {
                return;
            }
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // Message 1 redraws from the store and 2 reports a failed download; 5 and 6 are the
            // success and failure answers to an unfollow.
            switch (msg.what) {
                case 1:
                    showFollowList();
                    break;
                case 2:
                    ToastManger.showToast(MyFollowActivity.this, "获取数据失败，请重试!", true);
                    break;
                case 5:
                    // obj is the row whose cancel button was tapped.
                    int position = (Integer) msg.obj;
                    // The position was taken when the button was tapped, so it is checked against
                    // the current size before use.
                    if (position >= 0 && position < modelList.size()) {
                        String friendId = modelList.get(position).getFriendid();
                        // Removes the stored contact and the chat conversation with the same id
                        // before the row itself is removed.
                        DbManager.getInstance().deleteContact(Long.valueOf(friendId));
                        EMClient.getInstance().chatManager().deleteConversation(friendId, true);
                        modelList.remove(position);
                        // Sets the shared flag that makes the contacts page reload its list.
                        ContactsFragment.isHasAdditionalFriend = true;
                        setDataAdapter();
                    }
                    // The success toast appears even when the row was no longer in range.
                    ToastManger.showToast(MyFollowActivity.this, "已取消关注", true);
                    break;
                case 6:
                    ToastManger.showToast(MyFollowActivity.this, "取消关注失败", true);
                    break;
            }
        }
    };

    /**
     * Row tap: the user's profile.
     */
    @Override
    public void onItemListClick(View view, Object tag, List list) {
        // The tag is the row position and list is the adapter's list; a missing tag or an empty
        // list does nothing.
        if (tag != null && list.size() > 0) {
            int position = (Integer) tag;
            SortModel model = (SortModel) list.get(position);
            view.getContext().startActivity(new Intent(view.getContext(), FriendInfoActivity.class)
                    .putExtra("friendsId", model.getFriendid()).putExtra("type", FriendInfoActivity.TYPE_FRIEND));
        }
    }

    /**
     * Cancel-follow button.
     */
    @Override
    public void onItemClick(View view, Object tag, List list) {
        if (tag != null && list.size() > 0) {
            // Network is checked first, so the dialog is never shown for a request that is not
            // sent.
            if (!NetworkManager.isConnnected(this)) {
                ToastManger.showToast(this, "网络未连接或不稳定", true);
                return;
            }
            int position = (Integer) tag;
            loadDialog.show();
            // The position travels with the request and comes back in message 5 to locate the row.
            friendsRequest.deleteFriends(mHandler, ((SortModel) list.get(position)).getFriendid(), position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a profile, where the user may have been unfollowed.
        if (isInit) {
            // The list is reloaded from the store on every return, picking up unfollows made on a
            // profile page.
            showFollowList();
            if (modelList.isEmpty() && !NetworkManager.isConnnected(this)) {
                showNoNetwork();
            }
        }
        isInit = true;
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
        // Drops the pending friend requests, clears queued messages, and dismisses and nulls the
        // dialog; the null check in handleMessage relies on that last step.
        if (friendsRequest != null) {
            friendsRequest.cancelRequest();
        }
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        super.onDestroy();
    }
}
