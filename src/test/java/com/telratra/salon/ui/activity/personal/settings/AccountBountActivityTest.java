/*
 * Tests the account binding screen under settings. loginWithWeibo signs in through the login
 * screen with an open id taken from a system property, which gives a new account without a phone.
 * boundScreen opens the binding screen from settings and returns it once its requestState field is
 * true. confirmDialog accepts the latest dialog. The tests bind and unbind Weibo, bind and unbind
 * a phone through PhoneBoundSettingsActivity with server-issued SMS codes, and check that the
 * account used to log in cannot be unbound.
 */
package com.telratra.salon.ui.activity.personal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings → account binding: third-party accounts through the Umeng stand-in, the phone with an SMS code. */
public class AccountBountActivityTest extends AppTest {

    /** Signs in with Weibo on the login screen (a new account without a phone). */
    public static void loginWithWeibo(String openId) {
        // The property is set only for this login and cleared once the login screen finishes, so
        // later logins do not see it.
        System.setProperty("umeng.openid", openId);
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.SinaLogin_iv);
        waitFor(() -> login.isFinishing());
        System.clearProperty("umeng.openid");
    }

    /** The binding screen once the server's bound states have arrived. */
    static AccountBountActivity boundScreen() {
        SalonSystemSettingsActivity settings = start(SalonSystemSettingsActivity.class, new Intent());
        click(settings, R.id.account_bound_rl);
        AccountBountActivity bound = next(settings, AccountBountActivity.class);
        // Callers read row texts only after requestState turns true.
        waitFor(() -> bound.requestState);
        return bound;
    }

    static void confirmDialog() {
        // In these dialogs, the negativeButton id is the button that confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
    }

    @Test
    public void bindAndUnbindWeibo() {
        login("13800000001");
        AccountBountActivity bound = boundScreen();
        // After a phone login the phone row shows the number, and the Weibo row still shows the
        // bind label.
        assertEquals("13800000001", text(bound, R.id.phone_bound_tv));
        assertEquals("绑定", text(bound, R.id.sina_bound_tv));

        click(bound, R.id.sina_bound_rl);
        // Once bound, the Weibo row shows a name in place of the bind label.
        waitFor(() -> "张医生".equals(text(bound, R.id.sina_bound_tv)));

        click(bound, R.id.sina_bound_rl);
        // A second tap on a bound row asks for confirmation before unbinding.
        confirmDialog();
        waitFor(() -> "绑定".equals(text(bound, R.id.sina_bound_tv)));
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindAndUnbindAPhoneWithAnSmsCode() {
        // This Weibo account has no phone, so the phone row starts with the bind label.
        loginWithWeibo("weibo-phone-bind");
        AccountBountActivity bound = boundScreen();
        assertEquals("绑定", text(bound, R.id.phone_bound_tv));

        click(bound, R.id.phone_bound_rl);
        PhoneBoundSettingsActivity bind = next(bound, PhoneBoundSettingsActivity.class);
        ((EditText) bind.findViewById(R.id.auth_phone_et)).setText("13900000011");
        click(bind, R.id.get_auth_code_tv);
        // The server's issued code for this number is typed in as the verification code.
        waitFor(() -> server.smsCode("13900000011") != null);
        ((EditText) bind.findViewById(R.id.auth_password_et)).setText(server.smsCode("13900000011"));
        click(bind, R.id.submit_tv);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        AccountBountActivity again = boundScreen();
        assertEquals("13900000011", text(again, R.id.phone_bound_tv));
        click(again, R.id.phone_bound_rl);
        confirmDialog();
        // Unbinding opens the same PhoneBoundSettingsActivity, already filled with the bound
        // number.
        PhoneBoundSettingsActivity unbind = next(again, PhoneBoundSettingsActivity.class);
        assertEquals("13900000011", ((EditText) unbind.findViewById(R.id.auth_phone_et)).getText().toString());
        String old = server.smsCode("13900000011");
        click(unbind, R.id.get_auth_code_tv);
        // The earlier binding code is kept, so the wait ends only when a new code is issued.
        // Otherwise the old code would end it at once.
        waitFor(() -> !old.equals(server.smsCode("13900000011")));
        ((EditText) unbind.findViewById(R.id.auth_password_et)).setText(server.smsCode("13900000011"));
        click(unbind, R.id.submit_tv);
        waitFor(unbind::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    /** The account logged in with cannot be unbound: the phone of a phone login, the site of a third-party login. */
    @Test
    public void theLoginAccountCannotBeUnbound() {
        login("13800000003");
        AccountBountActivity byPhone = boundScreen();
        click(byPhone, R.id.phone_bound_rl);
        assertEquals("您不能解绑当前账号！", ShadowToast.getTextOfLatestToast());
        // The refusal starts no unbinding screen.
        assertNull(shadowOf(byPhone).getNextStartedActivity());

        loginWithWeibo("weibo-login-account");
        AccountBountActivity byWeibo = boundScreen();
        // The Weibo row is bound here because this account logged in through Weibo.
        assertNotEquals("绑定", text(byWeibo, R.id.sina_bound_tv));
        // The same refusal toast was shown for the phone above, so it is cleared and the next
        // assertion can only pass on a toast from this tap.
        ShadowToast.reset();
        click(byWeibo, R.id.sina_bound_rl);
        assertEquals("您不能解绑当前账号！", ShadowToast.getTextOfLatestToast());
    }
}
