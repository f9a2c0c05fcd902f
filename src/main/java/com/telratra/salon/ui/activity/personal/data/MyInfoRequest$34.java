/*
 * Success callback for an icon change: the reply body is taken as the new icon URL, saved to the
 * stored account, confirmed with a toast and posted to the handler as message 21.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.base.BaseApplication;

class MyInfoRequest$34
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$34(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onResponse(String response) {
        // Reads the account from DbManager, overwrites only its icon URL and writes the whole
        // account back.
        Account account = DbManager.getInstance().getAccount();
        account.setIconUrl(response);
        DbManager.getInstance().updateAccount(account);
        ToastManger.showToast(BaseApplication.getContext(), this.handler, "修改图像成功");
        Message message = new Message();
        message.what = 21;
        message.obj = response;
        this.handler.sendMessage(message);
    }
}
