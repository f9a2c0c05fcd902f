/*
 * Tests the refusals when asking for a consultation. A student, not a verified doctor, gets a
 * toast and no editor. An editor with no expert chosen is refused, and so is a slot already used
 * by the same user. A rejected consultation whose slot has passed cannot be resent. A student with
 * 10 points cannot pay the cost of 20.
 */
package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.telratra.salon.R;
import com.telratra.salon.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The consultation's refusals: not a verified doctor, no slot, a repeated or past slot, too few points. */
public class ConsultRefusalsTest extends ConsultTest {

    @Test
    public void onlyVerifiedDoctorsMayAsk() {
        MainActivity main = loginOnScreen(STUDENT);
        // Opening Me first loads the verification state that publishing checks.
        me(main);
        // Drains every activity started so far, so the assertion below sees only what the publish
        // attempt started.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        askFromTheFeed(main);
        assertEquals("您还不是认证的医生，暂不能发表咨询", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noExpertAndSlotOrASlotAlreadyAskedForIsRefused() {
        MainActivity main = loginOnScreen(DOCTOR);
        ask("请教：肺大泡");
        // The slot of the first consultation is reused below, so the second request asks for the
        // same expert and time.
        long taken = advice("请教：肺大泡").get("TimeId").getAsLong();
        PublishPostActivity editor = consultationEditor(main, "请教：肺大泡（再问）");
        click(editor, R.id.header_editor_tv);
        assertEquals("您还没有预约专家", ShadowToast.getTextOfLatestToast());

        chooseExpertAndSlot(editor, taken);
        click(editor, R.id.header_editor_tv);
        // This refusal comes from the server's answer, hence the wait, whereas the missing-expert
        // toast above appears at once.
        until(() -> "您多次咨询该专家的这个时间段，请重新选择时间".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(advice("请教：肺大泡（再问）"));
    }

    @Test
    public void aSlotThatHasPassedIsRefused() {
        MainActivity main = loginOnScreen(DOCTOR);
        long id = askAndPay("请教：肋骨骨折");
        server.review(id, false);
        // The consultation is rejected and its slot has passed; resending from the editor is
        // refused and its status stays 8.
        server.slotReached(id, true);
        RecyclerView list = myConsultations(main);
        row(list, R.id.title_tv, "请教：肋骨骨折").performClick();
        PublishPostActivity editor = opened((Activity) list.getContext(), PublishPostActivity.class);
        click(editor, R.id.header_editor_tv);
        assertEquals("您预约的时间已经失效,请重新预约!", ShadowToast.getTextOfLatestToast());
        assertEquals(8, advice("请教：肋骨骨折").get("Status").getAsInt());
    }

    @Test
    public void tooFewPointsAreRefused() {
        ConfirmPayIntegralActivity pay = payScreen(STUDENT, "请教：气胸");
        // A student has 10 points, fewer than the cost of 20, so confirming must fail without
        // touching points or status.
        assertEquals("可用积分: 10", text(pay, R.id.my_integral_tv));
        click(pay, R.id.confirm_subscribe_btn);
        assertEquals("您的积分不够，如想添加积分，请点击如何赚取积分", ShadowToast.getTextOfLatestToast());
        assertEquals(1, advice("请教：气胸").get("Status").getAsInt());
        assertEquals(10, points());
    }
}
