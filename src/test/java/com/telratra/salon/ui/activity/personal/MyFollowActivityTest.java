package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.telratra.salon.R;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The people I follow. */
public class MyFollowActivityTest extends MeTest {

    @Test
    public void thePeopleIFollowAreListedAndOpenTheirProfile() {
        login("13800000001");
        MyFollowActivity follows = fromMe(R.id.user_attention_ll, MyFollowActivity.class);
        tapRowShowing(((PullToLoadView) follows.findViewById(R.id.pull_follow)).getRecyclerView(), "李专家");
        Intent friend = started(follows);
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
        // Building FriendInfoActivity from the captured intent checks that the extras are enough
        // to open the profile.
        start(FriendInfoActivity.class, friend);
    }

    @Test
    public void theCancelButtonUnfollows() {
        login("13800000001");
        MyFollowActivity follows = fromMe(R.id.user_attention_ll, MyFollowActivity.class);
        View row = rowShowing(((PullToLoadView) follows.findViewById(R.id.pull_follow)).getRecyclerView(), "李专家");
        // Rows in this list show the cancel button, while rows in the fans list hide it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_follow).getVisibility());
        row.findViewById(R.id.cancel_follow).performClick();
        waitFor(() -> "已取消关注".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The server's follows list is read directly, so the unfollow is confirmed where it is
        // stored and not in the list on screen.
        assertFalse(call("GET", "/api/Contacts/Follows", null).contains("李专家"));
    }
}
