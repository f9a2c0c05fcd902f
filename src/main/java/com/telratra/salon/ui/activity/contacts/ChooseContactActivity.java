/*
 * Lets the user pick up to ten friends and hands the picks back to the calling screen under
 * GET_RESULT when the header button is tapped. onCreate restores the contacts chosen earlier from
 * the intent, then init wires the views, the search filter, the letter side bar and the row
 * callback. init also starts a thread that loads and pinyin-sorts the friend list and then posts
 * to MyHandler, which fills the list on the main thread. setChecked toggles a contact in
 * mChoosedContactList and adds or removes its avatar in mPhotoLayout at the same index, so both
 * must change together.
 */
package com.telratra.salon.ui.activity.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.common.view.contacts.CharacterParser;
import com.telratra.salon.common.view.contacts.PinyinComparator;
import com.telratra.salon.common.view.contacts.SideBar;
import com.telratra.salon.ui.activity.contacts.data.FriendsRequest;
import com.telratra.salon.ui.adapter.ChooseContactAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseContactActivity extends BaseActivity {
    /**
     * Sent by the loading thread; handleMessage never reads msg.what, so any message sent to
     * mHandler refreshes the screen.
     */
    private static final int QEURY_CONTACT_FINISH_FLAG = 0x44;
    public static final String GET_RESULT = "choosed_contacts";
    public static final String GET_CHOOSED_CONTACT = "get_choosed_contact";
    /**
     * The toast in setChecked repeats this limit as literal text, so changing it means changing
     * that message too.
     */
    final private byte MAX_CHOICE_CONTACTS = 10;
    RecyclerView mContactView;
    EditText mSearchNameEt;
    TextView mNoContactTv;
    /**
     * Volatile because the loading thread assigns it and the main thread reads it in the handler
     * and the search watcher.
     */
    volatile List<SortModel> mContactList = new ArrayList<>();
    List<SortModel> mSearchContactList = new ArrayList<>();
    /**
     * Reference to the list the adapter currently shows, so the row callback can tell the full
     * list from the search results.
     */
    private List<SortModel> mShownList;
    /**
     * Child i of mPhotoLayout is the avatar of entry i here, which removeView relies on when it
     * removes by index.
     */
    ArrayList<SortModel> mChoosedContactList = new ArrayList<>();
    ChooseContactAdapter mAdapter;
    private ChooseContactAdapter.OnChecked mCallback;
    private TextView mLetterTv;
    private SideBar mSideBar;
    private HorizontalScrollView mScrollView;
    private LinearLayout mPhotoLayout;
    private TabBarManager tabBarManager;
    private TextView header_editor_tv;
    private RelativeLayout contact_root_layout;
    MyHandler mHandler;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        // Null when the caller sent no extra, which the next check replaces with an empty list.
        mChoosedContactList = (ArrayList<SortModel>) getIntent().getSerializableExtra(GET_CHOOSED_CONTACT);
        if (mChoosedContactList == null) {
            mChoosedContactList = new ArrayList<>();
        }
        init();
    }

    /**
     * 初始化视图控件
     */
    private void init() {
        mHandler = new MyHandler(this);
        mContactView = (RecyclerView) findViewById(R.id.contact_list);
        mSideBar = (SideBar) findViewById(R.id.sidebar);
        mLetterTv = (TextView) findViewById(R.id.name_dialog_tv);
        mSearchNameEt = (EditText) findViewById(R.id.search_name_et);
        mScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_icon_layout);
        contact_root_layout = (RelativeLayout) findViewById(R.id.contact_layout);
        mNoContactTv = (TextView) findViewById(R.id.no_contact_tv);
        mPhotoLayout = (LinearLayout) findViewById(R.id.icon_layout);
        // Alpha 98 out of 255 makes the letter overlay shown while dragging the side bar partly
        // transparent.
        mLetterTv.getBackground().setAlpha(98);
        mSideBar.setTextView(mLetterTv);
        tabBarManager = TabBarManager.create(this, 2, "选择联系人");
        header_editor_tv = (TextView) findViewById(R.id.header_editor_tv);
        // Bright colour when at least one contact is chosen; the second value is the same colour
        // with a low alpha prefix for an empty selection.
        setTextColor(header_editor_tv, mChoosedContactList.size(), "#48f0c2", "#4248f0c2");

        header_editor_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the selection even when it is empty.
                intent.putExtra(GET_RESULT, mChoosedContactList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mSearchNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "A" keeps contacts whose name contains "A" or whose sort letter
                // is exactly "A"; clearing the text, or typing before the load finishes, shows the
                // full list again.
                if (s.length() > 0 && !mContactList.isEmpty()) {
                    mSearchContactList.clear();
                    for (SortModel model : mContactList) {
                        if (model.getName().contains(s) || model.getSortLetters().equals(s.toString())) {
                            mSearchContactList.add(model);
                        }
                    }
                    if (!mSearchContactList.isEmpty()) {
                        mContactView.setVisibility(View.VISIBLE);
                        mNoContactTv.setVisibility(View.GONE);
                        // Builds a new adapter on each keystroke, which also records the result
                        // list in mShownList for the row callback.
                        setAdapter(mSearchContactList);
                    } else {
                        mNoContactTv.setVisibility(View.VISIBLE);
                        mContactView.setVisibility(View.GONE);
                    }
                } else {
                    mContactView.setVisibility(View.VISIBLE);
                    mNoContactTv.setVisibility(View.GONE);
                    setAdapter(mContactList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mAdapter != null) {
                    // The adapter maps the touched letter's first character to its first row; -1
                    // means no contact starts with it, so the list scrolls to the top.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mContactView.smoothScrollToPosition(position);
                    } else {
                        mContactView.smoothScrollToPosition(0);
                    }
                }
            }
        });

        mCallback = new ChooseContactAdapter.OnChecked() {
            @Override
            public void onItemChecked(int position) {
                // The position refers to whichever list the adapter currently shows, as recorded
                // by setAdapter.
                if (mShownList != mSearchContactList) {
                    setChecked(mContactList.get(position), position);
                } else {
                    setChecked(mSearchContactList.get(position), position);
                }
            }
        };

//      获取好友列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                FriendsRequest request = new FriendsRequest();
                List<SortModel> list = request.QueryFriendList(new CharacterParser(), 2);
                // Sorted before it is published, so the main thread never sees an unsorted list.
                Collections.sort(list, new PinyinComparator());
                mContactList = list;
                // Only sent once the list is assigned, so the handler always reads the loaded
                // data.
                mHandler.sendEmptyMessage(QEURY_CONTACT_FINISH_FLAG);
            }
        }).start();
    }

    /**
     * Each call replaces the layout manager and adapter, and passes the shared selection list so
     * rows can show their checked state.
     */
    final void setAdapter(List<SortModel> list) {
        mShownList = list;
        mAdapter = new ChooseContactAdapter(list, mChoosedContactList, this);
        mAdapter.setCallback(mCallback);
        mContactView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mContactView.setAdapter(mAdapter);
    }


    /***
     * 	开始被选中
     */
    final void setChecked(final SortModel model, int position) {
        if (model != null) {
            ChooseContactAdapter.ContactViewHolder vh =
                    (ChooseContactAdapter.ContactViewHolder) mContactView.findViewHolderForAdapterPosition(position);
            boolean contains = false;
            int index = -1;
            //先检查该联系人是否已经被选中
            for (int i = 0; i < mChoosedContactList.size(); i++) {
                if (mChoosedContactList.get(i).getFriendid().equals(model.getFriendid())) {
                    index = i;
                    contains = true;
                    break;
                }
            }
            if (contains) { //已存在选中的数组里，则需清除
                if (vh != null) {
                    vh.check(vh, false);
                    if (index != -1) {
                        mChoosedContactList.remove(index);
                        setTextColor(header_editor_tv, mChoosedContactList.size(), "#48f0c2", "#4248f0c2");
                        removeView(index);
                    }
                }
            } else {
                if (vh != null) {
                    // Example: with ten chosen, an eleventh tap unchecks the box again and shows
                    // the limit toast instead of adding.
                    if (mChoosedContactList.size() < MAX_CHOICE_CONTACTS) { //选中
                        vh.check(vh, true);
                        // Guards against a duplicate entry even though the id check above found no
                        // match.
                        if (!mChoosedContactList.contains(model)) {
                            mChoosedContactList.add(model);
                        }
                        setTextColor(header_editor_tv, mChoosedContactList.size(), "#48f0c2", "#4248f0c2");
                        // Appends the avatar at the end, matching the append to the selection
                        // list.
                        addView(model);
                    } else {
                        vh.check(vh, false);
                        ToastManger.showShort(this, "您所选择@联系人最多能选择10个");
                    }
                }
            }

        }
    }

    private void setTextColor(TextView v, int size, String start, String end) {
        if (size > 0) {
            v.setTextColor(Color.parseColor(start));
        } else {
            v.setTextColor(Color.parseColor(end));
        }
        // Example: three chosen contacts give the label "确定(3)".
        v.setText(String.format("确定(%d)", size));
    }

    private void setText(TextView v, String s) {
    }

    @Override
    protected void onDestroy() {
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        // Releases the view tree from the root before the base class tears the activity down.
        Utils.recycleMemory(mPhotoLayout.getRootView());
        super.onDestroy();
    }

    /**
     * Gives the avatar strip layout weight from half the selection size, e.g. 5 chosen gives 5 / 2
     * = 2 and weight 2, 7 or more gives 3, and 1 chosen gives 0 and weight 0.5; an empty selection
     * gives weight 0.
     */
    private void setHorizontalViewWeight(ArrayList<SortModel> list) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
        if (mChoosedContactList.isEmpty()) {
            params.weight = 0;
        } else {
            int temp = list.size() / 2;
            if (temp >= 3){
                params.weight = 3;
            } else if (temp == 2) {
                params.weight = 2;
            } else if (temp == 1) {
                params.weight = 1;
            } else{
                params.weight = 0.5f; //看起来数目不多不需要占用太多空间
            }
        }
        mScrollView.setLayoutParams(params);
    }

    /***
     * 添加被选中用户的头像
     */
    private void dyncAddView(ArrayList<SortModel> list) {
        // Draws one avatar per contact restored from the intent, once the friend list has loaded;
        // the strip is made visible on the first one.
        if (list != null && !list.isEmpty()) {
            setHorizontalViewWeight(list);
            for (SortModel model : list) {
                if (mScrollView.getVisibility() == View.GONE) {
                    mScrollView.setVisibility(View.VISIBLE);
                }
                RoundImageView item = addChoosedIcon(model);
                mPhotoLayout.addView(item);
            }
        }
    }

    @NonNull
    private RoundImageView addChoosedIcon(SortModel model) {
        RoundImageView item = new RoundImageView(this);
        // Square 36dp icons with a 4dp right margin as a gap between avatars.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this,36), Utils.dip2px(this,36));
        params.setMargins(0, 0, Utils.dip2px(this,4), 0);
        item.setLayoutParams(params);
        item.setScaleType(ImageView.ScaleType.FIT_XY);
        Utils.dispDiscussHeaderIcon(model.getImage(), item, this);
        return item;
    }

    /**
     * Must be called after the model is added to mChoosedContactList so the weight reflects the
     * new size.
     */
    private void addView(@NonNull SortModel model) {
        RoundImageView item = addChoosedIcon(model);
        mPhotoLayout.addView(item);
        setHorizontalViewWeight(mChoosedContactList);
    }

    private void removeView(int index) {
        if (index != -1) {
            // The index is the one just removed from mChoosedContactList, so the same avatar goes.
            mPhotoLayout.removeViewAt(index);
        }
        setHorizontalViewWeight(mChoosedContactList);
    }

    /**
     * Static with a weak reference so a pending message does not keep a finished activity
     * reachable; if it was collected the message is dropped.
     */
    static class MyHandler extends Handler {

        private WeakReference<ChooseContactActivity> act = null;

        public MyHandler(ChooseContactActivity act) {
            this.act = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (act != null) {
                ChooseContactActivity activity = act.get();
                if (activity != null) {
                    // No friends hides the whole contact layout and shows the empty message
                    // instead.
                    if (activity.mContactList != null && !activity.mContactList.isEmpty()) {
                        activity.setAdapter(activity.mContactList);
                    } else {
                        activity.mNoContactTv.setVisibility(View.VISIBLE);
                        activity.contact_root_layout.setVisibility(View.GONE);
                    }
                    // Draws the restored avatars and sets the confirm label only here, after the
                    // load, so they appear once with the list.
                    activity.dyncAddView(activity.mChoosedContactList);
                    activity.setTextColor(activity.header_editor_tv, activity.mChoosedContactList.size(), "#48f0c2", "#4248f0c2");
                }
            }
        }
    }
}
