/*
 * Shows one IM conversation and sends text into it. onCreate opens or creates the conversation for
 * toChatUsername, marks it read, fills the list and registers messageListener. refreshList copies
 * every message of the conversation into messages and scrolls to the last one. Incoming messages
 * from this party and the outcome of each send are posted to handler before the list or a toast is
 * touched. onDestroy removes the listener and any posted work.
 */
package com.telratra.salon.ui.activity.contacts;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMMessageListener;
import com.hyphenate.chat.EMTextMessageBody;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Text chat with one user over the IM service (chat user name = the user id). Extras: "userId"
 * (the other party), "name" (title), "chatType" (1 single chat, 2 group); the consultation screens
 * also pass isExpert, isConstantExpert, entity and topic_entity.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Values of the chatType extra. Every check compares with CHATTYPE_GROUP, so any value other
     * than 2 acts as a single chat.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    private final String mPageName = "ChatActivity";
    private TabBarManager tabBarManager;
    private ListView chat_list;
    EditText chat_input_et;
    private Button chat_send_btn;

    String toChatUsername;
    int chatType;
    EMConversation conversation;
    /**
     * The list the adapter reads. refreshList replaces its contents; the object itself stays the
     * same.
     */
    final List<EMMessage> messages = new ArrayList<EMMessage>();
    MessageAdapter adapter;

    /** Messages from the other party arrive on any thread; the list is refreshed on the main one. */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            for (EMMessage message : list) {
                // A group message belongs here when it was sent to the group id, and a single-chat
                // message when it was sent by the other user. Messages from other chats are
                // ignored.
                if (toChatUsername != null && toChatUsername.equals(chatType == CHATTYPE_GROUP ? message.getTo() : message.getFrom())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The post may run while the screen is closing; in that case nothing
                            // is touched.
                            if (!isFinishing()) {
                                conversation.markAllMessagesAsRead();
                                refreshList();
                            }
                        }
                    });
                    // One refresh covers the whole batch, because refreshList reloads all messages
                    // anyway.
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        String name = getIntent().getStringExtra("name");
        // The title falls back to the raw user id when no name was passed.
        tabBarManager = TabBarManager.create(this, TabBarManager.JUST_HAS_TOOLBAR_TYPE, Utils.isEmpty(name) ? toChatUsername : Utils.showName(name));

        chat_list = (ListView) findViewById(R.id.chat_list);
        chat_input_et = (EditText) findViewById(R.id.chat_input_et);
        chat_send_btn = (Button) findViewById(R.id.chat_send_btn);

        // The last argument, true, asks the SDK to create the conversation when none exists yet
        // for this id and type.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        adapter = new MessageAdapter();
        chat_list.setAdapter(adapter);
        refreshList();

        chat_send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = chat_input_et.getText().toString();
                // Whitespace-only input is refused; other input is sent untrimmed.
                if (Utils.isEmpty(content.trim())) {
                    ToastManger.showShort(ChatActivity.this, "不能发送空白消息");
                    return;
                }
                sendTextMessage(content);
            }
        });
        // Registered last, after conversation and adapter exist, because the listener uses both.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    final void sendTextMessage(String content) {
        // The recipient is the user id or the group id. The chat type is switched to group only
        // when chatType is 2.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // On success the whole list is reloaded from the conversation.
                            refreshList();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            ToastManger.showShort(ChatActivity.this, "消息发送失败");
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        // The input is cleared as soon as the send is queued, before its outcome is known.
        chat_input_et.setText("");
    }

    final void refreshList() {
        messages.clear();
        // messages is rebuilt from the conversation on each call rather than appended to, so
        // repeated refreshes never duplicate rows.
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Jumps to the newest message, which is last in the list.
            chat_list.setSelection(messages.size() - 1);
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
        // Removing the listener first stops new posts, and removeCallbacksAndMessages then drops
        // the posts already queued.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * One row per message: text messages show their text, received ones on the left, sent ones on
     * the right.
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field is set on each call; a reused row keeps neither
            // old text nor old alignment.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.adapter_chat_message, parent, false);
            }
            EMMessage message = messages.get(position);
            LinearLayout row = (LinearLayout) convertView.findViewById(R.id.chat_message_ll);
            TextView text = (TextView) convertView.findViewById(R.id.chat_message_tv);
            // Sent messages align right, and all others align left.
            row.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
            EMMessageBody body = message.getBody();
            // Non-text bodies show as an empty row.
            text.setText(body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : "");
            return convertView;
        }
    }
}
