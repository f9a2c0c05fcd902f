/*
 * Shows another user's profile and the actions on it. onCreate first fills the view from the local
 * contact and sets isFollowed from the type extra, then fetches the profile with Volley when
 * online. Every network answer, including FriendsRequest's unfollow reply, becomes a message for
 * MyHandler. MyHandler closes the load dialog and calls showInfo, onFollowed or onUnfollowed on
 * the thread that created it in onCreate. Those methods keep isFollowed, the local Contact table
 * and ContactsFragment's reload flag in step, and redraw the buttons through updateButtons.
 */
package com.telratra.salon.ui.activity.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.entity.FriendsDetailEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.ui.activity.contacts.data.FriendsRequest;
import com.telratra.salon.ui.activity.post.ConfirmAdviceExpertTimeActivity;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Another user's profile. Extras: "friendsId" (the user id as a String) and "type" (see
 * Utils.GetExpertListFriendId: 0 a followed user, 3 an expert contact, 1 anyone else; MyFansActivity
 * passes 2 for a fan). The profile comes from /api/Account/Friend/{id} (FriendsDetailEntity, whose
 * BeFollowed is 1 when the signed-in user follows this one). From here: follow
 * (/api/Contacts/Follow/{id}) or unfollow (FriendsRequest.deleteFriends), chat (ChatActivity),
 * their posts (OtherPostActivity) and, for an expert, a consultation (ConfirmAdviceExpertTimeActivity
 * in contact mode). Experts cannot be unfollowed.
 */
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only TYPE_FRIEND and TYPE_EXPERT are ever tested. TYPE_STRANGER is just the default, and 2
     * or any other value behaves the same way.
     */
    public static final int TYPE_FRIEND = 0;
    public static final int TYPE_STRANGER = 1;
    public static final int TYPE_EXPERT = 3;

    /**
     * Message codes for MyHandler. They must stay distinct from 5 and 6, the codes FriendsRequest
     * sends to the same handler.
     */
    private static final int GET_INFO_SUCCESS = 0x11;
    private static final int GET_INFO_ERROR = 0x12;
    private static final int FOLLOW_SUCCESS = 0x13;
    private static final int FOLLOW_ERROR = 0x14;
    /** FriendsRequest.deleteFriends answers 5 (done) or 6 (failed). */
    private static final int UNFOLLOW_SUCCESS = 5;
    private static final int UNFOLLOW_ERROR = 6;

    private final String mPageName = "FriendInfoActivity";
    /**
     * Every Volley request of this screen is pushed under this tag, so onDestroy can pop them all
     * together.
     */
    private final String requestTag = FriendInfoActivity.class.getSimpleName() + ".request";
    private TabBarManager tabBarManager;
    private RoundImageView friend_icon_iv;
    private ImageView friend_sex_iv;
    private TextView friend_name_tv, friend_hospital_tv, friend_job_tv, friend_signature_tv, friend_introduction_tv;
    TextView friend_follow_tv, friend_consult_tv, friend_chat_tv;

    String friendsId;
    int type;
    /**
     * Starts from the type extra and is replaced by the server's BeFollowed once the profile
     * arrives. Experts are the exception and stay followed.
     */
    boolean isFollowed;
    /**
     * Null until the profile arrives. onFollowed needs it to build the local contact.
     */
    FriendsDetailEntity mEntity;
    Dialog loadDialog;
    FriendsRequest request;
    RequestQueueManager mRequestQueueManager;
    MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        friendsId = getIntent().getStringExtra("friendsId");
        type = getIntent().getIntExtra("type", TYPE_STRANGER);
        tabBarManager = TabBarManager.create(this, TabBarManager.JUST_HAS_TOOLBAR_TYPE, "个人资料");
        initView();
        mHandler = new MyHandler(this);
        request = new FriendsRequest();
        mRequestQueueManager = RequestQueueManager.getInstance();
        loadDialog = new LoadDialog().LoadProgressDialog(this);

        // Only a guess from the caller until getFriendInfo answers. Experts count as followed for
        // good.
        isFollowed = type == TYPE_FRIEND || type == TYPE_EXPERT;
        showContact();
        updateButtons();
        // When offline, the screen keeps the local contact data and no request is made.
        if (NetworkManager.isConnnected(this)) {
            getFriendInfo();
        } else {
            ToastManger.showShort(this, "网络未连接或不稳定");
        }
    }

    private void initView() {
        friend_icon_iv = (RoundImageView) findViewById(R.id.friend_icon_iv);
        friend_sex_iv = (ImageView) findViewById(R.id.friend_sex_iv);
        friend_name_tv = (TextView) findViewById(R.id.friend_name_tv);
        friend_hospital_tv = (TextView) findViewById(R.id.friend_hospital_tv);
        friend_job_tv = (TextView) findViewById(R.id.friend_job_tv);
        friend_signature_tv = (TextView) findViewById(R.id.friend_signature_tv);
        friend_introduction_tv = (TextView) findViewById(R.id.friend_introduction_tv);
        friend_follow_tv = (TextView) findViewById(R.id.friend_follow_tv);
        friend_consult_tv = (TextView) findViewById(R.id.friend_consult_tv);
        friend_chat_tv = (TextView) findViewById(R.id.friend_chat_tv);
        findViewById(R.id.friend_post_rl).setOnClickListener(this);
        friend_follow_tv.setOnClickListener(this);
        friend_consult_tv.setOnClickListener(this);
        friend_chat_tv.setOnClickListener(this);
        friend_signature_tv.setVisibility(View.GONE);
        friend_introduction_tv.setVisibility(View.GONE);
    }

    private Contact getContact() {
        // Ids that Utils.isNumeric rejects skip the database lookup, which needs a long, and count
        // as no contact.
        return Utils.isNumeric(friendsId) ? DbManager.getInstance().getContact(Long.parseLong(friendsId)) : null;
    }

    /**
     * What the local contact list knows (name or remark, avatar, hospital), shown until the
     * profile arrives.
     */
    private void showContact() {
        Contact contact = getContact();
        if (contact != null) {
            friend_name_tv.setText(Utils.showName(contact.getName()));
            friend_hospital_tv.setText(contact.getHospital() == null ? "" : contact.getHospital());
            showIcon(contact.getIconUrl());
        }
    }

    private void showIcon(String image) {
        // The default head is set first, so an empty image leaves it showing and a reused view
        // never shows a stale icon.
        friend_icon_iv.setImageResource(R.drawable.user_head_male);
        if (!TextUtils.isEmpty(image)) {
            // A full http or https URL is used as is. A relative path such as upload/a.png becomes
            // AppConfig.ADDRESS followed by /upload/a.png.
            if (image.indexOf("http://") != -1 || image.indexOf("https://") != -1) {
                Utils.dispDiscussHeaderIcon(image, friend_icon_iv, this);
            } else {
                Utils.dispDiscussHeaderIcon(AppConfig.ADDRESS + "/" + image, friend_icon_iv, this);
            }
        }
    }

    final void showInfo(FriendsDetailEntity entity) {
        mEntity = entity;
        Contact contact = getContact();
        // A contact's name may be the remark given in the contact list.
        String name = contact != null && !Utils.isEmpty(contact.getName()) ? contact.getName() : entity.getName();
        friend_name_tv.setText(Utils.showName(name));
        // Gender 1 and 2 each pick an icon; any other value hides it.
        if (entity.getGender() == 1) {
            friend_sex_iv.setImageResource(R.drawable.ic_male);
            friend_sex_iv.setVisibility(View.VISIBLE);
        } else if (entity.getGender() == 2) {
            friend_sex_iv.setImageResource(R.drawable.ic_female);
            friend_sex_iv.setVisibility(View.VISIBLE);
        } else {
            friend_sex_iv.setVisibility(View.GONE);
        }
        friend_hospital_tv.setText(Utils.isEmpty(entity.getHospital()) ? "" : entity.getHospital());
        // Example: department Surgery and title Chief give "Surgery  Chief" with two spaces
        // between them. Either one alone is shown without a separator, and neither gives an empty
        // line.
        StringBuilder job = new StringBuilder();
        if (!Utils.isEmpty(entity.getDepartment())) {
            job.append(entity.getDepartment());
        }
        if (!Utils.isEmpty(entity.getTitle())) {
            job.append(job.length() > 0 ? "  " : "").append(entity.getTitle());
        }
        friend_job_tv.setText(job.toString());
        // An empty signature or introduction hides its line; otherwise the line reads label, a
        // full-width colon, then the text.
        showText(friend_signature_tv, getResources().getString(R.string.signature), entity.getSignature());
        showText(friend_introduction_tv, getResources().getString(R.string.introduce), entity.getIntroduction());
        showIcon(entity.getIconUrl());
        // Experts keep isFollowed true, whatever BeFollowed says.
        if (type != TYPE_EXPERT) {
            isFollowed = entity.getBeFollowed() == 1;
        }
        updateButtons();
    }

    private void showText(TextView view, String label, String text) {
        if (Utils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + "：" + text);
        }
    }

    final void updateButtons() {
        // Experts get the consult button and no follow button, which is why they cannot be
        // unfollowed here.
        if (type == TYPE_EXPERT) {
            friend_follow_tv.setVisibility(View.GONE);
            friend_consult_tv.setVisibility(View.VISIBLE);
        } else {
            friend_follow_tv.setVisibility(View.VISIBLE);
            friend_consult_tv.setVisibility(View.GONE);
            friend_follow_tv.setText(isFollowed ? "取消关注" : "关注");
        }
    }

    /**
     * Volley calls getHeaders when it sends the request, so the token is read at that point and
     * not when the request is built.
     */
    private Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }

    private void checkToken(VolleyError error) {
        // Only a 401 reply marks the token for renewal; every other failure just reports an error.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
            SharedPreferenceManager.setIfUpdateToken(getApplicationContext(), true);
        }
    }

    final void getFriendInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.ADDRESS + "/api/Account/Friend/" + friendsId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that fails to parse, or that parses to null, ends as
                            // GET_INFO_ERROR, the same as a network failure.
                            FriendsDetailEntity entity = new Gson().fromJson(response, FriendsDetailEntity.class);
                            if (entity != null) {
                                // The entity travels in msg.obj to showInfo.
                                mHandler.obtainMessage(GET_INFO_SUCCESS, entity).sendToTarget();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(GET_INFO_ERROR);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkToken(error);
                mHandler.sendEmptyMessage(GET_INFO_ERROR);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        mRequestQueueManager.push(stringRequest, requestTag);
    }

    final void follow() {
        loadDialog.show();
        // Any successful response counts as followed; the response body is never read.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.ADDRESS + "/api/Contacts/Follow/" + friendsId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mHandler.sendEmptyMessage(FOLLOW_SUCCESS);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkToken(error);
                mHandler.sendEmptyMessage(FOLLOW_ERROR);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        mRequestQueueManager.push(stringRequest, requestTag);
    }

    /**
     * A followed user joins the local contact list as type 2; the contacts page reloads it.
     */
    final void onFollowed() {
        isFollowed = true;
        // Without the profile or a numeric id, no local contact is written, but the button still
        // flips to followed.
        if (mEntity != null && Utils.isNumeric(friendsId)) {
            Contact contact = getContact();
            // An existing contact of any type, including a blacklisted one, is left unchanged.
            if (contact == null) {
                contact = new Contact(Long.parseLong(friendsId), mEntity.getName(), mEntity.getIconUrl(), (short) 2, mEntity.getHospital());
                List<Contact> contacts = new ArrayList<Contact>();
                contacts.add(contact);
                DbManager.getInstance().saveContact(contacts);
            }
        }
        ContactsFragment.isHasAdditionalFriend = true;
        updateButtons();
        ToastManger.showShort(this, "关注成功");
    }

    /**
     * As ContactsFragment does after a delete: the contact and the conversation with them go.
     */
    final void onUnfollowed() {
        isFollowed = false;
        Contact contact = getContact();
        // Only type-2 contacts are removed, so an expert or blacklisted entry stays, and so does
        // its chat. The true argument also deletes the conversation's stored messages.
        if (contact != null && contact.getType() != null && contact.getType() == 2) {
            DbManager.getInstance().deleteContact(contact.getId());
            EMClient.getInstance().chatManager().deleteConversation(friendsId, true);
        }
        ContactsFragment.isHasAdditionalFriend = true;
        updateButtons();
        ToastManger.showShort(this, "已取消关注");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.friend_post_rl:
                intent = new Intent(this, OtherPostActivity.class);
                intent.putExtra("friendId", friendsId);
                startActivity(intent);
                break;
            case R.id.friend_follow_tv:
                if (!NetworkManager.isConnnected(this)) {
                    ToastManger.showShort(this, "网络未连接或不稳定");
                } else if (isFollowed) {
                    loadDialog.show();
                    request.deleteFriends(mHandler, friendsId, 0);
                } else {
                    follow();
                }
                break;
            case R.id.friend_chat_tv:
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", friendsId);
                // Passes the name shown on screen, which may be a remark, on as the chat title.
                intent.putExtra("name", friend_name_tv.getText().toString());
                intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                startActivity(intent);
                break;
            case R.id.friend_consult_tv:
                // Integer.parseInt needs a numeric id; otherwise the tap does nothing.
                if (Utils.isNumeric(friendsId)) {
                    intent = new Intent(this, ConfirmAdviceExpertTimeActivity.class);
                    intent.putExtra(ConfirmAdviceExpertTimeActivity.FROM_CONTACT_FLAG, true);
                    intent.putExtra(ConfirmAdviceExpertTimeActivity.EXPERT_ID_FLAG, Integer.parseInt(friendsId));
                    intent.putExtra(ConfirmAdviceExpertTimeActivity.EXPERT_NAME_FLAG, friend_name_tv.getText().toString());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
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
        if (mRequestQueueManager != null) {
            // Pops the queued Volley requests. The unfollow request is cancelled separately, and
            // removing pending messages keeps late answers away from the views.
            mRequestQueueManager.pop(requestTag);
        }
        if (request != null) {
            request.cancelRequest();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly; answers after the screen is gone are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<FriendInfoActivity> mRef;

        MyHandler(FriendInfoActivity activity) {
            mRef = new WeakReference<FriendInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mRef == null || mRef.get() == null || mRef.get().isFinishing()) {
                return;
            }
            FriendInfoActivity activity = mRef.get();
            // Any answer closes the dialog if it is showing. A profile answer that arrives during
            // a follow therefore ends that follow's spinner early.
            if (activity.loadDialog != null && activity.loadDialog.isShowing()) {
                activity.loadDialog.dismiss();
            }
            switch (msg.what) {
                case GET_INFO_SUCCESS:
                    // The cast relies on getFriendInfo sending this code only with a non-null
                    // FriendsDetailEntity.
                    activity.showInfo((FriendsDetailEntity) msg.obj);
                    break;
                case GET_INFO_ERROR:
                    ToastManger.showShort(activity, "获取用户信息失败");
                    break;
                case FOLLOW_SUCCESS:
                    activity.onFollowed();
                    break;
                case FOLLOW_ERROR:
                    ToastManger.showShort(activity, "关注失败，请稍后再试");
                    break;
                case UNFOLLOW_SUCCESS:
                    activity.onUnfollowed();
                    break;
                case UNFOLLOW_ERROR:
                    ToastManger.showShort(activity, "取消关注失败");
                    break;
                default:
                    break;
            }
        }
    }
}
