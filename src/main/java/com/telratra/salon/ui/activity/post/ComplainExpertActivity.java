/*
 * Collects a complaint about one consultation and posts it with Volley. The finish text in the
 * tool bar triggers postComplain. That checks the network and the text, shows a loading dialog and
 * pushes a tagged request. Both outcomes reach MyHandler, which dismisses the dialog and then
 * either updates the stored consultation and closes, or keeps the screen open for another try.
 * onDestroy pops the tagged request so no result arrives for a gone screen.
 */
package com.telratra.salon.ui.activity.post;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Complaint about an expert's consultation, opened from AppraiseExpertAdviceActivitiy with the
 * ExpertAdvisoryEntity under "advice". Sends AdviceId and Content to /api/Advice/Complaint; on
 * success the stored consultation becomes status 256 (complained).
 */
public class ComplainExpertActivity extends BaseActivity {

    /**
     * Message codes sent from the Volley callbacks to MyHandler.
     */
    private static final int COMPLAIN_SUCCESS = 2;
    private static final int COMPLAIN_FAILT = 3;
    /**
     * Tag the request is pushed under and popped by in onDestroy.
     */
    private final String requestTag = ComplainExpertActivity.class.getSimpleName() + ".request";
    private RequestQueueManager requestManager;
    private TabBarManager mTabManager;
    EditText complain_content_et;
    ExpertAdvisoryEntity mEntity;
    private Dialog mLoadDialog;
    MyHandler mHandler;
    private ShakeAnimator shakeAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_expert);
        mEntity = (ExpertAdvisoryEntity) getIntent().getParcelableExtra("advice");
        mTabManager = TabBarManager.create(this, TabBarManager.HAS_FINISH_TEXT_VIEW_TYPE, "投诉专家");
        complain_content_et = (EditText) findViewById(R.id.complain_content_et);
        TextView titleTv = (TextView) findViewById(R.id.complain_title_tv);
        // The title row is hidden when there is no entity or its title is empty.
        if (mEntity != null && !Utils.isEmpty(mEntity.getTitle())) {
            titleTv.setText(mEntity.getTitle());
        } else {
            titleTv.setVisibility(View.GONE);
        }
        mLoadDialog = new LoadDialog().LoadProgressDialog(this);
        mHandler = new MyHandler(this);
        mTabManager.getFinishTv().setText("提交");
        mTabManager.getFinishTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an entity the submit button does nothing, since AdviceId would have no
                // source.
                if (mEntity != null) {
                    postComplain();
                }
            }
        });
    }

    final void postComplain() {
        // The network is checked before the text, so offline the user sees the connection toast
        // even with an empty field.
        if (!NetworkManager.isConnnected(this)) {
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
            return;
        }
        final String text = complain_content_et.getText().toString();
        // Text that is only whitespace counts as empty. The field shakes from a fresh animator,
        // and reset() puts it back at translation 0 first.
        if (Utils.isEmpty(text.trim())) {
            shakeAnimator = ShakeAnimator.createAniamtor(complain_content_et);
            shakeAnimator.reset(complain_content_et);
            shakeAnimator.animate();
            ToastManger.showShort(getApplicationContext(), "投诉理由不能为空");
            return;
        }
        // The loading dialog is dismissed in MyHandler for both success and failure.
        mLoadDialog.show();
        // The queue is obtained on the first submit only, which is why onDestroy checks it for
        // null.
        if (requestManager == null) {
            requestManager = RequestQueueManager.getInstance();
        }
        String url = String.format(Locale.CHINA, "%s/api/Advice/Complaint", AppConfig.ADDRESS);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful response counts as success; the body is not read.
                mHandler.sendEmptyMessage(COMPLAIN_SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 sets the token-update flag in shared preferences, but is still reported as
                // an ordinary failure.
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    SharedPreferenceManager.setIfUpdateToken(ComplainExpertActivity.this, true);
                }
                mHandler.sendEmptyMessage(COMPLAIN_FAILT);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read when Volley asks for headers, not when the button is pressed.
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sent as form fields. text was captured when Submit was pressed, so edits made
                // while the request is pending are not sent.
                map.put("AdviceId", String.valueOf(mEntity.getAdviceId()));
                map.put("Content", text);
                return map;
            }
        };
        requestManager.push(request, requestTag);
    }

    @Override
    protected void onDestroy() {
        if (requestManager != null) {
            // Removes the pending request and dismisses the loading dialog so neither outlives the
            // activity.
            requestManager.pop(requestTag);
        }
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
        if (mTabManager != null) {
            mTabManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly; results after the screen is gone are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<ComplainExpertActivity> mRef;

        MyHandler(ComplainExpertActivity activity) {
            mRef = new WeakReference<ComplainExpertActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results for a collected or finishing activity are dropped.
            if (mRef == null || mRef.get() == null || mRef.get().isFinishing()) {
                return;
            }
            ComplainExpertActivity activity = mRef.get();
            if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                activity.mLoadDialog.dismiss();
            }
            if (msg.what == COMPLAIN_SUCCESS) {
                ToastManger.showShort(activity.getApplicationContext(), "投诉已提交,我们会尽快处理!");
                // The old record is deleted while the entity still has its previous status, and
                // only then saved again as Complained.
                DbManager.getInstance().deleConsult(Consult.create(activity.mEntity));
                activity.mEntity.setStatus(ExpertAdvisoryEntity.Complained);
                DbManager.getInstance().saveConsult(Consult.create(activity.mEntity));
                SharedPreferenceManager.setExpertTopicUpdate(activity, true);
                activity.finish();
            } else if (msg.what == COMPLAIN_FAILT) {
                // On failure the screen stays open with the typed text so the user can resubmit.
                ToastManger.showShort(activity.getApplicationContext(), "请稍候在尝试,服务器繁忙!");
            }
        }
    }
}
