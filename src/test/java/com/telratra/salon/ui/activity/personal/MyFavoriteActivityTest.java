/*
 * Opens the favourites list from the Me tab and taps a saved post. It checks that the detail
 * screen is started with that post inside the intent.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;

import org.junit.Test;

/** My favourites. */
public class MyFavoriteActivityTest extends MeTest {

    @Test
    public void myFavouritesAreListedAndOpenTheirDetail() {
        login("13800000001");
        MyFavoriteActivity favorites = fromMe(R.id.my_collection_rl, MyFavoriteActivity.class);
        tapRowShowing(((PullToLoadView) favorites.findViewById(R.id.pull_favorite)).getRecyclerView(), "病例分析：孤立性肺结节");
        Intent detail = started(favorites);
        assertEquals(DetailPostsActivity.class.getName(), detail.getComponent().getClassName());
        // The post travels as the parcelable "entity" extra, so its title is read back from the
        // intent and not from any screen.
        assertEquals("病例分析：孤立性肺结节", ((PostsEntity) detail.getParcelableExtra("entity")).getPost().getTitle());
    }
}
