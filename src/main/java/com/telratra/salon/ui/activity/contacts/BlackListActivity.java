/*
 * Lists the local contacts of type 4 in a RecyclerView through FollowAdapter and lets the user
 * release one. showBlackList rebuilds modelList from the database each time, toggles the
 * empty-state view, and either creates the adapter or notifies it. onItemListClick confirms in a
 * dialog, sets the contact's type to 2, flags ContactsFragment to reload, and calls showBlackList
 * again. Page start and end are reported to the analytics SDK in onResume and onPause.
 */
package com.telratra.salon.ui.activity.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.adapter.FollowAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单: the contacts moved to the blacklist in ContactsFragment (local contacts of type 4). A
 * tap offers to take the user off the list (back to type 2, a followed user).
 */
public class BlackListActivity extends BaseActivity implements FollowAdapter.onRecyclerViewItemListClick {

    private final String mPageName = "BlackListActivity";
    private LinearLayout followlist_centent_ll;
    private RelativeLayout no_followlist_rl;
    private RecyclerView mRecyclerView;
    private TabBarManager tabBarManager;
    /**
     * Cleared and refilled in place by showBlackList rather than replaced, because the adapter is
     * built with this list object.
     */
    ArrayList<SortModel> modelList = new ArrayList<SortModel>();
    private FollowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        tabBarManager = TabBarManager.create(this, 1, "黑名单");
        followlist_centent_ll = (LinearLayout) findViewById(R.id.followlist_centent_ll);
        no_followlist_rl = (RelativeLayout) findViewById(R.id.no_followlist_rl);
        ((TextView) findViewById(R.id.no_blacklist)).setText("黑名单中没有联系人");
        PullToLoadView pullToLoadView = (PullToLoadView) findViewById(R.id.pull_follow);
        mRecyclerView = pullToLoadView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is switched off, because the list comes only from the local database.
        refresh.setRefreshing(false);
        refresh.setEnabled(false);
        showBlackList();
    }

    final void showBlackList() {
        modelList.clear();
        // A null type is skipped rather than unboxed. The friend id is the contact's id as text,
        // which onItemListClick reads back as a Long.
        for (Contact contact : DbManager.getInstance().getContacts()) {
            if (contact.getType() != null && contact.getType() == 4) {
                SortModel model = new SortModel();
                model.setFriendid(String.valueOf(contact.getId()));
                model.setName(contact.getName());
                model.setSortLetters("");
                model.setImage(contact.getIconUrl());
                model.setFriendstype(4);
                modelList.add(model);
            }
        }
        // An empty list shows the no-contacts view instead of the list.
        if (modelList.isEmpty()) {
            no_followlist_rl.setVisibility(View.VISIBLE);
            followlist_centent_ll.setVisibility(View.GONE);
        } else {
            no_followlist_rl.setVisibility(View.GONE);
            followlist_centent_ll.setVisibility(View.VISIBLE);
        }
        // The adapter is created and given its click listener only once; later calls just notify
        // it.
        if (adapter == null) {
            adapter = new FollowAdapter<SortModel>(modelList, this, false);
            adapter.setOnRecyclerViewItemListClick(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemListClick(View view, Object tag, List list) {
        // The tag is taken as the row's position in list. A null tag or an empty list ignores the
        // click.
        if (tag == null || list.isEmpty()) {
            return;
        }
        final SortModel model = (SortModel) list.get((Integer) tag);
        new AlertDialog.Builder(this)
                .setMessage("将" + model.getName() + "移出黑名单?")
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The contact is looked up again by id when the user confirms. If it is
                        // gone, only the toast and the reload happen.
                        Contact contact = DbManager.getInstance().getContact(Long.valueOf(model.getFriendid()));
                        if (contact != null) {
                            contact.setType((short) 2);
                            DbManager.getInstance().updateContact(contact);
                            ContactsFragment.isHasAdditionalFriend = true;
                        }
                        ToastManger.showShort(BlackListActivity.this, "已移出黑名单");
                        // Reloading drops the released contact, since its type is no longer 4; an
                        // empty result brings back the empty-state view.
                        showBlackList();
                    }
                }).show();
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
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        super.onDestroy();
    }
}
