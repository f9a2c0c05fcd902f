/*
 * Drives the delivery-address screen that opens from the profile's area row. The first test picks
 * an area in the city picker, enters a phone and a street, and saves. It then checks that the
 * combined region reaches the local account, the profile row and the server's user info, and that
 * a fresh load brings the address back. The second test checks that a bad phone, an empty area and
 * an empty street each get their own toast and leave the screen open. The static helper address
 * waits for the screen's "useraddress" preferences to hold a phone key before it hands the screen
 * back, and fill sets the phone and street fields.
 */
package com.telratra.salon.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The delivery address with the area picker, and its refusals. */
public class DetailAddressActivityTest extends MeTest {

    /** My profile's area row, with the server's (empty) address loaded. */
    static DetailAddressActivity address(MyInfoActivity info) {
        click(info, R.id.address_rl);
        DetailAddressActivity address = next(info, DetailAddressActivity.class);
        SharedPreferences loaded = address.getSharedPreferences("useraddress", 0);
        // The screen counts as loaded once its "useraddress" preferences contain a "phone" key,
        // and callers edit its fields only after that.
        waitFor(() -> loaded.contains("phone"));
        return address;
    }

    static void fill(DetailAddressActivity address, String phone, String street) {
        ((EditText) address.findViewById(R.id.address_phone_et)).setText(phone);
        ((EditText) address.findViewById(R.id.detail_address_info_et)).setText(street);
    }

    @Test
    public void anAreaFromThePickerAndAStreetAreSaved() {
        login("13900000013");
        MyInfoActivity info = MyInfoActivityTest.myInfo();
        DetailAddressActivity address = address(info);
        click(address, R.id.address_tv);
        CitySelectActivity city = next(address, CitySelectActivity.class);
        click(city, R.id.header_editor_tv);
        back(address, city);
        String area = ((TextView) address.findViewById(R.id.address_tv)).getText().toString();
        // The picker's header button confirms its current choice, and the area text must then have
        // three space-separated parts, as in "北京市 北京市 东城区" in the next test.
        assertEquals(3, area.split(" ").length);

        fill(address, "13900000000", "人民路1号");
        click(address, R.id.header_editor_tv);
        waitFor(address::isFinishing);
        assertEquals("保存收货地址成功", ShadowToast.getTextOfLatestToast());
        back(info, address);
        // The stored region is the area and the street joined by one space, for example "北京市 北京市
        // 东城区 人民路1号".
        String saved = area + " 人民路1号";
        waitFor(() -> saved.equals(DbManager.getInstance().getAccount().getRegion()));
        assertEquals(saved, text(info, R.id.address_tv));
        assertTrue(call("GET", "/api/Account/UserInfo", null).contains("\"Region\":\"" + saved + "\""));

        // The local "useraddress" copy is cleared, so address() again waits for the phone key to
        // be written back before the street and area are read.
        address.getSharedPreferences("useraddress", 0).edit().clear().commit();
        DetailAddressActivity again = address(MyInfoActivityTest.myInfo());
        waitFor(() -> "人民路1号".equals(((EditText) again.findViewById(R.id.detail_address_info_et)).getText().toString()));
        assertEquals(area, ((TextView) again.findViewById(R.id.address_tv)).getText().toString());
    }

    @Test
    public void aBadPhoneOrAnEmptyAreaOrStreetIsRefused() {
        login("13800000003");
        DetailAddressActivity address = address(MyInfoActivityTest.myInfo());
        // This number starts with 12 and is refused, while "13900000000", which starts with 13,
        // passes in the steps below.
        fill(address, "12800000000", "人民路1号");
        click(address, R.id.header_editor_tv);
        assertEquals("请输入正常手机号", ShadowToast.getTextOfLatestToast());

        fill(address, "13900000000", "人民路1号");
        ((TextView) address.findViewById(R.id.address_tv)).setText("");
        // The phone and street are valid here, so the emptied area is the only reason for this
        // refusal.
        click(address, R.id.header_editor_tv);
        assertEquals("地区不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) address.findViewById(R.id.address_tv)).setText("北京市 北京市 东城区");
        fill(address, "13900000000", "");
        click(address, R.id.header_editor_tv);
        assertEquals("街道号不能为空", ShadowToast.getTextOfLatestToast());
        // Half a second of extra run time after the last refusal shows that the screen does not
        // finish late on its own.
        runFor(500);
        assertFalse(address.isFinishing());
    }
}
