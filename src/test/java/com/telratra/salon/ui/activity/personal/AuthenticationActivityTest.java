/*
 * Tests doctor verification. authentication() opens the screen from the Me tab and waits until the
 * bound state and the stored verification in "userAuthInfo" are present. fillIn enters the name,
 * picks a card type from a MyInfoAlertDialog list, enters the number and uploads a licence photo
 * through the gallery pick and crop, then waits for the upload toast. The tests submit the form
 * and check the toast and the reopened screen's button. They also check name and card-type
 * validation, and a phone bound with an SMS code read from the test server.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telratra.salon.R;
import com.telratra.salon.common.view.dialog.MyInfoAlertDialog;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.settings.AccountBountActivityTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Doctor verification with the licence photo and its viewer; the real-name rule. */
public class AuthenticationActivityTest extends MeTest {

    static AuthenticationActivity authentication() {
        MainActivity main = meTab();
        click(main, R.id.my_auth_rl);
        // The screen opened by the verification row's click.
        AuthenticationActivity auth = next(main, AuthenticationActivity.class);
        // the bound state and the stored verification, which fills the form, have come in
        waitFor(() -> auth.boundStatu != null && auth.getSharedPreferences("userAuthInfo", 0).contains("phone"));
        return auth;
    }

    /** Fills in the name, the card type and number, and uploads the licence photo. */
    static void fillIn(AuthenticationActivity auth) throws Exception {
        // The gallery is prepared before add_img_iv is clicked, because pickAndCrop follows that
        // click.
        galleryHolds();
        ((EditText) auth.findViewById(R.id.auth_name_et)).setText("王小明");
        click(auth, R.id.auth_id_type_tv);
        // The card type is chosen in a dialog, so the test waits for the dialog before clicking
        // row 1 of its list.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyInfoAlertDialog);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv)).performItemClick(null, 1, 1);
        ((EditText) auth.findViewById(R.id.practice_number_et)).setText("110000000099");
        click(auth, R.id.add_img_iv);
        pickAndCrop(auth);
        waitFor(() -> "上传执业证件成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Native graphics, so that the viewer decodes the photo file as a device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLicenceIsSentAndTheRequestIsUnderReview() throws Exception {
        login("13900000014");
        AuthenticationActivity auth = authentication();
        fillIn(auth);

        // The photo viewer opened from icon_iv must hold a decoded drawable.
        click(auth, R.id.icon_iv);
        SingleTouchImageViewActivity photo = next(auth, SingleTouchImageViewActivity.class);
        assertNotNull(((ImageView) photo.findViewById(R.id.img)).getDrawable());

        click(auth, R.id.submit_tv);
        // A successful submit finishes the screen.
        waitFor(auth::isFinishing);
        assertEquals("认证审核中", ShadowToast.getTextOfLatestToast());
        // Reopening reads the stored request back, and the submit button then shows the in-review
        // label.
        AuthenticationActivity again = authentication();
        Button state = (Button) again.findViewById(R.id.submit_tv);
        waitFor(() -> "认证中...".equals(state.getText().toString()));
    }

    @Test
    public void aNameThatIsNotTwoOrMoreChineseCharactersIsRefused() {
        login("13800000003");
        AuthenticationActivity auth = authentication();
        ((EditText) auth.findViewById(R.id.auth_name_et)).setText("Tom");
        click(auth, R.id.submit_tv);
        // An ASCII name is refused with the same toast as a single character; the toast states a
        // range of 2 to 45 characters.
        assertEquals("请输入正确姓名(2-45个汉字)", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.auth_name_et)).setText("王");
        click(auth, R.id.submit_tv);
        assertEquals("请输入正确姓名(2-45个汉字)", ShadowToast.getTextOfLatestToast());
        // a pasted line feed is taken out of the name
        ((EditText) auth.findViewById(R.id.auth_name_et)).setText("王小明\n");
        // This is read right after setText with no submit, so the line feed goes as the text
        // changes.
        assertEquals("王小明", text(auth, R.id.auth_name_et));
    }

    @Test
    public void aNewAccountMustChooseACardType() {
        login("13900000014");
        AuthenticationActivity auth = authentication();
        ((EditText) auth.findViewById(R.id.auth_name_et)).setText("王小明");
        ((EditText) auth.findViewById(R.id.practice_number_et)).setText("110000000099");
        click(auth, R.id.submit_tv);
        // The name and number are filled in, so only the missing card type stops this submit.
        assertEquals("证件类型不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountWithoutAPhoneBindsThePhoneTypedWithItsCode() throws Exception {
        AccountBountActivityTest.loginWithWeibo("weibo-auth");
        AuthenticationActivity auth = authentication();
        // The phone row shows for this account, which was signed in through loginWithWeibo.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.phone_ll).getVisibility());
        fillIn(auth);
        ((EditText) auth.findViewById(R.id.auth_phone_et)).setText("13900000015");
        // time_tv requests the code, and the test waits until the server has one recorded for that
        // number.
        click(auth, R.id.time_tv);
        waitFor(() -> server.smsCode("13900000015") != null);
        ((EditText) auth.findViewById(R.id.get_auth_code_et)).setText(server.smsCode("13900000015"));
        click(auth, R.id.submit_tv);
        waitFor(auth::isFinishing);
        // The server's verification record now carries the bound phone.
        assertTrue(call("GET", "/api/Account/Authentication", null).contains("\"Phone\":\"13900000015\""));
    }
}
