/*
 * Subscribes to a tag from its feed and checks that it then appears among my subscriptions. The
 * path runs from the Me tab's subscription screen, to the add screen, to the tag's feed, where the
 * header button subscribes. The server's list is then checked, and tapping the tag on a reopened
 * subscription screen must start the feed already marked as subscribed.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telratra.salon.R;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;

import org.junit.Test;

/** Subscriptions: my subscriptions, adding a tag from its feed, the tag's feed. */
public class MySubscriptionActivityTest extends MeTest {

    @Test
    public void aTagSubscribedFromItsFeedIsAmongMySubscriptions() {
        login("13900000015");
        MySubscriptionActivity mine = fromMe(R.id.my_subscription_rl, MySubscriptionActivity.class);
        click(mine, R.id.header_operator_iv);
        AddSubscriptionActivity add = next(mine, AddSubscriptionActivity.class);
        // The tap goes to the rss_rl view inside the row, not to the row itself.
        rowShowing((RecyclerView) add.findViewById(R.id.list_rl), "胸部").findViewById(R.id.rss_rl).performClick();
        SubscriptionDetailActivity feed = next(add, SubscriptionDetailActivity.class);
        RecyclerView posts = ((PullToLoadView) feed.findViewById(R.id.pull_follow)).getRecyclerView();
        // The feed's posts are shown before the user subscribes.
        rowShowing(posts, "这个肺结节如何随访？");
        click(feed, R.id.header_editor_tv);
        back(add, feed);
        // The subscription is confirmed in the server's list of my tags.
        waitFor(() -> call("GET", "/api/Tag/Mine", null).contains("胸部"));

        MySubscriptionActivity again = fromMe(R.id.my_subscription_rl, MySubscriptionActivity.class);
        tapRowShowing((RecyclerView) again.findViewById(R.id.my_subscription_list_rl), "胸部");
        Intent tag = started(again);
        assertEquals(SubscriptionDetailActivity.class.getName(), tag.getComponent().getClassName());
        // The feed is told through the "IsSubscribe" extra that the tag is already subscribed.
        // false is only the fallback when the extra is missing.
        assertTrue(tag.getBooleanExtra("IsSubscribe", false));
    }
}
