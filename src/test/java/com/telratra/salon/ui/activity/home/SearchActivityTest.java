package com.telratra.salon.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.contacts.data.FriendsRequest;
import com.telratra.salon.ui.activity.personal.data.PostRequest;

import org.junit.Before;
import org.junit.Test;

/**
 * Search over the local contacts and posts. Nothing in the program starts this screen, so it is
 * started directly.
 */
public class SearchActivityTest extends AppTest {

    /** The doctor signs in; the experts and one expert's posts are in the DB, as after browsing. */
    @Before
    public void contactsAndPostsInTheDb() {
        login(DOCTOR);
        DbManager.getInstance().cleanContact();
        DbManager.getInstance().cleanAllPost();
        Messages handler = new Messages();
        new FriendsRequest().AcquireExpertList(handler);
        new PostRequest().AcquireOtherPostListWork(handler, 1, 20, "1002");
        waitFor(() -> handler.got.size() == 2);
    }

    private static RecyclerView results(SearchActivity search) {
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_rc);
        layout(list, 480, 1600);
        return list;
    }

    private static String rowText(SearchActivity search, int position, int id) {
        return ((TextView) results(search).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_tv)).setText(text);
    }

    @Test
    public void searchContactsAndPostsAsYouType() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        type(search, "李");
        // header, 李专家, spacer, header, two posts by 李专家
        // the lists fill on the search thread; the screen shows them once its last message is in
        waitFor(() -> results(search).getAdapter().getItemCount() == 6 && search.thread.idle);
        waitFor(() -> search.findViewById(R.id.search_bg).getVisibility() == View.GONE);
        assertEquals("联系人", rowText(search, 0, R.id.item_head));
        assertEquals("李专家", rowText(search, 1, R.id.userName));
        assertEquals("相关文章", rowText(search, 3, R.id.item_head));

        results(search).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent friend = shadowOf(search).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("1002", friend.getStringExtra("friendsId"));
        assertEquals(3, friend.getIntExtra("type", -1));

        results(search).findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent post = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailPostsActivity.class.getName(), post.getComponent().getClassName());
    }

    /** Clearing the box sends no query: the last results stay. */
    @Test
    public void anEmptySearchSendsNoQuery() throws Exception {
        SearchActivity search = start(SearchActivity.class, new Intent());
        type(search, "赵");
        waitFor(() -> results(search).getAdapter().getItemCount() == 2);
        type(search, "");
        Thread.sleep(300);
        runFor(100);
        assertEquals(2, results(search).getAdapter().getItemCount());
        assertEquals("赵主任", rowText(search, 1, R.id.userName));
    }
}
