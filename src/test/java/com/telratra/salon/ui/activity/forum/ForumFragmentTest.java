/*
 * Runs the main screen's forum tab as the doctor. The first test checks the board tabs, that a row
 * opens DetailPostsActivity with its board's name, and that the floating button's publish item
 * hands the selected board to PublishPostActivity. The second creates a post on the server,
 * deletes it from its detail screen, and checks that both the list and the server drop it.
 * waitForDetail waits until a detail screen's author line is filled.
 */
package com.telratra.salon.ui.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.MainScreenTest;
import com.telratra.salon.ui.activity.post.PublishPostActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The discussion feed on the main screen's second tab, with deleted posts. */
public class ForumFragmentTest extends MainScreenTest {

    @Test
    public void casesOpenFromTheirBoardAndTheFabPublishesThere() {
        MainActivity main = startMain(DOCTOR);
        main.findViewById(R.id.main_tab_forum_tv).performClick();
        // This lets the tab switch settle for 100 ms before the feed is read.
        runFor(100);
        View forum = feed(main, "main_forum");
        assertEquals("病例讨论,技术交流,考试专区", tabTitles(forum));

        selectTab(forum, "技术交流");
        row(list(forum), "增强扫描").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail's title extra carries the board name, not the post's title.
        assertEquals("技术交流", detail.getStringExtra("title"));

        forum.findViewById(R.id.home_create_poster_fab).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.send).performClick();
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishPostActivity.class.getName(), publish.getComponent().getClassName());
        // The floating button publishes into the board selected above, so the group handed over
        // must have that board's id, 22.
        assertEquals(22L, ((Group) publish.getParcelableExtra("GROUP")).getId().longValue());
    }

    @Test
    public void myDeletedPostLeavesTheBoard() throws Exception {
        logInWithTabs(DOCTOR);
        // The post is made on the server before MainActivity starts, so the first load of the 考试专区
        // board already lists it.
        call("POST", "/api/Post", post(23, "待删除的帖子"));
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = list(feed(main, "main_forum", "考试专区"));
        row(list, "待删除的帖子").performClick();
        ActivityController<DetailPostsActivity> detail = nextController(main, DetailPostsActivity.class);
        waitForDetail(detail.get());
        // the menu opens once the post's detail has arrived
        waitFor(() -> detail.get().findViewById(R.id.header_operator_iv).performClick()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_del_essay_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this confirm dialog, negativeButton is the one that carries out the deletion.
        confirm.findViewById(R.id.negativeButton).performClick();
        waitFor(() -> detail.get().isFinishing());
        // Destroying the detail hands control back to the main screen, whose list must then lose
        // the row.
        detail.pause().stop().destroy();

        waitFor(() -> !rowTitles(list).contains("待删除的帖子"));
        assertFalse(call("GET", "/api/Post/List?TopicId=23&PageIndex=1&PageSize=20", null).contains("待删除的帖子"));
    }

    static void waitForDetail(DetailPostsActivity detail) {
        waitFor(() -> !((TextView) detail.findViewById(R.id.detail_forum_author_tv)).getText().toString().isEmpty());
    }
}
