/*
 * The tests drive LoginActivity and the screens it leads to, then read the results back from the
 * account store, the chat client, the push alias and shared preferences. Sign-in runs against the
 * test server. The refusal test checks one toast per bad input, in turn. Sign-out is reached from
 * the me tab through the settings screen and must clear each of those places again.
 */
package com.telratra.salon.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.forum.ForumFragment;
import com.telratra.salon.ui.activity.home.HomeFragment;
import com.telratra.salon.ui.activity.personal.ServiceAgreementActivity;
import com.telratra.salon.ui.activity.personal.settings.SalonSystemSettingsActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in on the login screen (phone and SMS code, third party), its refusals, and signing out. */
public class LoginActivityTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the screen the login screen opens once the sign-in is through. */
    private static MainActivity mainAfter(LoginActivity login) {
        // The login screen finishes once sign-in is through, so that is the signal to look for the
        // MainActivity start.
        waitFor(() -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    @Test
    public void phoneAndCodeOpenTheMainScreenWithTheDownloadedTabsAndAds() {
        MainActivity main = loginOnScreen("13800000001");
        // The main screen is opened with a status extra of 68; the default of 0 makes a missing
        // extra fail.
        assertEquals(68, main.getIntent().getIntExtra("status", 0));
        String userId = String.valueOf(DbManager.getInstance().getAccount().getId());
        assertEquals("张医生", DbManager.getInstance().getAccount().getName());
        // Chat sign-in and the push alias both use the account id as text, so all three values
        // must match.
        assertEquals(userId, EMClient.getInstance().getCurrentUser());
        assertEquals(userId, JPushInterface.getAlias());

        for (int id : new int[]{R.id.main_tab_home_tv, R.id.main_tab_forum_tv,
                R.id.main_tab_contacts_tv, R.id.main_tab_me_tv}) {
            click(main, id);
            // Idling the main looper lets the tab switch run before its selected state is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.findViewById(id).isSelected());
        }
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("main_home");
        ForumFragment forum = (ForumFragment) main.getSupportFragmentManager().findFragmentByTag("main_forum");
        // Both feeds and both ad pagers must have items, which shows that tab and ad data was
        // downloaded.
        assertTrue(home.getAdapter().getCount() > 0);
        assertTrue(forum.getAdapter().getCount() > 0);
        assertTrue(((ViewPager) home.getView().findViewById(R.id.ad_viewpager)).getAdapter().getCount() > 0);
        assertTrue(((ViewPager) forum.getView().findViewById(R.id.ad_viewpager)).getAdapter().getCount() > 0);
    }

    @Test
    public void theAgreementPageComesFromTheServer() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.protocol_tv);
        ServiceAgreementActivity agreement = next(login, ServiceAgreementActivity.class);
        // The agreement page is the server base plus "/agreement/index", loaded into the WebView.
        assertEquals(server.url() + "/agreement/index",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
    }

    @Test
    public void qqSignInGoesThroughTheServerToTheMainScreen() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package with the QQ client's name makes the login screen treat it as
        // installed; without it, the same click is refused, as the next test shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.QQLogin_iv);
        mainAfter(login);
        assertTrue(AccountManager.getInstance().isLogin);
    }

    @Test
    public void aWrongPhoneAMissingCodeAnUncheckedAgreementOrNoQqClientIsRefused() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // No QQ package is installed here, so the first click ends in a toast.
        click(login, R.id.QQLogin_iv);
        assertEquals("您未安装QQ应用程序，请先安装QQ", ShadowToast.getTextOfLatestToast());

        // The agreement box is clicked twice in this test; after the second click it counts as
        // unticked, which the last toast confirms.
        click(login, R.id.protocol_cb);
        // Ten digits, one short of a mainland mobile number, so the phone check refuses it.
        type(login, R.id.user_phone_et, "1380000000");
        type(login, R.id.user_password_et, "123456");
        click(login, R.id.login_btn);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.user_phone_et, "13800000001");
        type(login, R.id.user_password_et, "");
        click(login, R.id.login_btn);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.user_password_et, "123456");
        click(login, R.id.protocol_cb);
        ((TextView) login.findViewById(R.id.user_password_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("您还没有勾选服务协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signingOutInTheSettingsClearsTheAccountAndOpensTheLogin() {
        MainActivity main = loginOnScreen("13800000003");
        click(main, R.id.main_tab_me_tv);
        // The me tab's views appear after the tab switch, so the test waits for the settings row.
        waitFor(() -> main.findViewById(R.id.my_setting_rl) != null);
        click(main, R.id.my_setting_rl);
        SalonSystemSettingsActivity settings = next(main, SalonSystemSettingsActivity.class);
        click(settings, R.id.system_exit_rl);
        // In this dialog the negative button carries the confirm label and the positive one
        // cancels, so confirming means clicking negativeButton.
        TextView confirm = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton);
        assertEquals("确定", confirm.getText().toString());
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)).getText().toString());
        confirm.performClick();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountManager.getInstance().isLogin);
        assertNull(AccountManager.getToken());
        assertNull(DbManager.getInstance().getAccount());
        assertNull(SharedPreferenceManager.getUserNameAndCode(settings).get("userName"));
        assertNull(EMClient.getInstance().getCurrentUser());
        // The alias reads empty rather than null because setAliasAndTags ignores a null alias, so
        // an empty one is what replaces the signed-in id.
        assertEquals("", JPushInterface.getAlias());
        assertTrue(settings.isFinishing());
    }
}
