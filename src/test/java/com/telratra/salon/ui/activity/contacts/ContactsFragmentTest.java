/*
 * Drives MainActivity under Robolectric as the student to check the contacts tab. contactsTab
 * starts from an empty local contact table and waits for the server's three rows. view, list,
 * names and row then read that tab's rows in on-screen order, and names lays the list out again
 * before each read. The first test adds a remark to the doctor and then deletes him, and the
 * second checks that an expert's row opens no menu. FriendInfoActivityTest reuses contactsTab and
 * row.
 */
package com.telratra.salon.ui.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.salon.AppTest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.view.dialog.AddressBookDialog;
import com.telratra.salon.common.view.pullloadview.PullToLoadView;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.ChangeInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen's contacts tab: experts and friends from the server, remark, delete. */
public class ContactsFragmentTest extends AppTest {

    /** The student follows the doctor (a friend) and sees both experts. */
    static ActivityController<MainActivity> contactsTab() {
        login(STUDENT);
        // Clearing the stored contacts means the rows can only come from the server, and none left
        // by an earlier run can show.
        DbManager.getInstance().cleanContact();
        // setup() takes the activity through create, start and resume, so the tab bar responds to
        // the click.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.main_tab_contacts_tv);
        // The three rows are the followed doctor plus the two experts; the wait polls because they
        // arrive from the server.
        waitFor(() -> names(main).size() == 3);
        return controller;
    }

    /** A view of the contacts tab (the other tabs have views with the same ids). */
    static View view(MainActivity main, int id) {
        // Ids are looked up inside the fragment tagged main_contacts, since findViewById on the
        // activity could hit the same id in another tab.
        return main.getSupportFragmentManager().findFragmentByTag("main_contacts").getView().findViewById(id);
    }

    static RecyclerView list(MainActivity main) {
        return ((PullToLoadView) view(main, R.id.pull_to_load_view)).getRecyclerView();
    }

    /** The names of the rows, laid out as on screen. */
    static List<String> names(MainActivity main) {
        RecyclerView list = list(main);
        // Under Robolectric the RecyclerView has no children until it is laid out; 480 by 1600
        // gives room for every row, and only laid-out rows are read.
        layout(list, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.contacts_name_tv)).getText().toString());
        }
        return names;
    }

    static View row(MainActivity main, String name) {
        RecyclerView list = list(main);
        // This relies on names() having just laid the list out, so position i among the names is
        // child i of the list.
        int at = names(main).indexOf(name);
        return list.getChildAt(at);
    }

    @Test
    public void listRemarkAndDeleteAFriend() {
        ActivityController<MainActivity> controller = contactsTab();
        MainActivity main = controller.get();
        assertEquals("张医生", names(main).get(2));
        // The doctor sorts third, and his row shows Z in its catalog field.
        assertEquals("Z", ((TextView) row(main, "张医生").findViewById(R.id.contacts_catalog_tv)).getText().toString());
        // touching "Z" on the side bar shows the letter (and scrolls to the row)
        View bar = view(main, R.id.sidebar);
        // The y is 25.5/27 of the bar's height, the middle of the 26th of 27 equal slots, and the
        // test expects that slot to map to Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals("Z", ((TextView) view(main, R.id.name_dialog_tv)).getText().toString());

        row(main, "张医生").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof AddressBookDialog);
        // modifyButton on the long-click menu starts ChangeInfoActivity, which the test then takes
        // as the next started activity.
        menu.findViewById(R.id.modifyButton).performClick();
        ChangeInfoActivity remark = next(main, ChangeInfoActivity.class);
        ((EditText) remark.findViewById(R.id.change_info_et)).setText("张老师");
        // Saving through the header button must finish the remark screen.
        remark.findViewById(R.id.header_editor_tv).performClick();
        assertTrue(remark.isFinishing());
        // The new remark is expected only after the main screen is paused and resumed, as happens
        // when the user returns from the remark screen.
        controller.pause().resume();
        waitFor(() -> names(main).contains("张老师"));

        row(main, "张老师").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        waitFor(() -> !names(main).contains("张老师"));
        // Deleting must also drop the doctor, id 1001, from the local contact table, not just
        // remove his row.
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        assertNull(DbManager.getInstance().getContact(1001L));
    }

    @Test
    public void anExpertCannotBeRemoved() {
        MainActivity main = contactsTab().get();
        row(main, "李专家").performLongClick();
        assertEquals("专家不能修改备注", ShadowToast.getTextOfLatestToast());
        // The latest dialog may be null or one left over from before, so only a showing
        // AddressBookDialog fails the check.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddressBookDialog && ShadowDialog.getLatestDialog().isShowing());
        // A refused long click leaves all three rows in place.
        assertEquals(3, names(main).size());
    }
}
