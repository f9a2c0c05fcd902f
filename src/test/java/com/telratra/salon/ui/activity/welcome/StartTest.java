/*
 * FirstActivity chooses where to go from stored state. With nothing stored, it shows the
 * three-page guide. After SharedPreferenceManager.ifFristOpenSalonAPP, it goes to the main screen
 * when an account is signed in and to the login screen otherwise. The signed-in route is also
 * checked for flagging an old token for refresh.
 */
package com.telratra.salon.ui.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routes: first run through the guide, a signed-in start, a signed-out start. */
public class StartTest extends AppTest {

    /**
     * Application context, set before each test, that the preference calls read and write.
     */
    private Context app;

    @Before
    public void app() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunShowsTheGuideThenTheLogin() {
        FirstActivity first = start(FirstActivity.class, new Intent());
        WelcomeActivity welcome = next(first, WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_vp);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages, where the start button is tapped.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(welcome, R.id.start_btn);
        LoginActivity login = next(welcome, LoginActivity.class);
        // The "first" extra tells the login screen that it follows the guide.
        assertTrue(login.getIntent().getBooleanExtra("first", false));
    }

    @Test
    public void aSignedInStartChecksTheTokenAndOpensTheMainScreen() {
        SharedPreferenceManager.ifFristOpenSalonAPP(app);
        login("13800000001");
        // the token was issued long ago: past half its life the refresh flag is set
        SharedPreferenceManager.setUserNameAndCode(app, "13800000001", "", "2000/01/01 00:00:00", "r");
        FirstActivity first = start(FirstActivity.class, new Intent());
        // The test waits until the refresh flag is stored, then runs 2000 ms more before expecting
        // the main screen.
        waitFor(() -> SharedPreferenceManager.getIfUpdateToken(app));
        runFor(2000);
        next(first, MainActivity.class);
    }

    @Test
    public void aSignedOutStartOpensTheLoginAfterTwoSeconds() {
        SharedPreferenceManager.ifFristOpenSalonAPP(app);
        FirstActivity first = start(FirstActivity.class, new Intent());
        runFor(1900);
        // Peeking leaves any intent in place: at 1900 ms nothing has started, and after 100 ms
        // more, at 2000 ms, next finds the login screen.
        assertNull(shadowOf(first).peekNextStartedActivity());
        runFor(100);
        next(first, LoginActivity.class);
    }
}
