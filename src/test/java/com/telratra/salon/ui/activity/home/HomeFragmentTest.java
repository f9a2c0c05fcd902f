/*
 * Tests the home feed on the main screen's first tab. startMain logs in through LoginActivity and
 * starts MainActivity, and the "main_home" fragment's view is then driven with MainScreenTest's
 * helpers. Those helpers click tabs, wait for the current page's RecyclerView to have rows and
 * find rows by title prefix. Each click's Intent is read back from the shadow of MainActivity and
 * its extras are checked. Some of those Intents are then started to see what the opened screen
 * loads.
 */
package com.telratra.salon.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/** The course feed on the main screen's first tab. */
public class HomeFragmentTest extends MainScreenTest {

    @Test
    public void coursesOpenFromTheirTab() {
        MainActivity main = startMain(DOCTOR);
        View home = feed(main, "main_home");
        // tabTitles joins the strip's tab texts with commas in order, so this pins both the three
        // tabs and their order.
        assertEquals("影像课件,视频课程,病例分析", tabTitles(home));

        // No tab has been clicked yet, so list() reads the page at the pager's current item; row()
        // matches a title prefix.
        row(list(home), "CT基础").performClick();
        // getNextStartedActivity takes the Intent off the queue, so each click's Intent is read
        // exactly once.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());
        // The defaults make a missing extra fail: null for "title", -1 for "id".
        assertEquals("影像课件", detail.getStringExtra("title"));
        assertEquals(10, detail.getIntExtra("id", -1));

        // selectTab clicks the first view with that text and runs 100 ms so that list() sees the
        // new current page.
        selectTab(home, "视频课程");
        row(list(home), "MRI入门").performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursesVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // A course opened from a tab carries that tab's id; a banner opens it with -1.
        assertEquals(11, video.getIntExtra("tabid", -1));
        assertEquals("MRI入门：序列与加权", ((PostsEntity) video.getParcelableExtra("entity")).getPost().getTitle());
    }

    @Test
    public void bannerAdsOpenTheirPostAndTurnEveryTenSeconds() {
        MainActivity main = startMain(DOCTOR);
        ViewPager ads = (ViewPager) feed(main, "main_home").findViewById(R.id.ad_viewpager);
        assertEquals(2, ads.getAdapter().getCount());

        ads.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());
        // Kept so that the second ad can be shown to open a different post.
        int casePost = detail.getIntExtra("post_id", -1);
        DetailPostsActivity article = start(DetailPostsActivity.class, detail);
        // Starting the detail with the same Intent shows that the post id resolves to the case
        // post.
        until(() -> "病例分析：孤立性肺结节".equals(((TextView) article.findViewById(R.id.detail_forum_title_tv)).getText().toString()));

        // 10500 ms is just over ten seconds, so exactly one turn is expected, from item 0 to item
        // 1.
        runFor(10500);
        assertEquals(1, ads.getCurrentItem());
        ads.getChildAt(0).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursesVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The default is 0 rather than -1, so the check fails if the extra is missing.
        assertEquals(-1, video.getIntExtra("tabid", 0));
        assertNotEquals(casePost, ((PostsEntity) video.getParcelableExtra("entity")).getPost().getId());
        CoursesVideoPlayActivity course = start(CoursesVideoPlayActivity.class, video);
        until(() -> "MRI入门：序列与加权".equals(((TextView) course.findViewById(R.id.details_title_tv)).getText().toString()));
    }

    @Test
    public void aCourseReadInTheDetailUpdatesItsRow() {
        MainActivity main = startMain(DOCTOR);
        RecyclerView list = list(feed(main, "main_home"));
        TextView views = (TextView) row(list, "CT基础").findViewById(R.id.forum_view_count_tv);
        int before = Integer.parseInt(views.getText().toString());

        row(list, "CT基础").performClick();
        // The activity is built through a controller so that the test can pause, stop and destroy
        // it itself.
        ActivityController<DetailPostsActivity> detail = Robolectric.buildActivity(DetailPostsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The detail must have loaded before it is left.
        waitFor(() -> detail.get().detailEntity != null);
        detail.pause().stop().destroy();

        // The row is found again because the list may have rebound it after the detail closed.
        TextView after = (TextView) row(list, "CT基础").findViewById(R.id.forum_view_count_tv);
        // A count of 5 before the read must show "6" afterwards.
        assertEquals(String.valueOf(before + 1), after.getText().toString());
    }
}
