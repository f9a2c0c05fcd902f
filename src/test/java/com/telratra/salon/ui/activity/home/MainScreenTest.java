package com.telratra.salon.ui.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts from the main screen: LoginActivity fetches the tabs and ads into the DB and preferences,
 * MyInfoRequest logs in, then MainActivity shows the feeds.
 */
public abstract class MainScreenTest extends AppTest {

    protected static final String DOCTOR = "13800000001";
    protected static final String STUDENT = "13800000003";

    protected static void logIn(String phone) {
        start(LoginActivity.class, new Intent().putExtra("first", true));
        waitFor(() -> !DbManager.getInstance().getGroup(0, 20).isEmpty()
                && !SharedPreferenceManager.getAd(RuntimeEnvironment.getApplication()).isEmpty());
        final List<Integer> what = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what.add(msg.what);
                if (msg.what == 1) {
                    new MyInfoRequest().AcquireUserInfo(this, (Account) msg.obj);
                }
            }
        };
        MyInfoRequest request = new MyInfoRequest();
        String old = server.smsCode(phone);
        request.getAuthCode(RuntimeEnvironment.getApplication(), phone, null);
        waitFor(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(old));
        request.getLoginToKon(RuntimeEnvironment.getApplication(), handler, phone, server.smsCode(phone));
        waitFor(() -> what.contains(3));
    }

    /** Like waitFor, but lets the clock run too, for answers handled through delayed messages. */
    protected static void until(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            runFor(50);
            return condition.getAsBoolean();
        });
    }

    protected static MainActivity startMain(String phone) {
        logIn(phone);
        return start(MainActivity.class, new Intent());
    }

    /** The root view of the main screen's feed fragment ("main_home" or "main_forum"). */
    protected static View feed(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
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
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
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
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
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
        if (feedTag.equals("main_forum")) {
            main.findViewById(R.id.main_tab_forum_tv).performClick();
            runFor(100);
        }
        View feed = feed(main, feedTag);
        selectTab(feed, tab);
        row(list(feed), title).performClick();
        return opened(main, type);
    }

    /** The screen the given activity started last, created and shown. */
    protected static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A post body as the publish screen sends it. */
    protected static String post(int topic, String title) {
        return "{\"TopicId\":" + topic + ",\"Title\":\"" + title
                + "\",\"Content\":\"[{\\\"Content\\\":\\\"正文\\\",\\\"Type\\\":1,\\\"Order\\\":0}]\"}";
    }

    /** The stand-in's JSON answer to a call made with the logged-in user's token. */
    protected static String call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "bearer " + AccountManager.getToken());
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
