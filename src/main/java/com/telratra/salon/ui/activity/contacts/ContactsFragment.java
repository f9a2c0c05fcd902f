/*
 * Shows the signed-in user's friend list sorted by pinyin initial, with a letter side bar for
 * jumping, a placeholder panel when there is nothing to show, and a long-press dialog for
 * renaming, blacklisting or deleting a friend. onResume decides when to load. getFriendsList
 * starts a network request and, on a background thread, a local friend query, and both report back
 * through mHandler, which rebuilds the list via setAdapter. sortModeLlist is the shared backing
 * list: setAdapter refills it, and the delete and blacklist paths remove rows from it in place and
 * then notify the adapter.
 */
package com.telratra.salon.ui.activity.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.contacts.CharacterParser;
import com.telratra.salon.common.view.contacts.PinyinComparator;
import com.telratra.salon.common.view.contacts.SideBar;
import com.telratra.salon.common.view.dialog.AddressBookDialog;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.contacts.data.FriendsRequest;
import com.telratra.salon.ui.activity.personal.ChangeInfoActivity;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;
import com.telratra.salon.ui.adapter.ContactsFragmentAdapter;
import com.telratra.salon.ui.base.BaseFragment;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself in three roles: side bar letter listener and dialog button listener (set up in
 * init), and row click callback (set in setAdapter).
 */
public class ContactsFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener, AddressBookDialog.DialogButtonOnclickLintener, ContactsFragmentAdapter.OnRecyclerViewItemClick {
    private RecyclerView mRecyclerView;//显示好友列表控件
    private SwipeRefreshLayout mRefresh;//下拉刷新控件
    private PullToLoadView mPullToLoadView;//下拉完整控件
    /**
     * When it is true at resume, onResume reloads the list once and resets it to false, whether or
     * not this is the first resume.
     */
    public static boolean isHasAdditionalFriend = false;

    CharacterParser characterParser;//汉字转换成拼音的类
    private TextView name_dialog_tv;//右侧首字母显示
    ContactsFragmentAdapter adapter;//适配器
    private SideBar sideBar;
    private final String mPageName = "ContactsFragment";//页面名称
    private boolean ifLogin = false;//记录是否登录
    /**
     * The adapter is built over this same instance, so code that removes rows here must call
     * notifyDataSetChanged for the change to show.
     */
    ArrayList<SortModel> sortModeLlist = new ArrayList<SortModel>();//好友列表原始数据
    private AddressBookDialog longDialog;
    private ArrayList<SortModel> blackList = new ArrayList<SortModel>();//黑名单
    /**
     * DeleteFriends stores this before sending the request, so the handler's delete branch can
     * find the row again by id, even if positions have changed in the meantime.
     */
    private String deletingFriendId;
    private PinyinComparator pinyinComparator;
    /**
     * Must differ from 1, 2, 5 and 6, which the same handler switch also handles.
     */
    private final int GET_FRIEND_FINISH = 68;//获取好友

    private RelativeLayout no_wifi_rl;//未联网
    private ImageView no_wifi_iv;
    private TextView no_wifi_title_tv;
    private TextView no_wifi_update_tv;
    Dialog loadDialog;
    FriendsRequest request;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contacts, null);
        }
        // A reused view can still be attached to its previous parent, and a view that already has
        // a parent cannot be added to the new container.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        // init runs on every onCreateView, even for a reused view, so the listeners, dialogs and
        // request object are created again each time.
        init(rootView);
        return rootView;
    }

    /**
     * 初始化好友列表
     *
     * @param view
     */
    private void init(View view) {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        name_dialog_tv = (TextView) view.findViewById(R.id.name_dialog_tv);
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        // Drawable alpha runs from 0 to 255, so 98 leaves the letter popup's background partly
        // transparent.
        name_dialog_tv.getBackground().setAlpha(98);
        sideBar.setTextView(name_dialog_tv);
        sideBar.setOnTouchingLetterChangedListener(this);
        request = new FriendsRequest();

        // The dialog is created here but not shown; DeleteFriends shows it and mHandler dismisses
        // it.
        loadDialog = new LoadDialog().LoadProgressDialog(getActivity());
        mPullToLoadView = (PullToLoadView) view.findViewById(R.id.pull_to_load_view);

        mRecyclerView = mPullToLoadView.getRecyclerView();//获取RecyclerView控件
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);//获取下拉刷新控件
        // Refreshing is switched off and the gesture is disabled, so pulling down does nothing on
        // this screen.
        mRefresh.setRefreshing(false);
        mRefresh.setEnabled(false);

        longDialog = new AddressBookDialog(getActivity());//好友列表长按弹出框初始化
        longDialog.setButtonLintener(this);//设置弹出框监听事件

        no_wifi_rl = (RelativeLayout) view.findViewById(R.id.no_wifi_rl);
        no_wifi_iv = (ImageView) view.findViewById(R.id.no_wifi_iv);
        no_wifi_title_tv = (TextView) view.findViewById(R.id.no_wifi_title_tv);
        no_wifi_update_tv = (TextView) view.findViewById(R.id.no_wifi_update_tv);
    }

    /**
     * 设置好友列表适配器
     *
     * @param list
     */
    final void setAdapter(ArrayList<SortModel> list) {
        // All load paths end in this method, so it closes the progress dialog first.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // An empty list hides the list and shows the placeholder panel: 0 rows shows the
        // placeholder, 3 rows shows the list and the side bar.
        if (list.size() > 0) {
            mPullToLoadView.setVisibility(View.VISIBLE);
            noWifiShowView(true);
        } else {
            mPullToLoadView.setVisibility(View.GONE);
            noWifiShowView(false);
        }
        // The rows are copied into the shared list before sorting, so the argument must not be
        // sortModeLlist itself unless it is already empty, because clear() would empty the source
        // too.
        sortModeLlist.clear();
        sortModeLlist.addAll(list);
        // Sorting by first letter keeps rows grouped by letter, which the side bar lookup in
        // onTouchingLetterChanged relies on.
        Collections.sort(sortModeLlist, pinyinComparator);//根据首字母进行排序
        SortModel model = new SortModel();
        model.setName("黑名单");
        model.setSortLetters("●");
        // A new adapter is built on every call over the same sortModeLlist instance, with this
        // fragment as the click target.
        adapter = new ContactsFragmentAdapter(sortModeLlist, this);
        adapter.setCallback(this);//设置子条目点击事件响应监听
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 是否显示没有网络界面
     *
     * @param flag
     */
    private void noWifiShowView(boolean flag) {
        // true shows the list and the side bar; false hides both and fills in the placeholder
        // panel.
        if (flag) {
            no_wifi_rl.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            mPullToLoadView.setVisibility(View.VISIBLE);
        } else {
            no_wifi_rl.setVisibility(View.VISIBLE);
            mPullToLoadView.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
            // Layout params are in pixels, so the icon gets a fixed 200 by 200 pixel size.
            ViewGroup.LayoutParams lp = no_wifi_iv.getLayoutParams();
            lp.height = 200;
            lp.width = 200;
            no_wifi_iv.setLayoutParams(lp);
            no_wifi_iv.setImageResource(R.drawable.default_wifi);
            no_wifi_title_tv.setText("网络未连接或不稳定");
            no_wifi_update_tv.setText("点击屏幕刷新");
            // Tapping the retry text reloads only when a connection is present; otherwise the same
            // warning is shown as a toast.
            no_wifi_update_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnnected(getActivity())) {
                        getFriendsList();
                    } else {
                        ToastManger.showToast(getActivity(), "网络未连接或不稳定", true);
                    }

                }
            });

        }
    }

    /**
     * 接口请求获取好友列表
     */
    final void getFriendsList() {
        // The network request goes out only when connected, and its outcome arrives later through
        // mHandler.
        if (NetworkManager.isConnnected(getActivity())) {
            request.AcquireExpertList(mHandler);//接口请求获取数据
        }

        // The local query runs on a new thread on every call, whatever the connection state, and
        // its list reaches the main thread as a GET_FRIEND_FINISH message. If it throws, the error
        // is printed and no message is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = mHandler.obtainMessage(GET_FRIEND_FINISH);

                    // This is the same query onResume makes synchronously with 1 when offline;
                    // here it is made with 2.
                    ArrayList<SortModel> sortModeLlist = request.QueryFriendList(characterParser, 2);
                    msg.obj = sortModeLlist;
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stays false until the first onResume finishes, and gates the work done on the first load.
     */
    private boolean isInit = false;

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is loaded unless the user is logged in. Online, the first resume or a pending
        // isHasAdditionalFriend triggers getFriendsList, so both can fire on the same resume.
        if (getActivity() != null) {
            ifLogin = AccountManager.getInstance().isLogin;
            if (ifLogin) {
                if (NetworkManager.isConnnected(getActivity())) {
                    if (!isInit) {
                        noWifiShowView(true);
                        getFriendsList();
                    }
                    if (isHasAdditionalFriend) {
                        noWifiShowView(true);
                        getFriendsList();
                        isHasAdditionalFriend = false;
                    }
                } else {
                    if (!isInit) {
                        // When offline on the first resume, the local list is read on the main
                        // thread and shown at once if it has rows; getFriendsList still runs
                        // afterwards.
                        ArrayList<SortModel> sortModeLlist = request.QueryFriendList(characterParser, 1);
                        if (sortModeLlist.size() > 0) {
                            noWifiShowView(true);
                            setAdapter(sortModeLlist);
                        } else {
                            noWifiShowView(false);
                        }
                        getFriendsList();
                    }
                    if (isHasAdditionalFriend) {
                        getFriendsList();
                        isHasAdditionalFriend = false;
                    }
                }
            }
        }
        // Page tracking here is paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(getActivity());
        if (!isInit) {

        }
        // Set after the checks, so later resumes reload only when isHasAdditionalFriend is set.
        isInit = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Leaving the screen cancels any pending request and resets the refresh control.
            request.cancelRequest();
            if (mRefresh != null) {
                mRefresh.setRefreshing(false);
                mRefresh.setEnabled(false);
                mRefresh.destroyDrawingCache();
                mRefresh.clearAnimation();
            }
            if (request != null) {
                request.cancelRequest();
            }
        }
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that builds the fragment. Whatever the message, the progress dialog is dismissed after the
     * switch.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The local list is read again here on the handler thread and copied into a
                    // fresh list, so setAdapter never receives sortModeLlist itself.
                    ArrayList<SortModel> sortModeLlist = request.QueryFriendList(characterParser, 2);
                    ArrayList<SortModel> newSortModeLlist = new ArrayList<SortModel>();
                    if (sortModeLlist.size() > 0) {
                        newSortModeLlist.addAll(sortModeLlist);
                    }
                    setAdapter(newSortModeLlist);
                    break;
                }
                case 2:
                    // Clearing first means setAdapter, which clears sortModeLlist and then copies
                    // from its argument, ends up with zero rows and shows the placeholder.
                    sortModeLlist.clear();
                    setAdapter(sortModeLlist);
                    ToastManger.showToast(getActivity(), "获取数据有误", true);
                    break;
                case 5:
                    // msg.obj holds the row index that DeleteFriends passed to
                    // request.deleteFriends. The row is found again by the friend id instead.
                    int index = indexOfFriend(deletingFriendId);
                    // The index is -1 when the friend is no longer in the list, for example after
                    // a reload; then nothing is removed, but the success toast still appears.
                    if (index != -1 && adapter != null) {//有数据集合
                        String friendId = sortModeLlist.get(index).getFriendid();
                        // Long.valueOf throws NumberFormatException if the friend id is not
                        // numeric.
                        final Contact contact = DbManager.getInstance().getContact(Long.valueOf(friendId));
                        // Only a contact whose stored type is 2 is removed from the database, from
                        // the list and from chat.
                        if (contact.getType() == 2) {
                            DbManager.getInstance().deleteContact(Long.valueOf(friendId));
                            sortModeLlist.remove(index);
                            adapter.notifyDataSetChanged();
                            //删除与这个用户相关的会话
                            EMClient.getInstance().chatManager().deleteConversation(friendId, true);
                        }
                    }
                    ToastManger.showToast(getActivity(), "删除好友成功", true);
                    break;
                case 6:
                    ToastManger.showToast(getActivity(), "删除好友失败", true);
                    break;
                case GET_FRIEND_FINISH:
                    // An empty local result falls back to a network fetch, and a non-empty one is
                    // shown directly. If the fragment is detached, getActivity() returns null, and
                    // the catch below closes the dialog.
                    if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                        try {
                            if (!getActivity().isFinishing()) {
                                ArrayList<SortModel> list = (ArrayList<SortModel>) msg.obj;
                                if (list.size() == 0) {
                                    request.AcquireFriendsList(mHandler);
                                } else {
                                    setAdapter(list);
                                }
                            }

                        } catch (Exception e) {
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                            e.printStackTrace();
                        }
                    } else {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }
                    break;
            }
            // Runs after every handled message, including codes the switch does not list.
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    };

    @Override
    protected void lazyLoad() {

    }

    //====================================事件响应=====================================


    @Override
    public void onItemClick(View view, Object position, List infoList) {
        // The position arrives as an Object and is unboxed to int before it is used as an index.
        int positionId = (int) position;
        if (ifLogin) {

            // Rows whose sort letter is "●" never open a profile; they, an empty infoList and an
            // unloaded sortModeLlist all go to the else branch.
            if (infoList.size() > 0 && !((SortModel) infoList.get(positionId)).getSortLetters().equals("●") && sortModeLlist.size() > 0) {

                String userId = ((SortModel) infoList.get(positionId)).getFriendid();
                // An empty id becomes "0" so parseLong does not throw; "0" is then compared with
                // the current user's id.
                if (TextUtils.isEmpty(userId)) {
                    userId = "0";
                }
                // Tapping your own row opens MyInfoActivity. For other rows, relation 2 opens
                // FriendInfoActivity with type 0 and relation 1 with type 3; any other relation
                // opens nothing.
                if (AccountManager.getUserId() != Long.parseLong(userId)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FriendInfoActivity.class);
                    int relation_type = ((SortModel) infoList.get(positionId)).getFriendstype();
                    if (relation_type == 2) {
                        intent.putExtra("type", 0);
                        intent.putExtra("friendsId", userId);
                        getActivity().startActivity(intent);
                    } else if (relation_type == 1) {
                        intent.putExtra("type", 3);
                        intent.putExtra("friendsId", userId);
                        getActivity().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                    getActivity().startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BlackListActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
            }
        } else {
            ToastManger.showToast(getActivity(), "请登录或注册!", true);
        }
    }

    @Override
    public void onLongItemClick(View view, Object position, List infoList) {
        int index = (int) position;
        // Long-pressing a "●" row does nothing. Type 2 rows open the dialog, and other types get
        // the toast saying experts' remarks cannot be edited.
        if (infoList.size() > 0 && !((SortModel) infoList.get(index)).getSortLetters().equals("●")) {
            if (((SortModel) infoList.get(index)).getFriendstype() == 2) {
                // The dialog keeps the list and index, and hands them back as info and position to
                // the button callbacks below.
                longDialog.setDialogShowListData(infoList, index);
            } else {
                ToastManger.showToast(getActivity(), "专家不能修改备注", true);
            }
        }
    }


    @Override
    public void ReviseUserName(View view, Object info, int position) {//修改备注名
        List infoList = (List) info;
        // Same guard as the other dialog actions: it skips "●" rows and needs a loaded list and an
        // adapter.
        if (infoList.size() > 0 && !((SortModel) infoList.get(position)).getSortLetters().equals("●") && sortModeLlist.size() > 0 && adapter != null) {
            if (((SortModel) infoList.get(position)).getFriendstype() == 2) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChangeInfoActivity.class);
                // The friend's current display name (through Utils.showName) and id are passed as
                // strings so the editor can prefill the field and know whose remark to change.
                intent.putExtra("code", 6);
                intent.putExtra("title", "备注名");
                intent.putExtra("hint", "输入你的备注名(最多为7个字符)");
                intent.putExtra("info", "" + Utils.showName(((SortModel) infoList.get(position)).getName()));
                intent.putExtra("friendId", "" + ((SortModel) infoList.get(position)).getFriendid());
                getActivity().startActivity(intent);
            } else {
                ToastManger.showToast(getActivity(), "专家不能修改备注", true);
            }
        }
    }

    @Override
    public void MoveBlackListUser(final View view, Object info, int position) {
        List infoList = (List) info;//移动到黑名单
        if (infoList.size() > 0 && !((SortModel) infoList.get(position)).getSortLetters().equals("●") && sortModeLlist.size() > 0 && adapter != null) {
            // A copy of the row goes into blackList, the stored contact type becomes 4, and the
            // row is removed from sortModeLlist by position, so position must index that list.
            SortModel model = new SortModel();
            model.setSortLetters(((SortModel) infoList.get(position)).getSortLetters());
            model.setName(((SortModel) infoList.get(position)).getName());
            model.setImage(((SortModel) infoList.get(position)).getImage());
            model.setFriendid(((SortModel) infoList.get(position)).getFriendid());
            blackList.add(model);
            Contact contact = DbManager.getInstance().getContact(Long.valueOf(((SortModel) infoList.get(position)).getFriendid()));
            contact.setType((short) 4);
            DbManager.getInstance().updateContact(contact);
            sortModeLlist.remove(position);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void DeleteFriends(View view, Object data, final int position) {
        List infoList = (List) data;//删除好友
        if (infoList.size() > 0 && !((SortModel) infoList.get(position)).getSortLetters().equals("●") && sortModeLlist.size() > 0 && adapter != null) {
            if (((SortModel) infoList.get(position)).getFriendstype() == 2) {
                // The progress dialog stays up until mHandler handles the response and dismisses
                // it.
                loadDialog.show();
                deletingFriendId = ((SortModel) infoList.get(position)).getFriendid();
                request.deleteFriends(mHandler, ((SortModel) infoList.get(position)).getFriendid(), position);
            } else {
                ToastManger.showToast(getActivity(), "专家不能被移除", true);
            }
        }
    }

    /**
     * Linear search by friend id using TextUtils.equals, which accepts nulls. It returns the first
     * match or -1; for ids a, b and c, looking up "b" gives 1.
     */
    private int indexOfFriend(String friendId) {
        for (int i = 0; i < sortModeLlist.size(); i++) {
            if (TextUtils.equals(sortModeLlist.get(i).getFriendid(), friendId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        if (adapter != null) {
            // The lookup uses the touched letter's first character and returns -1 when no row has
            // that letter; touching "K" with no K rows scrolls to the top.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mRecyclerView.smoothScrollToPosition(position);
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

}
