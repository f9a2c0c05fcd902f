package com.telratra.salon.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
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

import java.util.Collections;

/** One tab's post list: the DB copy, refresh, paging and likes (J09, J10, J12). */
public class HomeForumListTest extends MainScreenTest {

    @Test
    public void theDbCopyShowsOfflineAndARefreshBringsTheServersList() {
        logIn(STUDENT);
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
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = start(MainActivity.class, new Intent());
        View home = feed(main, "main_home");
        RecyclerView list = list(home);
        row(list, "只在本地的旧帖");

        shadowOf(cm).setDefaultNetworkActive(true);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        pull((View) list.getParent());
        System.out.println("REFRESHING " + ((android.support.v4.widget.SwipeRefreshLayout) list.getParent()).isRefreshing() + " enabled " + ((View) list.getParent()).isEnabled() + " h=" + ((View) list.getParent()).getHeight());
        runFor(2000);
        System.out.println("REFRESHING " + ((android.support.v4.widget.SwipeRefreshLayout) list.getParent()).isRefreshing());
        waitFor(() -> !titles(list).contains("只在本地的旧帖"));
        assertTrue(titles(list).contains("CT基础"));
        DbManager.getInstance().delePost(990001);
    }

    static void pull(View swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    static String titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.forum_title_tv)).getText()).append('\n');
        }
        return b.toString();
    }
}
