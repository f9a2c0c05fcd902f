/*
 * Covers the system messages screen opened from the Me tab's news row. One test taps a message and
 * starts its post's detail screen from the captured intent. The other checks that a
 * pull-to-refresh does not duplicate the rows already shown.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.telratra.salon.R;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.HomeForumListTest;

import org.junit.Test;

/** "My news" on the Me tab: system messages. */
public class SystemNewsActivityTest extends MeTest {

    @Test
    public void aSystemMessageOpensItsPost() {
        login("13800000003");
        SystemNewsActivity news = fromMe(R.id.my_news_rl, SystemNewsActivity.class);
        tapRowShowing(((PullToLoadView) news.findViewById(R.id.pull_follow)).getRecyclerView(), "新的病例分析上线了");
        Intent detail = started(news);
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());
        // Building DetailPostsActivity from the captured intent checks that a message's intent is
        // enough to open its post.
        start(DetailPostsActivity.class, detail);
    }

    @Test
    public void aRefreshShowsEachMessageOnce() throws Exception {
        login("13800000003");
        SystemNewsActivity news = fromMe(R.id.my_news_rl, SystemNewsActivity.class);
        RecyclerView list = ((PullToLoadView) news.findViewById(R.id.pull_follow)).getRecyclerView();
        // The count is taken only after the first page has filled the adapter, so the baseline is
        // never the empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int shown = list.getAdapter().getItemCount();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) news.findViewById(R.id.swipeRefreshLayout);
        // HomeForumListTest.pull is applied to the swipe layout, and the next line waits for its
        // refresh to end.
        HomeForumListTest.pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        // An equal count means the refresh replaced the rows instead of appending them: 3 messages
        // before must still be 3, not 6.
        assertEquals(shown, list.getAdapter().getItemCount());
    }
}
