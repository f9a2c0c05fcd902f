package com.telratra.salon.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.activity.contacts.ContactsFragment;
import com.telratra.salon.ui.base.BaseActivity;

/**
 * Edits one text: codes 1-4 (nickname, hospital, signature, introduction) come from
 * MyInfoActivity and go back as the "name" extra of the result, which MyInfoActivity saves; code 6
 * is a contact's remark name (extra "friendId"), kept in the local contact list.
 * Extras: code, title, name (label), hint, info (current text).
 */
public class ChangeInfoActivity extends BaseActivity {

    private final String mPageName = "ChangeInfoActivity";
    /** Remark names are kept to 7 characters, as the hint of ContactsFragment says. */
    private static final int REMARK_MAX_LENGTH = 7;

    private TabBarManager tabBarManager;
    private EditText change_info_et;
    private TextView change_info_name_tv;
    private int code;
    private String friendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        Intent intent = getIntent();
        code = intent.getIntExtra("code", 1);
        friendId = intent.getStringExtra("friendId");
        tabBarManager = TabBarManager.create(this, TabBarManager.HAS_FINISH_TEXT_VIEW_TYPE, intent.getStringExtra("title"));
        change_info_name_tv = (TextView) findViewById(R.id.change_info_name_tv);
        change_info_et = (EditText) findViewById(R.id.change_info_et);

        String name = intent.getStringExtra("name");
        if (!Utils.isEmpty(name)) {
            change_info_name_tv.setText(name);
        } else {
            change_info_name_tv.setVisibility(View.GONE);
        }
        change_info_et.setHint(intent.getStringExtra("hint"));
        // The introduction may take several lines.
        if (code == 4) {
            change_info_et.setSingleLine(false);
            change_info_et.setMinLines(4);
        }
        if (code == 6) {
            change_info_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(REMARK_MAX_LENGTH)});
        }
        String info = intent.getStringExtra("info");
        if (!Utils.isEmpty(info)) {
            change_info_et.setText(info);
            change_info_et.setSelection(change_info_et.getText().length());
        }

        TextView finishTv = tabBarManager.getFinishTv();
        finishTv.setText("保存");
        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    final void save() {
        String text = change_info_et.getText().toString().trim();
        if (code == 6) {
            saveRemark(text);
            return;
        }
        Intent data = new Intent();
        data.putExtra("name", text);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The remark replaces the contact's name in the local contact list; the contacts page reloads
     * the list when it is shown again.
     */
    private void saveRemark(String remark) {
        if (Utils.isEmpty(remark)) {
            ToastManger.showShort(this, "备注名不能为空");
            return;
        }
        Contact contact = Utils.isNumeric(friendId) ? DbManager.getInstance().getContact(Long.parseLong(friendId)) : null;
        if (contact == null) {
            ToastManger.showShort(this, "修改备注失败");
            return;
        }
        contact.setName(remark);
        DbManager.getInstance().updateContact(contact);
        ContactsFragment.isHasAdditionalFriend = true;
        ToastManger.showShort(this, "修改备注成功");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        super.onDestroy();
    }
}
