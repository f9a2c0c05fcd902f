package com.telratra.salon.ui.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.user.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts from the main screen: LoginActivity fetches the tabs and ads into the DB and preferences,
 * MyInfoRequest logs in, then MainActivity shows the feeds.
 */
public abstract class MainScreenTest extends AppTest {

    /** The tabs and ads LoginActivity downloads into the DB and preferences, then the login. */
    protected static void logInWithTabs(String phone) {
        start(LoginActivity.class, new Intent().putExtra("first", true));
        waitFor(() -> !DbManager.getInstance().getGroup(0, 20).isEmpty()
                && !SharedPreferenceManager.getAd(RuntimeEnvironment.getApplication()).isEmpty());
        login(phone);
    }

    protected static MainActivity startMain(String phone) {
        logInWithTabs(phone);
        return start(MainActivity.class, new Intent());
    }

    /** The root view of the main screen's feed fragment ("main_home" or "main_forum"). */
    protected static View feed(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    /** The main screen's feed ("main_home" or "main_forum") shown, with the tab of the given title selected. */
    protected static View feed(MainActivity main, String tag, String tab) {
        if (tag.equals("main_forum")) {
            main.findViewById(R.id.main_tab_forum_tv).performClick();
            runFor(100);
        }
        View feed = feed(main, tag);
        selectTab(feed, tab);
        return feed;
    }

    /** Clicks the tab strip's tab with the given title. */
    protected static void selectTab(View feed, String title) {
        View strip = feed.findViewById(R.id.home_tabs);
        List<View> found = new ArrayList<>();
        strip.findViewsWithText((ArrayList<View>) (List) found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        runFor(100);
    }

    /** The titles of the feed's tabs, comma-separated. */
    protected static String tabTitles(View feed) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) feed.findViewById(R.id.home_tabs)).getChildAt(0);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            b.append(i == 0 ? "" : ",").append(((TextView) tabs.getChildAt(i)).getText());
        }
        return b.toString();
    }

    /** The titles of the list's rows, one a line, laid out at full length. */
    protected static String rowTitles(RecyclerView list) {
        layout(list, 480, 4000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.forum_title_tv)).getText()).append('\n');
        }
        return b.toString();
    }

    /** The post list of the page showing in the feed, once it has rows. */
    protected static RecyclerView list(View feed) {
        ViewPager pager = (ViewPager) feed.findViewById(R.id.home_viewpager);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            View page = pageAt(pager, pager.getCurrentItem());
            list[0] = page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerView);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    private static View pageAt(ViewPager pager, int position) {
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return page.getView();
    }

    /** The row showing the post with the given title, laid out. */
    protected static View row(RecyclerView list, String title) {
        View[] row = new View[1];
        waitFor(() -> {
            layout(list, 480, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = (TextView) list.getChildAt(i).findViewById(R.id.forum_title_tv);
                if (t.getText().toString().startsWith(title)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /**
     * Logs in, opens the main screen's feed ("main_home" or "main_forum"), its tab and the row
     * with the given title, and starts the screen that row opens.
     */
    protected static <T extends Activity> ActivityController<T> openFromFeed(String phone, String feedTag, String tab,
                                                                           String title, Class<T> type) {
        MainActivity main = startMain(phone);
        row(list(feed(main, feedTag, tab)), title).performClick();
        return nextController(main, type);
    }

    /** The header's menu of the screen, then its item. */
    protected static void menu(Activity a, int item) {
        a.findViewById(R.id.header_operator_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
    }

    /** A post body as the publish screen sends it. */
    protected static String post(int topic, String title) {
        return "{\"TopicId\":" + topic + ",\"Title\":\"" + title
                + "\",\"Content\":\"[{\\\"Content\\\":\\\"正文\\\",\\\"Type\\\":1,\\\"Order\\\":0}]\"}";
    }
}
