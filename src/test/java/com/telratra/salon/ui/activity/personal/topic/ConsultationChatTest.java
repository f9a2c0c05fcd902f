/*
 * Drives one consultation chat from both sides. The test server approves a paid consultation and
 * reaches its slot. The asker then opens the chat from my consultations and sends a question. The
 * expert signs in, opens the same consultation from the expert inbox under Me, reads the question
 * and answers it. Finally the asker signs in again and reads the answer. Each side sees the
 * other's message as the last entry of the chat list's adapter.
 */
package com.telratra.salon.ui.activity.personal.topic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.telratra.salon.R;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.contacts.ChatActivity;
import com.telratra.salon.ui.activity.post.ConsultTest;

import org.junit.Test;

/** Once the consultation's time has come, asker and expert chat over the IM service. */
public class ConsultationChatTest extends ConsultTest {

    private static final String TITLE = "请教：肺动脉充盈缺损";

    /**
     * Asserts the row's right-hand label before clicking it, so a consultation in another state
     * fails here instead of opening some other screen.
     */
    private static ChatActivity chatFrom(RecyclerView list, String action) {
        View row = row(list, R.id.title_tv, TITLE);
        assertEquals(action, ((TextView) row.findViewById(R.id.right_statut_tv)).getText().toString());
        row.findViewById(R.id.right_statut_tv).performClick();
        return opened((Activity) list.getContext(), ChatActivity.class);
    }

    private static void say(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input_et)).setText(text);
        click(chat, R.id.chat_send_btn);
    }

    private static String lastMessage(ChatActivity chat) {
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        // Takes the adapter's item at count minus one as the newest message, so the chat must
        // already hold at least one message.
        EMMessage last = (EMMessage) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        return ((EMTextMessageBody) last.getBody()).getMessage();
    }

    /** The expert's consultations, from the Me entry. */
    private static RecyclerView expertInbox(MainActivity main) {
        me(main);
        main.findViewById(R.id.my_expertTopic_ll).performClick();
        MyExpertTopicActivity mine = opened(main, MyExpertTopicActivity.class);
        return (RecyclerView) mine.findViewById(R.id.recyclerView);
    }

    @Test
    public void askerAndExpertWriteToEachOther() {
        MainActivity asker = loginOnScreen(DOCTOR);
        long id = askAndPay(TITLE);
        server.review(id, true);
        // The appraisal tests pass true and then see the row as ended; false here leaves the row
        // offering the chat instead.
        server.slotReached(id, false);
        ChatActivity chat = chatFrom(myConsultations(asker), "立即咨询 >");
        assertEquals("李专家", text(chat, R.id.header_title));
        say(chat, "CTA见右下肺动脉充盈缺损，请问下一步？");

        // Signing in as the expert replaces the asker's session, which is why the asker signs in
        // again below.
        ChatActivity answer = chatFrom(expertInbox(loginOnScreen(EXPERT)), "立即解答 >");
        assertEquals("CTA见右下肺动脉充盈缺损，请问下一步？", lastMessage(answer));
        say(answer, "考虑肺栓塞，建议尽快抗凝治疗");

        chat = chatFrom(myConsultations(loginOnScreen(DOCTOR)), "立即咨询 >");
        assertEquals("考虑肺栓塞，建议尽快抗凝治疗", lastMessage(chat));
    }
}
