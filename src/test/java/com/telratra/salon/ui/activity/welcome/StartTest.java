package com.telratra.salon.ui.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routes: first run through the guide, a signed-in start, a signed-out start. */
public class StartTest extends AppTest {

    private Context app;

    @Before
    public void signedOut() {
        app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().logout();
        DbManager.getInstance().cleanAccount();
    }

    /** Signs the phone in through MyInfoRequest, as LoginActivity does, and saves the account. */
    static void signIn(String phone) {
        final int[] done = {0};
        final MyInfoRequest request = new MyInfoRequest();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    request.AcquireUserInfo(this, (Account) msg.obj);
                } else {
                    done[0] = msg.what;
                }
            }
        };
        request.getAuthCode(RuntimeEnvironment.getApplication(), phone, null);
        waitFor(() -> server.smsCode(phone) != null);
        request.getLoginToKon(RuntimeEnvironment.getApplication(), handler, phone, server.smsCode(phone));
        waitFor(() -> done[0] != 0);
        assertEquals(3, done[0]);
    }

    @Test
    public void firstRunShowsTheGuideThenTheLogin() {
        FirstActivity first = start(FirstActivity.class, new Intent());
        WelcomeActivity welcome = next(first, WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(welcome, R.id.start_btn);
        LoginActivity login = next(welcome, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("first", false));
    }

    @Test
    public void aSignedInStartChecksTheTokenAndOpensTheMainScreen() {
        SharedPreferenceManager.ifFristOpenSalonAPP(app);
        signIn("13800000001");
        // the token was issued long ago: past half its life the refresh flag is set
        SharedPreferenceManager.setUserNameAndCode(app, "13800000001", "", "2000/01/01 00:00:00", "r");
        FirstActivity first = start(FirstActivity.class, new Intent());
        waitFor(() -> SharedPreferenceManager.getIfUpdateToken(app));
        runFor(2000);
        next(first, MainActivity.class);
    }

    @Test
    public void aSignedOutStartOpensTheLoginAfterTwoSeconds() {
        SharedPreferenceManager.ifFristOpenSalonAPP(app);
        FirstActivity first = start(FirstActivity.class, new Intent());
        runFor(1900);
        assertNull(shadowOf(first).peekNextStartedActivity());
        runFor(100);
        next(first, LoginActivity.class);
    }
}
