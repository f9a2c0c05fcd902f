/*
 * Tests the profile screen, and myInfo opens it from the Me tab for this class and for
 * DetailAddressActivityTest. The tests change the nickname through ChangeInfoActivity and pick a
 * department from a dialog list, each confirmed in the local account. They also replace the avatar
 * with a gallery picture: it is picked, cropped and uploaded, then checked through the chat
 * library's user profile.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.controller.EaseUI;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My profile and my avatar. */
public class MyInfoActivityTest extends MeTest {

    /** Opens my profile from the Me tab. */
    static MyInfoActivity myInfo() {
        MainActivity main = meTab();
        click(main, R.id.userinfo_rl);
        return next(main, MyInfoActivity.class);
    }

    @Test
    public void aNewNicknameAndDepartmentAreSaved() {
        login("13900000011");
        MyInfoActivity info = myInfo();

        click(info, R.id.nickname_rl);
        ChangeInfoActivity change = next(info, ChangeInfoActivity.class);
        ((EditText) change.findViewById(R.id.change_info_et)).setText("小王");
        click(change, R.id.header_editor_tv);
        back(info, change);
        // The save is confirmed in the locally stored account, not by the text on the profile
        // screen.
        waitFor(() -> "小王".equals(DbManager.getInstance().getAccount().getName()));

        click(info, R.id.departments_rl);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv) != null);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv);
        // Position 2 with id 2 picks the third entry of the department dialog, and that entry must
        // be 核医学科.
        list.performItemClick(null, 2, 2);
        waitFor(() -> "核医学科".equals(DbManager.getInstance().getAccount().getDepartment()));
        assertEquals("核医学科", ((TextView) info.findViewById(R.id.departments_tv)).getText().toString());
    }

    /**
     * FileUriResolverShadow is needed because the crop result reaches an ImageView as a file: Uri.
     */
    @Test
    @Config(shadows = FileUriResolverShadow.class)
    public void aPictureFromTheGalleryBecomesMyAvatar() throws Exception {
        login("13900000012");
        // The media provider answers every query with the one PNG path, so the gallery lists
        // exactly that picture.
        galleryHolds();
        MyInfoActivity info = myInfo();
        click(info, R.id.icon_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_phote).performClick();
        pickAndCrop(info);
        String me = String.valueOf(DbManager.getInstance().getAccount().getId());
        // String.valueOf turns a null avatar into "null", so the wait keeps polling until the
        // uploaded URL with "/upload/" shows up.
        waitFor(() -> String.valueOf(EaseUI.getInstance().getUserProfileProvider().getUser(me).getAvatar()).contains("/upload/"));
    }
}
