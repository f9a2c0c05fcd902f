/*
 * Opens MyDynamicActivity twice from the Me tab: once through the dynamics row and once through
 * the relations row. Each list must show a row with its own text. Tapping the background of a post
 * in the first list must start the post detail screen.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;

import org.junit.Test;

/** My dynamics and the relations, type 0 and 2 from the Me tab. */
public class MyDynamicActivityTest extends MeTest {

    @Test
    public void myDynamicsAndTheRelationsShowWhatHappenedAroundMyPosts() {
        login("13800000001");
        MyDynamicActivity mine = fromMe(R.id.my_dynamic_rl, MyDynamicActivity.class);
        assertEquals("张医生", ((TextView) mine.findViewById(R.id.dynamic_user_name_tv)).getText().toString());
        RecyclerView list = ((PullToLoadView) mine.findViewById(R.id.dynamic_pull_view)).getRecyclerView();
        // Only the tap on the post_background view inside the row is tested. The detail intent is
        // then read by started, which does not launch DetailPostsActivity.
        rowShowing(list, "谢谢李老师！").findViewById(R.id.post_background).performClick();
        Intent detail = started(mine);
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());

        MyDynamicActivity relations = fromMe(R.id.my_relation_rl, MyDynamicActivity.class);
        // For the relations screen, the whole check is that rowShowing finds this comment text.
        rowShowing(((PullToLoadView) relations.findViewById(R.id.dynamic_pull_view)).getRecyclerView(), "有没有原图？");
    }
}
