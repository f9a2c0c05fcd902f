/*
 * Covers three flows on the expert tab of my consultations, as the asker. A paid, approved
 * consultation shows a countdown and a cancel action; cancelling refunds its cost, and the same
 * button then deletes it. A refresh the server refuses leaves the empty-list view hidden. A
 * rejected consultation opens in the editor, is renamed and sent again, replacing the old one.
 * Outcomes are checked on the server through advice() and points().
 */
package com.telratra.salon.ui.activity.personal.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.telratra.salon.R;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.post.ConsultTest;
import com.telratra.salon.ui.activity.post.PublishPostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My consultations as the asker: cancel with refund before the start, delete, edit. */
public class MyExpertTopicFragmentTest extends ConsultTest {

    @Test
    public void aScheduledConsultationIsCancelledWithRefundThenDeleted() {
        MainActivity main = loginOnScreen(DOCTOR);
        long id = askAndPay("请教：骨质破坏");
        server.review(id, true);
        // Points are read after paying, so a refund of 李专家's cost of 20 should bring them back to
        // exactly this value plus 20.
        int paid = points();
        RecyclerView list = myConsultations(main);
        View row = row(list, R.id.title_tv, "请教：骨质破坏");
        String countdown = text(row, R.id.left_statut_tv);
        // The slot begins an hour or more later, so the countdown must mention hours or days and
        // end with the start suffix; the message carries the actual text.
        assertTrue(countdown, countdown.endsWith("秒后开始") && (countdown.contains("小时") || countdown.contains("天")));
        assertEquals("取消咨询 >", text(row, R.id.right_statut_tv));

        row.findViewById(R.id.right_statut_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The row is looked up again on every poll, because the list may rebind its views after
        // the cancel answer.
        until(() -> "已取消咨询".equals(text(row(list, R.id.title_tv, "请教：骨质破坏"), R.id.left_statut_tv)));
        assertEquals(64, advice("请教：骨质破坏").get("Status").getAsInt());
        assertEquals(paid + 20, points());

        // After cancelling, the same right-hand button deletes the consultation behind a second
        // confirmation dialog.
        row(list, R.id.title_tv, "请教：骨质破坏").findViewById(R.id.right_statut_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        until(() -> "删除咨询帖成功!".equals(ShadowToast.getTextOfLatestToast()));
        // advice() returns null when no consultation carries the title, so this proves the
        // deletion reached the server.
        assertNull(advice("请教：骨质破坏"));
    }

    @Test
    public void aFailedRefreshKeepsTheConsultationsShown() {
        MainActivity main = loginOnScreen(DOCTOR);
        ask("请教：甲状腺结节");
        RecyclerView list = myConsultations(main);
        row(list, R.id.title_tv, "请教：甲状腺结节");
        // Finds the tab among the activity's fragments by type; if several matched, the last would
        // win.
        MyExpertTopicFragment tab = null;
        for (Fragment f : ((MyTopicActivity) list.getContext()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyExpertTopicFragment) tab = (MyExpertTopicFragment) f;
        }
        // The refresh layout is kept before the reset so the wait below can watch it end.
        SwipeRefreshLayout refresh = tab.mRefresh;
        server.reset(); // the session is gone, so the server refuses the refresh
        tab.onRefresh();
        until(() -> !refresh.isRefreshing());
        // GONE means the rows shown before the failed refresh stay, rather than the empty-list
        // view taking their place.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.no_postlist_rl).getVisibility());
    }

    @Test
    public void aRejectedConsultationIsEditedAndSentAgain() {
        MainActivity main = loginOnScreen(DOCTOR);
        long id = askAndPay("请教：肝脏占位");
        server.review(id, false);
        RecyclerView list = myConsultations(main);
        View row = row(list, R.id.title_tv, "请教：肝脏占位");
        assertEquals("审核失败", text(row, R.id.left_statut_tv));

        row.performClick();
        PublishPostActivity editor = opened((android.app.Activity) list.getContext(), PublishPostActivity.class);
        EditText title = (EditText) editor.findViewById(R.id.publish_title_et);
        assertEquals("请教：肝脏占位", title.getText().toString());
        // Waits for the editor's block adapter, so the loaded content is in place before the
        // edited consultation is sent.
        until(() -> ((RecyclerView) editor.findViewById(R.id.rich_editor_recyclerview)).getAdapter() != null);
        title.setText("请教：肝脏占位（补充增强图像）");
        click(editor, R.id.header_editor_tv);
        until(editor::isFinishing);
        // The resent consultation has status 1, the same as a newly asked unpaid one, and the old
        // title is gone from the server.
        assertEquals(1, advice("请教：肝脏占位（补充增强图像）").get("Status").getAsInt());
        assertNull(advice("请教：肝脏占位"));
    }
}
