/*
 * Each test starts from a consultation editor for a signed-in doctor with an expert and a free
 * time slot already chosen. It then either publishes the consultation and reads the stored advice
 * back from the server, or backs out and looks for the local draft.
 */
package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.ui.activity.personal.topic.MyTopicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A verified doctor asks an expert from the feed's publish button, or keeps a draft. */
public class PublishConsultationTest extends ConsultTest {

    /**
     * Slot id picked by the shared setup and kept so the publish test can compare it with the
     * server's TimeId.
     */
    private long slot;

    private PublishPostActivity editorWithExpertAndSlot(String title) {
        PublishPostActivity editor = consultationEditor(loginOnScreen(DOCTOR), title);
        slot = freeSlot(expertId("李专家"));
        chooseExpertAndSlot(editor, slot);
        return editor;
    }

    @Test
    public void theConsultationGoesToTheServerUnpaidForTheChosenExpertAndSlot() {
        PublishPostActivity editor = editorWithExpertAndSlot("肺结节随访请教");
        assertTrue(text(editor, R.id.advice_expert_tv).startsWith("李专家"));

        click(editor, R.id.header_editor_tv);
        until(editor::isFinishing);
        JsonObject advice = advice("肺结节随访请教");
        // Status 1 is the value the test expects for a consultation that reached the server but is
        // not yet paid.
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
        // Scans the first 100 consults of the signed-in account, and the last title match wins;
        // with no match, draft stays null and the next line fails with a NullPointerException.
        for (Consult c : DbManager.getInstance().getConsult(DbManager.getInstance().getAccount().getId(), 0, 100)) {
            if ("草稿：磨玻璃结节".equals(c.getTitle())) draft = c;
        }
        // A kept draft is expected to carry status 5.
        assertEquals(5L, (long) draft.getStatus());
        assertTrue(MyTopicActivity.sToMyAdvice);
        opened(editor, MyTopicActivity.class);
    }
}
