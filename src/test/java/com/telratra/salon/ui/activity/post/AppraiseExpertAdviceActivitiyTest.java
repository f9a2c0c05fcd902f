/*
 * Tests evaluating or complaining about a consultation that has ended. evaluate() signs in, asks
 * and pays, has the server approve the consultation and pass its slot, checks that the row shows
 * ended and opens the appraisal from its right-hand action. Sending is refused until both a text
 * and a rating are given. A complete review changes the status and appears among the expert's
 * comments. A complaint opened from the same screen carries the consultation's title.
 */
package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telratra.salon.R;
import com.telratra.salon.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Evaluating a finished consultation (rating and text required), or complaining. */
public class AppraiseExpertAdviceActivitiyTest extends ConsultTest {

    /** A consultation of the user that took place and ended, opened from its "evaluate" button. */
    private static AppraiseExpertAdviceActivitiy evaluate(String phone, String title) {
        MainActivity main = loginOnScreen(phone);
        long id = askAndPay(title);
        server.review(id, true);
        // Passing true puts the slot in the past, which is what makes the row show the ended label
        // checked below.
        server.slotReached(id, true);
        RecyclerView list = myConsultations(main);
        View row = row(list, R.id.title_tv, title);
        assertEquals("已结束", ((TextView) row.findViewById(R.id.left_statut_tv)).getText().toString());
        row.findViewById(R.id.right_statut_tv).performClick();
        return opened((Activity) list.getContext(), AppraiseExpertAdviceActivitiy.class);
    }

    @Test
    public void aRatingAndATextAreNeededThenTheReviewIsOnTheExpertsPage() {
        AppraiseExpertAdviceActivitiy appraise = evaluate(DOCTOR, "请教：脑白质病变");
        click(appraise, R.id.header_editor_tv);
        // Sending with nothing filled in reports the missing text first; the rating is only
        // checked once a text is present.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) appraise.findViewById(R.id.appaise_content_et)).setText("解答耐心细致");
        click(appraise, R.id.header_editor_tv);
        assertEquals("给打个分吧.", ShadowToast.getTextOfLatestToast());
        // Both refused sends leave the consultation's status on the server unchanged.
        assertEquals(32, advice("请教：脑白质病变").get("Status").getAsInt());

        ((RatingBar) appraise.findViewById(R.id.ratingbar)).setRating(4);
        click(appraise, R.id.header_editor_tv);
        until(appraise::isFinishing);
        assertEquals(128, advice("请教：脑白质病变").get("Status").getAsInt());
        // Looks up the expert's id from the expert list and takes the first comment, so the new
        // review must be listed first.
        JsonElement review = api("GET", "/api/Advice/Comments?userId=" + expertId("李专家") + "&pageIndex=1&pageSize=20", null)
                .getAsJsonObject().getAsJsonArray("Comments").get(0);
        assertEquals("解答耐心细致", review.getAsJsonObject().get("Content").getAsString());
        assertEquals(4, review.getAsJsonObject().get("Star").getAsInt());
    }

    @Test
    public void aComplaintGoesToTheServer() {
        AppraiseExpertAdviceActivitiy appraise = evaluate(EXPERT_2, "请教：甲状腺结节");
        click(appraise, R.id.complain_expert_tv);
        ComplainExpertActivity complain = opened(appraise, ComplainExpertActivity.class);
        assertEquals("请教：甲状腺结节", text(complain, R.id.complain_title_tv));
        ((EditText) complain.findViewById(R.id.complain_content_et)).setText("到时间专家没有回复");
        click(complain, R.id.header_editor_tv);
        until(complain::isFinishing);
        // The complaint's success is judged only by the consultation's new status on the server.
        assertEquals(256, advice("请教：甲状腺结节").get("Status").getAsInt());
    }
}
