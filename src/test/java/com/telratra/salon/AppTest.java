package com.telratra.salon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.server.AppServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once per class loader on a
 * free port before AppConfig reads the address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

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
                throw new AssertionError("timed out");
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

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return start(type, intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
