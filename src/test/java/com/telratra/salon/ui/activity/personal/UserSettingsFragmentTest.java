/*
 * Opens the Me tab and checks the user's points, name and verification state as they come back for
 * this account.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.ui.activity.MainActivity;

import org.junit.Test;

/** The Me tab: profile, counts and verification state. */
public class UserSettingsFragmentTest extends MeTest {

    @Test
    public void theMeTabShowsTheProfileAndCounts() {
        login("13800000001");
        MainActivity main = meTab();
        TextView points = (TextView) main.findViewById(R.id.user_integral_tv);
        // The points count is awaited first, and the name and verification label are read only
        // after it shows 100.
        waitFor(() -> "100".equals(points.getText().toString()));
        assertEquals("张医生", ((TextView) main.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("认证成功", ((TextView) main.findViewById(R.id.auth_tv)).getText().toString());
    }
}
