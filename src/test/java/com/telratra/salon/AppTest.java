package com.telratra.salon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.AppServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once per class loader on a
 * free port before AppConfig reads the address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seed accounts: a verified doctor (100 points), an expert, a student (10 points), another expert. */
    protected static final String DOCTOR = "13800000001", EXPERT = "13800000002", STUDENT = "13800000003",
            EXPERT_2 = "13800000004";

    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
            System.setProperty("salon.server", server.url());
        }
    }

    /**
     * Each test begins with the seed data, an empty database and nobody signed in (the database
     * session and the account are kept in statics across tests).
     */
    @Before
    public void resetState() {
        server.reset();
        com.telratra.salon.common.db.DaoSession session =
                com.telratra.salon.ui.base.BaseApplication.getDaoSession(RuntimeEnvironment.getApplication());
        com.telratra.salon.common.db.DaoMaster.dropAllTables(session.getDatabase(), true);
        com.telratra.salon.common.db.DaoMaster.createAllTables(session.getDatabase(), false);
        session.clear();
        com.telratra.salon.common.manager.AccountManager.getInstance().logout();
    }

    /**
     * Volley holds back a GET while the same URL is in flight, until that one's answer has been
     * handed over on the main looper, and Robolectric drops the main looper's queue after each
     * test. So the requests still in flight are let finish before the test ends; otherwise a later
     * test's request for the same URL would never be sent.
     */
    @After
    public void finishRequests() throws Exception {
        java.lang.reflect.Field field = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        java.util.Set<?> current = (java.util.Set<?>) field.get(
                com.telratra.salon.common.net.RequestQueueManager.getInstance().getRequestQueue());
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (current) {
                if (current.isEmpty()) {
                    return;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; the server answers on Volley's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for the given time, with its delayed messages. */
    protected static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Like waitFor, but lets the clock run too, for answers handled through delayed messages. */
    protected static void until(BooleanSupplier condition) {
        waitFor(() -> {
            runFor(50);
            return condition.getAsBoolean();
        });
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** The same, with its controller (to pause or destroy it). */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    protected static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Measures the view at the given size and lays it out, as a screen would. */
    protected static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A handler on the main looper that keeps a copy of each message it gets, in order. */
    protected static class Messages extends Handler {
        public final List<Message> got = new ArrayList<>();

        public Messages() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }

        /** Waits for the next message; its what. */
        public int next() {
            waitFor(() -> !got.isEmpty());
            return got.remove(0).what;
        }
    }

    /** Signs in with the SMS code through MyInfoRequest and stores the profile, as LoginActivity does. */
    protected static void login(String phone) {
        MyInfoRequest request = new MyInfoRequest();
        Messages handler = new Messages();
        String old = server.smsCode(phone);
        request.getAuthCode(RuntimeEnvironment.getApplication(), phone, null);
        waitFor(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(old));
        request.getLoginToKon(RuntimeEnvironment.getApplication(), handler, phone, server.smsCode(phone));
        waitFor(() -> !handler.got.isEmpty());
        assertEquals(1, handler.got.get(0).what);
        request.AcquireUserInfo(handler, (Account) handler.got.remove(0).obj);
        assertEquals(3, handler.next());
    }

    /** Signs in on the login screen with the phone and its SMS code; the main screen it opens. */
    protected static MainActivity loginOnScreen(String phone) {
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("first", true));
        String old = server.smsCode(phone);
        ((EditText) login.findViewById(R.id.user_phone_et)).setText(phone);
        click(login, R.id.get_auth_code_tv);
        // the tabs and ads download started with the screen; both are in before the code is typed
        waitFor(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(old)
                && !SharedPreferenceManager.getAd(login).isEmpty() && !DbManager.getInstance().getGroup(0, 20).isEmpty());
        ((EditText) login.findViewById(R.id.user_password_et)).setText(server.smsCode(phone));
        click(login, R.id.protocol_cb);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** The stand-in's answer to a call made with the signed-in user's token; a body is JSON or a form. */
    protected static String call(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "bearer " + AccountManager.getToken());
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", body.startsWith("{")
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The signed-in user's points, as the server counts them. */
    protected static int points() {
        return new JsonParser().parse(call("GET", "/api/Account/Statistic", null)).getAsJsonObject().get("Point").getAsInt();
    }
}
