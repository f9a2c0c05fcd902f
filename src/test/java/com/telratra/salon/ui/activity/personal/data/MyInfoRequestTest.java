/*
 * Calls MyInfoRequest directly and reads the message codes that reach a Messages handler. A login
 * with the server's SMS code yields 1 and stores a token. A wrong code yields 5. A request sent
 * while logged out yields 16 and sets the token-refresh flag in the shared preferences.
 */
package com.telratra.salon.ui.activity.personal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telratra.salon.AppTest;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** What the request classes send, and how answers and errors reach the handler. */
public class MyInfoRequestTest extends AppTest {

    /**
     * JUnit builds a new instance for each test, so every test reads codes from its own handler.
     */
    private final Messages handler = new Messages();

    @Test
    public void loginWithTheSmsCodeStoresTheToken() {
        MyInfoRequest request = new MyInfoRequest();
        request.getAuthCode(RuntimeEnvironment.getApplication(), "13800000001", null);
        // The code is read from the server after it has been issued, and is used below as the
        // login code.
        waitFor(() -> server.smsCode("13800000001") != null);
        String code = server.smsCode("13800000001");

        request.getLoginToKon(RuntimeEnvironment.getApplication(), handler, "13800000001", code);
        assertEquals(1, handler.next());
        assertNotNull(AccountManager.getToken());
    }

    @Test
    public void aWrongCodeIsRefused() {
        MyInfoRequest request = new MyInfoRequest();
        request.getAuthCode(RuntimeEnvironment.getApplication(), "13800000003", null);
        waitFor(() -> server.smsCode("13800000003") != null);
        // Any value other than the issued code counts as wrong, and this one cannot be a six-digit
        // code.
        request.getLoginToKon(RuntimeEnvironment.getApplication(), handler, "13800000003", "000000x");
        assertEquals(5, handler.next());
    }

    @Test
    public void anAnswer401SetsTheTokenRefreshFlag() {
        // With the account logged out, the statistics request below is answered with 401.
        AccountManager.getInstance().logout();
        assertFalse(SharedPreferenceManager.getIfUpdateToken(RuntimeEnvironment.getApplication()));
        new MyInfoRequest().AcquireStatisticInfo(handler);
        // Code 16 is what the handler receives for the 401 answer, and the refresh flag is set
        // with it.
        assertEquals(16, handler.next());
        assertTrue(SharedPreferenceManager.getIfUpdateToken(RuntimeEnvironment.getApplication()));
    }
}
