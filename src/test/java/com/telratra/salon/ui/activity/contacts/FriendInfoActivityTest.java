/*
 * Opens the doctor's profile from the contacts tab and checks the follow toggle, the chat link and
 * the list of his posts. openTheDoctor reuses ContactsFragmentTest's contactsTab and row, taps the
 * doctor and waits for the profile to load, and both tests start from it.
 */
package com.telratra.salon.ui.activity.contacts;

import static com.telratra.salon.ui.activity.contacts.ContactsFragmentTest.contactsTab;
import static com.telratra.salon.ui.activity.contacts.ContactsFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;

import org.junit.Test;

/** A contact's profile, reached by tapping the row in the contacts tab. */
public class FriendInfoActivityTest extends AppTest {

    static FriendInfoActivity openTheDoctor() {
        MainActivity main = contactsTab().get();
        row(main, "张医生").performClick();
        FriendInfoActivity friend = next(main, FriendInfoActivity.class);
        // The job line is filled only when the profile arrives from the server, so it shows that
        // the screen has loaded.
        waitFor(() -> "放射科  主治医师".equals(text(friend, R.id.friend_job_tv)));
        return friend;
    }

    @Test
    public void profileUnfollowFollowAndChat() {
        FriendInfoActivity friend = openTheDoctor();
        assertEquals("市第一人民医院", text(friend, R.id.friend_hospital_tv));
        assertEquals("取消关注", text(friend, R.id.friend_follow_tv));

        // Each tap flips the label between 关注 and 取消关注, and the wait covers the server round trip.
        // Two taps leave the doctor followed, as he was at the start.
        click(friend, R.id.friend_follow_tv);
        waitFor(() -> "关注".equals(text(friend, R.id.friend_follow_tv)));
        click(friend, R.id.friend_follow_tv);
        waitFor(() -> "取消关注".equals(text(friend, R.id.friend_follow_tv)));

        click(friend, R.id.friend_chat_tv);
        ChatActivity chat = next(friend, ChatActivity.class);
        // The chat screen is opened with the doctor's user id, 1001.
        assertEquals("1001", chat.getIntent().getStringExtra("userId"));
    }

    @Test
    public void theirPosts() {
        FriendInfoActivity friend = openTheDoctor();
        click(friend, R.id.friend_post_rl);
        OtherPostActivity posts = next(friend, OtherPostActivity.class);
        RecyclerView list = ((PullToLoadView) posts.findViewById(R.id.pull_post)).getRecyclerView();
        // The adapter must hold the doctor's two posts before the list is laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list, 480, 1600);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, which is why
        // layout is called first.
        View first = list.findViewHolderForAdapterPosition(0).itemView;

        // like the newest post (the doctor's discussion post, liked once), then open it
        TextView likes = (TextView) first.findViewById(R.id.forum_like_count_tv);
        assertEquals("1", likes.getText().toString());
        likes.performClick();
        // The count changes only after the server answers, so the new value is polled.
        waitFor(() -> "2".equals(likes.getText().toString()));
        first.performClick();
        // The tap is checked through the next started intent; the detail screen itself is never
        // driven.
        assertEquals(DetailPostsActivity.class.getName(),
                shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
    }
}
