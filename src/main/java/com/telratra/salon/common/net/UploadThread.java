/*
 * Uploads an image on a background thread and then registers it with the server. The file or
 * bitmap is sent synchronously through FileUploadUtil.uploadPic, and the JSON array that comes
 * back is read for an Id. A Volley POST then links that Id, sending a bearer token from
 * AccountManager. The auth flag picks what happens on success: either the Id is stored in the
 * "authid" preferences, or the account's icon URL is updated in the database and the bitmap is
 * cached. Toasts and the dialog dismissal go through the supplied Handler.
 */
package com.telratra.salon.common.net;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadThread extends Thread {

    /**
     * Local file path handed to the upload together with headIcon; the upload utility decides
     * which one it sends.
     */
    private String picturePath;
    Handler mHandler;
    Bitmap headIcon;
    Dialog loadDialog;
    /**
     * Chooses both the toast text and the success branch: true stores the returned Id, and false
     * treats the upload as the account's head icon.
     */
    Boolean auth;

    public UploadThread(Handler handler, String path, Bitmap bitmap, Dialog loaddialog,
            Boolean isAuth) {
        super();
        mHandler = handler;
        picturePath = path;
        headIcon = bitmap;
        loadDialog = loaddialog;
        auth = isAuth;
    }

    /**
     * Called from the I/O and JSON catch blocks and from the Volley error listener, so it can run
     * on this worker thread or on the main thread; ToastManger gets mHandler for that reason.
     */
    private void showUploadFailed() {
        if (auth) {
            ToastManger.showToast(BaseApplication
                    .getContext(), mHandler, "\u4e0a\u4f20\u6267\u4e1a\u8bc1\u5931\u8d25");
        } else {
            ToastManger.showToast(BaseApplication
                    .getContext(), mHandler, "\u5934\u50cf\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }
    }

    @Override
    public void run() {
        String body;
        try {
            // This call blocks this thread until the upload finishes. Any IOException skips the
            // save request and goes to the failure toast.
            body = FileUploadUtil.uploadPic(
                    AppConfig.FILEUPLOAD, picturePath,
                    headIcon);
            // A null body leads to no save request and no toast; only the dialog is dismissed.
            if (body != null) {
                JSONArray array = new JSONArray(body);
                int id = 0;
                // the last entry's Id is the one that is saved
                for (int i = 0; i < array.length(); i++) {
                    // optInt gives 0 when "Id" is missing. For [{"Id":5},{"Id":7}] the loop ends
                    // with id 7, and an empty array leaves id at 0.
                    id = ((JSONObject) array.opt(i)).optInt("Id");
                }

                // The anonymous listener can only capture an effectively final variable, and id is
                // reassigned in the loop, so the value is copied here.
                final int finalIconId = id;
                StringRequest headIconReq = new StringRequest(
                        Request.Method.POST,
                        AppConfig.SAVE_USER_IMG + id,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Volley delivers this callback on the main thread, after run()
                                // has already returned.
                                if (auth) {
                                    SharedPreferences.Editor editor = BaseApplication
                                            .getContext()
                                            .getSharedPreferences("authid", 0)
                                            .edit();
                                    editor.putInt("id", finalIconId);
                                    editor.commit();
                                    ToastManger.showToast(BaseApplication
                                            .getContext(), mHandler, "\u4e0a\u4f20\u6267\u4e1a\u8bc1\u6210\u529f");
                                } else {
                                    Account account = DbManager.getInstance()
                                            .getAccount();
                                    // The response body is used as is, both as the new icon URL
                                    // and as the key under which the bitmap is saved.
                                    account.setIconUrl(response);
                                    DbManager.getInstance().updateAccount(account);
                                    FileUtils.getHeaderIcon();
                                    AbFileUtil.saveBitmap(response, headIcon);
                                    ToastManger.showToast(BaseApplication
                                            .getContext(), mHandler, "\u4fee\u6539\u56fe\u50cf\u6210\u529f");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(
                                    VolleyError error) {
                                showUploadFailed();
                            }

                        }) {
                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        // Built again for each send, so a retry picks up the token current at that
                        // moment.
                        headers.put("Authorization", "bearer "
                                + AccountManager.getToken());
                        return headers;
                    }
                };
                // Only queues the request. The finally block below therefore dismisses the dialog
                // before the server replies.
                RequestQueueManager.getInstance().push(headIconReq);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showUploadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            showUploadFailed();
        } finally {

            if (mHandler != null) {
                // Checked on the worker thread, but dismiss is posted so it runs on the Handler's
                // thread, as Dialog calls need.
                if (loadDialog != null && loadDialog.isShowing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                        }
                    });
                }
            }
        }

    }

}
