/*
 * Tests the pay screen reached from an unpaid consultation's pay button. Confirming shows a
 * success dialog, changes the server status to 2 and takes 20 points both on the server and in the
 * stored profile, then opens my topics. Paying later sets MyTopicActivity.sToMyAdvice, opens my
 * topics and leaves the status at 1.
 */
package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.activity.personal.topic.MyTopicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Paying an unpaid consultation with points, or deciding to pay later. */
public class ConfirmPayIntegralActivityTest extends ConsultTest {

    @Test
    public void payingTakesTheExpertsCostFromThePoints() {
        ConfirmPayIntegralActivity pay = payScreen(DOCTOR, "请教：肺门增大");
        int before = points();
        assertEquals("可用积分: " + before, text(pay, R.id.my_integral_tv));
        // 20 is 李专家's cost, the same figure the expert page shows.
        assertEquals("20", text(pay, R.id.subtract_integral_tv));

        click(pay, R.id.confirm_subscribe_btn);
        // The success dialog comes only after the server's answer, so the test waits for it before
        // reading it.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertPayDialog);
        AlertPayDialog done = (AlertPayDialog) ShadowDialog.getLatestDialog();
        assertEquals("预约成功", ((TextView) done.findViewById(R.id.alert_pay_title_tv)).getText().toString());
        done.findViewById(R.id.alert_pay_positive_btn).performClick();

        assertEquals(2, advice("请教：肺门增大").get("Status").getAsInt());
        assertEquals(before - 20, points());
        // The locally stored profile must carry the same reduced total as the server.
        assertEquals(before - 20, (int) SharedPreferenceManager.getUserPersonalStatus(pay).get("integral"));
        opened(pay, MyTopicActivity.class);
    }

    @Test
    public void payLaterLeavesTheConsultationUnpaid() {
        ConfirmPayIntegralActivity pay = payScreen(DOCTOR, "请教：纵隔淋巴结");
        assertEquals("稍后扣除", text(pay, R.id.header_editor_tv));
        click(pay, R.id.header_editor_tv);

        assertTrue(MyTopicActivity.sToMyAdvice);
        opened(pay, MyTopicActivity.class);
        assertEquals(1, advice("请教：纵隔淋巴结").get("Status").getAsInt());
    }
}
