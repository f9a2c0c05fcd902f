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

    MyInfoRequest$34(MyInfoRequest paramMyInfoRequest, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.handler = paramHandler;
    }

    /**
     * The response body is taken as the new icon URL. It is saved to the stored account before the
     * toast and before message 21 carries it to the handler.
     */
    public void onResponse(String paramString) {
        Account localAccount = DbManager.getInstance().getAccount();
        localAccount.setIconUrl(paramString);
        DbManager.getInstance().updateAccount(localAccount);
        ToastManger.showToast(BaseApplication.getContext(), this.handler, "修改图像成功");
        Message localMessage = new Message();
        localMessage.what = 21;
        localMessage.obj = paramString;
        this.handler.sendMessage(localMessage);
    }
}
