/*
 * Screen for sending a text feedback entry. A submit click checks connectivity, then non-empty
 * trimmed text, then login state. Only then does it show a progress dialog and pass the text to
 * PostRequest along with mHandler. The handler gets the outcome as message code 1 or 2: on 1 it
 * clears the field and closes the screen, and for any code it dismisses the progress dialog. Users
 * who are not logged in see a bottom dialog instead. onDestroy dismisses the dialogs, cancels the
 * request and releases the tab bar.
 */
package com.telratra.salon.ui.activity.forum;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.ui.activity.personal.data.PostRequest;
import com.telratra.salon.ui.base.BaseActivity;

public class SubmitFeedback extends BaseActivity implements View.OnClickListener {
	private TabBarManager tabBarManager;
	EditText contentEt;
	private Button submitBtn;
	private PostRequest request;
	private LoadDialog load;
	Dialog loaddialog;
    private Dialog mLoginDiaLog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_fb);
		tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.opinion_feedback));
		viewInit();
	}

	private void viewInit() {
		load=new LoadDialog();
		request=new PostRequest();
		contentEt = (EditText) findViewById(R.id.submit_et);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		// Both dialogs are built once here and reused on every click, so onClick can show them
		// without creating new ones.
		loaddialog = load.LoadProgressDialog(this);
	      mLoginDiaLog= load.createBottomDialog(this, R.layout.dialog_not_login);
	        mLoginDiaLog.findViewById(R.id.dialong_loginRegister).setOnClickListener(this);
	        mLoginDiaLog.findViewById(R.id.dialog_logincancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			if(NetworkManager.isConnnected(this)){
				// Trimming means whitespace-only input reaches the emptiness check as an empty
				// string.
				String issue=contentEt.getText().toString().trim();
				if(Utils.isEmpty(issue)){
					ToastManger.showToast(this, "请输入内容!",true);
				}else{
					if (AccountManager.getInstance().isLogin) {
			            // loaddialog is null after onDestroy, hence the guard.
			            if (loaddialog != null)
			                loaddialog.show();
			            // The outcome arrives later through mHandler, which also hides the
			            // progress dialog shown just above.
			            request.SubmitIdeaRequest(mHandler, issue);
			        } else {
			            mLoginDiaLog.show();
			        }
				}
			}else{
				ToastManger.showToast(this, "请检查网络连接",true);
			}
			
			break;
	// Both buttons of the login prompt only dismiss it and open no other screen.
	case R.id.dialong_loginRegister:
            mLoginDiaLog.dismiss();
            break;
        case R.id.dialog_logincancel:
            mLoginDiaLog.dismiss();

            break;
		}
	}
	// Result of the submit request: 1 = success, 2 = failure
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				contentEt.setText("");
				// The toast is shown after finish() and still uses this activity as its context.
				finish();
				ToastManger.showToast(SubmitFeedback.this,"反馈意见成功!",true);
				break;
			case 2:
				ToastManger.showToast(SubmitFeedback.this,"反馈意见失败,请重试!",true);
				break;

			}
			// This runs for every message code, including codes other than 1 and 2.
			if (loaddialog != null)
	            loaddialog.dismiss();
		}
	};
	 @Override
	    protected void onPause() {
	        super.onPause();
	        // This branch only runs when the activity is not finishing; onDestroy covers the
	        // finishing case.
	        if (this != null && !this.isFinishing() && loaddialog != null && loaddialog.isShowing()) {
	            loaddialog.cancel();
	            loaddialog.dismiss();
	        }
	    }
	 @Override
	    protected void onDestroy() {
	        if (loaddialog != null) {
	            loaddialog.dismiss();
	            loaddialog = null;
	        }
	        if (mLoginDiaLog != null) {
	            mLoginDiaLog.dismiss();
	        }
	        if (request != null) {
	            // Any pending submit is cancelled and the reference dropped before the activity is
	            // destroyed.
	            request.cancelRequest();
	            request = null;
	        }
	        if(tabBarManager!=null){
	        	tabBarManager.onDestroy();
	        }
	        super.onDestroy();
	    }
}
