/*
 * Checks a feed page's post list on the main screen: the database copy shown without a network,
 * and a pull-to-refresh replacing it with the server's list. It also covers loading a second page,
 * the row summary, likes from a row, and the row's author and picture links. loading reads the
 * feed's current page to tell when a load has ended. pull drives SwipeRefreshLayout's gesture and
 * then calls its listener, which the offline test does once the network is back.
 */
package com.telratra.salon.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.entity.AuthorEntity;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** One tab's post list: the DB copy, refresh, paging and likes. */
public class HomeForumListTest extends MainScreenTest {

    @Test
    public void theDbCopyShowsOfflineAndARefreshBringsTheServersList() throws Exception {
        logInWithTabs(STUDENT);
        // This post exists only in the database, under the 影像课件 board, so a row with its title can
        // only come from the local copy.
        PostEntity p = new PostEntity();
        p.setId(990001);
        p.setTitle("只在本地的旧帖");
        p.setSummary("[]");
        p.setPostTime("2017-08-01T10:00:00");
        p.setExtension("image/jpeg");
        PostsEntity cached = new PostsEntity();
        cached.setPost(p);
        cached.setAuthor(new AuthorEntity(1002, "李专家", "", ""));
        cached.setStatistic(new StatisticEntity(0, 0, 0, 0));
        DbManager.getInstance().savePosts(Collections.singletonList(
                Post.create(cached, new Group(10L, "影像课件", 9L, 1L))));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the feed shows the database copy.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = start(MainActivity.class, new Intent());
        View home = feed(main, "main_home");
        RecyclerView list = list(home);
        row(list, "只在本地的旧帖");
        // Splitting the titles on this title gives one more piece than there are matches, so the
        // result proves exactly one row shows it.
        assertEquals(1, rowTitles(list).split("只在本地的旧帖", -1).length - 1);

        // A connected Wi-Fi network lets the refresh reach the server.
        shadowOf(cm).setDefaultNetworkActive(true);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // The swipe layout is the list's parent.
        pull((View) list.getParent());
        // A refresh replaces the whole list with the server's, so the database-only post
        // disappears and the server's CT基础 appears.
        waitFor(() -> !rowTitles(list).contains("只在本地的旧帖"));
        assertTrue(rowTitles(list).contains("CT基础"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageFromTheServer() throws Exception {
        logInWithTabs(STUDENT);
        for (int i = 0; i < 21; i++) {
            call("POST", "/api/Post", post(23, "分页帖" + i));
        }
        String first = call("GET", "/api/Post/List?TopicId=23&PageIndex=1&PageSize=20", null);
        // The total is read from the first page's JSON, which must begin with {"Count":n.
        int total = Integer.parseInt(first.replaceAll("^\\{\"Count\":(\\d+).*", "$1"));
        MainActivity main = start(MainActivity.class, new Intent());
        View forum = feed(main, "main_forum", "考试专区");
        RecyclerView list = list(forum);
        waitFor(() -> ((com.telratra.salon.ui.adapter.HomeAdapter) list.getAdapter()) != null
                && list.getAdapter().getItemCount() == 20 && !loading(forum));

        // Scrolling far past the end starts loading the next page.
        list.scrollBy(0, 20000);
        // The second page adds at most 20 rows, so a total of 21 gives 21 and a total of 50 gives
        // 40.
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(total, 40));
    }

    @Test
    public void aRowsSummaryDropsOnlyLineBreaks() throws Exception {
        logInWithTabs(STUDENT);
        // The Content is a JSON array of pieces, and its one text piece holds brown<br>bear.
        call("POST", "/api/Post", "{\"TopicId\":23,\"Title\":\"摘要帖\",\"Content\":\"[{\\\"Content\\\":\\\"brown<br>bear\\\",\\\"Type\\\":1,\\\"Order\\\":0}]\"}");
        MainActivity main = start(MainActivity.class, new Intent());
        View row = row(list(feed(main, "main_forum", "考试专区")), "摘要帖");
        // The line-break tag is removed with nothing in its place, and the rest of the text is
        // kept as it is.
        assertEquals("brownbear", ((TextView) row.findViewById(R.id.forum_summary_tv)).getText().toString());
    }

    @Test
    public void aReaderRecommendsACoursewareFromTheList() throws Exception {
        MainActivity main = startMain(STUDENT);
        TextView like = (TextView) row(list(feed(main, "main_home")), "CT基础").findViewById(R.id.forum_like_count_tv);
        int before = Integer.parseInt(like.getText().toString());

        like.performClick();
        // The list's toasts end with !, unlike the detail screen's.
        waitFor(() -> "推荐成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), like.getText().toString());
        // The server's list for topic 10 must mark the post as agreed.
        assertTrue(call("GET", "/api/Post/List?TopicId=10&PageIndex=1&PageSize=20", null).contains("\"IsAgreed\":true"));

        like.performClick();
        waitFor(() -> "取消推荐成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before), like.getText().toString());
        assertFalse(call("GET", "/api/Post/List?TopicId=10&PageIndex=1&PageSize=20", null).contains("\"IsAgreed\":true"));
    }

    @Test
    public void theAuthorCannotLikeHisOwnPostFromTheList() throws Exception {
        MainActivity main = startMain(DOCTOR);
        View home = feed(main, "main_home");
        // The 病例分析 board holds the doctor's own post.
        selectTab(home, "病例分析");
        TextView like = (TextView) row(list(home), "病例分析").findViewById(R.id.forum_like_count_tv);
        String before = like.getText().toString();
        like.performClick();
        // After half a second the count must be the same and topic 12's list must show no
        // agreement.
        runFor(500);
        assertEquals("不能对自己帖子点赞!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, like.getText().toString());
        assertFalse(call("GET", "/api/Post/List?TopicId=12&PageIndex=1&PageSize=20", null).contains("\"IsAgreed\":true"));
    }

    @Test
    public void aRowsAvatarAndPictureOpenTheAuthorAndTheGallery() {
        MainActivity main = startMain(STUDENT);
        main.findViewById(R.id.main_tab_forum_tv).performClick();
        runFor(100);
        View row = row(list(feed(main, "main_forum")), "这个肺结节如何随访");

        row.findViewById(R.id.author_icon_iv).performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(com.telratra.salon.ui.activity.contacts.FriendInfoActivity.class.getName(),
                author.getComponent().getClassName());
        // The author avatar opens FriendInfoActivity with the doctor's id, 1001.
        assertEquals("1001", author.getStringExtra("friendsId"));

        ((android.view.ViewGroup) row.findViewById(R.id.forum_port_photo_layout)).getChildAt(0).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(com.telratra.salon.common.view.gallery.PhotoGalleryActivity.class.getName(),
                gallery.getComponent().getClassName());
        assertTrue(gallery.getStringArrayListExtra("datas").get(0)
                .matches(java.util.regex.Pattern.quote(com.telratra.salon.ui.base.AppConfig.ADDRESS) + "/upload/\\d+\\.png"));
    }

    /** Whether the feed's current list still waits for the server. */
    static boolean loading(View feed) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) feed.findViewById(R.id.home_viewpager);
        // getItem at the current index gives the page fragment whose flags are read.
        HomeForumList page = (HomeForumList) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // A page that is still loading, or still showing the database copy, counts as waiting.
        return page.isLoading || page.dataFromLocal;
    }

    /**
     * Pulls the list down. The layout tells its listener when its spinner animation ends, and
     * Robolectric draws no animation frames, so the listener is called here once the pull has put
     * the layout into the refreshing state.
     */
    public static void pull(View swipe) throws Exception {
        // Every event shares one down time t, and the event times rise along the gesture.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The finger goes down at y 20 and moves in 20-pixel steps to y 600, far enough to put the
        // layout into refreshing, as the assert below checks.
        for (int y = 40; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // mListener is SwipeRefreshLayout's private listener field, and reading it by reflection
        // throws if the library uses another name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
