/*
 * Searches local contacts and posts as the user types and lists the matches. Each non-empty text
 * change is posted as a message to a worker thread with its own looper. The worker queries
 * DbManager for contacts and then posts, turns the rows into search entities and sends each list
 * back to the main-thread handler, tagged 1 or 2. That handler refills the matching shared list in
 * place and refreshes the SearchAdapter, which holds those same two list objects. The worker's
 * looper is stopped when the activity is destroyed.
 */
package com.telratra.salon.ui.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.entity.SearchArticleEntity;
import com.telratra.salon.common.entity.SearchContactEntity;
import com.telratra.salon.common.view.DividerDecoration;
import com.telratra.salon.ui.adapter.SearchAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private Toolbar  toolbar;
    LinearLayout mSearch_bg;
    EditText mSearch_tv;
    private RecyclerView mSearch_rc;
    SearchThread thread;
    /**
     * Both lists are handed to the adapter once and are afterwards only cleared and refilled, so
     * the adapter keeps seeing the same objects.
     */
    List<SearchArticleEntity> mArticleList = new ArrayList<>();
    List<SearchContactEntity> mContactList = new ArrayList<>();
    SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_content);
        mSearch_bg = (LinearLayout) findViewById(R.id.search_bg);
        mSearch_rc = (RecyclerView) findViewById(R.id.search_rc);
        mSearch_tv = (EditText) findViewById(R.id.search_tv);
        mSearch_rc.setHasFixedSize(true);
        // Scrolling the results takes focus from the search box, and any change in scroll state
        // also hides the soft keyboard.
        mSearch_rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mSearch_tv.clearFocus();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearch_tv.getWindowToken(), 0);
                mSearch_tv.clearFocus();
            }

        });
        mSearch_rc.setLayoutManager(new LinearLayoutManager(this));

        mSearch_rc.addItemDecoration(new DividerDecoration(this, 1));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.title_back_nor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSearch_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence searchText, int start, int before, int count) {
                // Empty text sends no query, so clearing the box leaves the last results on
                // screen. The CharSequence is passed as it is, and the worker turns it into a
                // String with toString.
                if (!TextUtils.isEmpty(searchText)){
                    Message msg = Message.obtain();
                    msg.obj = searchText;
                    if (thread != null) {
                        thread.getmHandle().sendMessage(msg);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The worker gets the main-thread handler so it can post results back. Its own handler
        // exists only once run() has prepared its looper.
        thread = new SearchThread(mHandle);
        thread.start();
        adapter = new SearchAdapter(mArticleList,mContactList,this);
        mSearch_rc.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the worker's looper makes Looper.loop return, so run() ends. This is skipped
        // when the worker has not yet created its handler.
        if (thread != null && thread.getmHandle() != null) {
            thread.getmHandle().getLooper().quit();
        }
    }
    /**
     * This handler is created while the activity is constructed on the main thread, so it updates
     * views on that thread. Its message's what value says which list msg.obj replaces.
     */
    private Handler mHandle = new Handler(){
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Tag 1 carries contacts and tag 2 carries articles, matching what the worker sends.
            // Each search yields two messages, so the adapter is refreshed twice per query.
            if (msg.what == 1) {
                mContactList.clear();
                mContactList.addAll((List<SearchContactEntity>) msg.obj);
            } else if (msg.what == 2) {
                mArticleList.clear();
                mArticleList.addAll((List<SearchArticleEntity>) msg.obj);
            }

            // The background view is hidden as soon as either list has matches, and this code does
            // not make it visible again.
            if (mArticleList.size() != 0 || mContactList.size() != 0) {
                mSearch_bg.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    };
    class SearchThread extends Thread {
        Handler mMainHandle;
        private Handler mHandle;

        public SearchThread(Handler mainHandler) {
            mMainHandle = mainHandler;
        }

        public Handler getmHandle() {
            return mHandle;
        }
        // True while no search runs. Queries arriving while a search is still running are skipped.
        boolean idle = true;

        @Override
        public void run() {
            // Prepare must run before the handler is created so that the handler binds to this
            // thread's looper and its messages run here, off the main thread.
            Looper.prepare();
            mHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (idle) {
                        idle = false;
                        List<Contact> contactList = DbManager.getInstance().getContactList(msg.obj.toString());
                        List<SearchContactEntity> contacts = new ArrayList<>();
                        for (Contact contact : contactList) {
                            SearchContactEntity searchContactEntity = new SearchContactEntity(contact.getIconUrl(),contact.getName(),contact.getId());
                            contacts.add(searchContactEntity);
                        }
                        // Contacts are sent before posts are queried, so contact matches can
                        // appear before article matches.
                        mMainHandle.obtainMessage(1, contacts).sendToTarget();
                        List<Post> postList = DbManager.getInstance().getPostList(msg.obj.toString());
                        List<SearchArticleEntity> articles = new ArrayList<>();
                        for (Post post : postList) {
                            String imageUrl = "";
                            String summary = post.getSummary();
                            try {
                                // The summary is read as a JSON array whose element at index 1
                                // supplies the image path. For example, for two objects where the
                                // second has Content "a.jpg", imageUrl becomes AppConfig.ADDRESS
                                // followed by "a.jpg". With fewer than two elements, or text that
                                // is not JSON, imageUrl stays empty. A missing Content key gives
                                // just the address, because optString returns an empty string.
                                JSONArray jsonArray = new JSONArray(summary);
                                if (jsonArray.length() > 1) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(1);
                                    imageUrl = AppConfig.ADDRESS + jsonObject.optString("Content");
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                            SearchArticleEntity searchArticleEntity = new SearchArticleEntity(imageUrl,post.getAuthorName(),post.getTitle(),post.getDate(),post.getId(),post.getExtension());
                            articles.add(searchArticleEntity);
                        }
                        mMainHandle.obtainMessage(2, articles).sendToTarget();
                        // The flag is set back only after both lists have been sent, so the next
                        // message is handled.
                        idle = true;
                    }
                }
            };
            Looper.loop();
        }
    }
}
