package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telratra.salon.R;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;

import org.junit.Test;

/** The people I follow (J42). */
public class MyFollowActivityTest extends MeTest {

    @Test
    public void thePeopleIFollowAreListedAndOpenTheirProfile() {
        login("13800000001");
        MyFollowActivity follows = fromMe(R.id.user_attention_ll, MyFollowActivity.class);
        tapRowShowing(((PullToLoadView) follows.findViewById(R.id.pull_follow)).getRecyclerView(), "李专家");
        Intent friend = started(follows);
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
        start(FriendInfoActivity.class, friend);
    }
}
