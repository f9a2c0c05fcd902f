package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.entity.AppointmentEntity;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.topic.MyTopicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J26/J27: a verified doctor asks an expert from the feed's publish button. */
public class PublishConsultationTest extends ConsultTest {

    private long slot;

    /** The consultation editor reached from the feed, with a title, a question and a chosen slot. */
    private PublishPostActivity editorWithExpertAndSlot(String title) {
        MainActivity main = signIn(DOCTOR);
        me(main);
        slot = freeSlot(expertId("李专家"));
        askFromTheFeed(main);
        PublishPostActivity editor = opened(main, PublishPostActivity.class);
        ((EditText) editor.findViewById(R.id.publish_title_et)).setText(title);
        RecyclerView blocks = (RecyclerView) editor.findViewById(R.id.rich_editor_recyclerview);
        layout(blocks);
        ((EditText) blocks.getChildAt(0).findViewById(R.id.publish_content_et)).setText("右上肺8mm磨玻璃结节，如何随访？");

        click(editor, R.id.advice_expert_tv);
        AdviceExpertListActivity experts = opened(editor, AdviceExpertListActivity.class);
        RecyclerView list = (RecyclerView) experts.findViewById(R.id.recyclerView);
        row(list, R.id.advice_expert_name_tv, "李专家").performClick();
        ConfirmAdviceExpertTimeActivity expert = opened(experts, ConfirmAdviceExpertTimeActivity.class);
        LinearLayout slots = (LinearLayout) expert.findViewById(R.id.subscribe_expert_time_linearlayout);
        waitFor(() -> slots.getChildCount() > 0);
        for (int i = 0; i < expert.mTimeList.size(); i++) {
            AppointmentEntity time = expert.mTimeList.get(i);
            if (time.getTimeId() == slot) ((CheckBox) slots.getChildAt(i).findViewById(R.id.choose_subscribe_time_cb)).setChecked(true);
        }
        click(expert, R.id.header_editor_tv);
        returnResult(experts, expert);
        returnResult(editor, experts);
        return editor;
    }

    @Test
    public void theConsultationGoesToTheServerUnpaidForTheChosenExpertAndSlot() {
        PublishPostActivity editor = editorWithExpertAndSlot("肺结节随访请教");
        assertTrue(text(editor, R.id.advice_expert_tv).startsWith("李专家"));

        click(editor, R.id.header_editor_tv);
        waitFor(editor::isFinishing);
        JsonObject advice = advice("肺结节随访请教");
        assertEquals(1, advice.get("Status").getAsInt());
        assertEquals(slot, advice.get("TimeId").getAsLong());
        assertEquals(expertId("李专家"), advice.get("ExpertId").getAsLong());
    }

    @Test
    public void backSavesADraftAndOpensMyConsultations() {
        PublishPostActivity editor = editorWithExpertAndSlot("草稿：磨玻璃结节");
        editor.finishOrShowGiveUpDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();

        Consult draft = null;
        for (Consult c : DbManager.getInstance().getConsult(DbManager.getInstance().getAccount().getId(), 0, 100)) {
            if ("草稿：磨玻璃结节".equals(c.getTitle())) draft = c;
        }
        assertEquals(5L, (long) draft.getStatus());
        assertTrue(MyTopicActivity.sToMyAdvice);
        opened(editor, MyTopicActivity.class);
    }
}
