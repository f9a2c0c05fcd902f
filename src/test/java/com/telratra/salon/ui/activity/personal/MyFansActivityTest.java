/*
 * Opens the fans list from the Me tab and finds a fan's row. It checks that the row has no
 * unfollow button, and that tapping it starts the friend profile screen with type 2.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.telratra.salon.R;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;

import org.junit.Test;

/** My fans. */
public class MyFansActivityTest extends MeTest {

    @Test
    public void myFansAreListedAndOpenTheirProfile() {
        login("13800000001");
        MyFansActivity fans = fromMe(R.id.user_fans_ll, MyFansActivity.class);
        View row = rowShowing(((PullToLoadView) fans.findViewById(R.id.pull_follow)).getRecyclerView(), "王同学");
        // In the follow list the same button is visible. A fan's row hides it.
        assertEquals(View.GONE, row.findViewById(R.id.cancel_follow).getVisibility());
        row.performClick();
        Intent friend = started(fans);
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
        // The default of -1 is returned only when no "type" extra was sent.
        assertEquals(2, friend.getIntExtra("type", -1));
        // Starting FriendInfoActivity with the captured intent shows that the screen can be built
        // from the extras the row sent.
        start(FriendInfoActivity.class, friend);
    }
}
