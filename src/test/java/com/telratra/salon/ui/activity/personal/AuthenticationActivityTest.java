package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telratra.salon.R;
import com.telratra.salon.common.view.dialog.MyInfoAlertDialog;
import com.telratra.salon.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Doctor verification (J38) with the licence photo and its viewer; the real-name rule. */
public class AuthenticationActivityTest extends MeTest {

    static AuthenticationActivity authentication() {
        MainActivity main = meTab();
        click(main, R.id.my_auth_rl);
        AuthenticationActivity auth = next(main, AuthenticationActivity.class);
        waitFor(() -> auth.boundStatu != null);
        return auth;
    }

    /** Native graphics, so that the viewer decodes the photo file as a device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLicenceIsSentAndTheRequestIsUnderReview() throws Exception {
        login("13900000014");
        galleryHolds();
        AuthenticationActivity auth = authentication();
        ((EditText) auth.findViewById(R.id.auth_name_et)).setText("王小明");
        click(auth, R.id.auth_id_type_tv);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyInfoAlertDialog);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv)).performItemClick(null, 1, 1);
        ((EditText) auth.findViewById(R.id.practice_number_et)).setText("110000000099");
        click(auth, R.id.add_img_iv);
        pickAndCrop(auth);
        waitFor(() -> "上传执业证件成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        click(auth, R.id.icon_iv);
        SingleTouchImageViewActivity photo = next(auth, SingleTouchImageViewActivity.class);
        assertNotNull(((ImageView) photo.findViewById(R.id.img)).getDrawable());

        click(auth, R.id.submit_tv);
        waitFor(auth::isFinishing);
        assertEquals("认证审核中", ShadowToast.getTextOfLatestToast());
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
        assertEquals("请输入正确姓名(2-45个汉字)", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.auth_name_et)).setText("王");
        click(auth, R.id.submit_tv);
        assertEquals("请输入正确姓名(2-45个汉字)", ShadowToast.getTextOfLatestToast());
    }
}
