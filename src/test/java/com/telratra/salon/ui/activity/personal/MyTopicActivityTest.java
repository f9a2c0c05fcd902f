/*
 * Opens my posts from the Me tab and taps one post. It checks that the detail screen is started
 * with that same post in its intent.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.personal.topic.MyTopicActivity;

import org.junit.Test;

/** My posts: MyTopicActivity and its discussion tab MyTopicFragment, from the Me tab. */
public class MyTopicActivityTest extends MeTest {

    @Test
    public void myPostsAreListedAndOpenTheirDetail() {
        login("13800000001");
        MyTopicActivity topics = fromMe(R.id.my_post_rl, MyTopicActivity.class);
        RecyclerView list = ((PullToLoadView) topics.findViewById(R.id.pull_post)).getRecyclerView();
        // The list belongs to the PullToLoadView, so rows are found through its RecyclerView.
        tapRowShowing(list, "这个肺结节如何随访？");
        Intent detail = started(topics);
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());
        // The title is read from the parcelable "entity" extra, which shows that the tapped row's
        // post was passed on.
        assertEquals("这个肺结节如何随访？", ((PostsEntity) detail.getParcelableExtra("entity")).getPost().getTitle());
    }
}
