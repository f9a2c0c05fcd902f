/*
 * An expert signs in and waits for the expert entry on Me to become visible, then opens their
 * consultations. It finds an ended one that this test does not create, so the server must already
 * hold it. It then checks the asker's name and the first content block on the details screen.
 */
package com.telratra.salon.ui.activity.personal.topic;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.post.ConsultTest;

import org.junit.Test;

/** An expert's consultations, from the Me entry the server's expert check shows. */
public class MyExpertTopicActivityTest extends ConsultTest {

    @Test
    public void theExpertSeesTheConsultationsPutToHimAndTheirDetails() {
        MainActivity main = loginOnScreen(EXPERT);
        me(main);
        View entry = main.findViewById(R.id.my_expertTopic_ll);
        // The entry only shows once the server's expert check has answered, so the test waits for
        // it instead of clicking at once.
        until(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        MyExpertTopicActivity mine = opened(main, MyExpertTopicActivity.class);

        View row = row((RecyclerView) mine.findViewById(R.id.recyclerView), R.id.title_tv, "胸片读片请教");
        assertEquals("已结束", ((TextView) row.findViewById(R.id.left_statut_tv)).getText().toString());
        row.performClick();
        ExpertTopicDetailsActivity details = opened(mine, ExpertTopicDetailsActivity.class);
        assertEquals("咨询人：王同学", text(details, R.id.topic_person_tv));
        LinearLayout content = (LinearLayout) details.findViewById(R.id.topic_content_ll);
        // The details' content blocks are filled in after loading, and the first child must be a
        // TextView before its text can be read.
        until(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof TextView);
        assertEquals("这张胸片有无异常？", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
