/*
 * Binds a phone number to the account, or unbinds it, using an SMS verification code. The intent
 * extra "bound" picks the mode: "false" means unbind and "true" means bind; the optional "phone"
 * extra prefills the number. Text watchers on the two inputs keep the submit button's label, color
 * and clickability in step. The get-code button checks the number, records it in inputPhones,
 * starts a 60-second countdown and requests a code. Submit checks both inputs, shows the loading
 * dialog and sends the request. The handler turns the replies into toasts, a confirmation dialog
 * or finish().
 */
package com.telratra.salon.ui.activity.personal.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.dialog.CustomAlertDialog;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.personal.data.SettingsRequest;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定手机号码
 */
public class PhoneBoundSettingsActivity extends BaseActivity implements View.OnClickListener{

	private TabBarManager tabBarManager;

	/**
	 * 获取验证码
	 */
	TextView get_auth_code_tv;

	/** 提交 **/
	TextView submit_tv;

	EditText auth_phone_et;
	/**
	 * Holds the verification code, not a password: submit checks it against a 6 to 16 digit
	 * pattern and its error toasts refer to the code.
	 */
	EditText auth_password_et;

	/**
	 * Underline views under the two inputs. The focus listeners recolor them, and they also
	 * forward clicks to onClick.
	 */
	TextView auth_phone_line_tv, auth_auth_line_tv;

	/**
	 * Built once in addSendData and started on each get-code click, so a second click restarts the
	 * same 60-second countdown.
	 */
	CountDownTimer mCountDownTimer;
	/**
	 * Shown just before a submit request. The handler dismisses it after every message it
	 * receives, whatever its what value.
	 */
	Dialog loadDialog;

	private MyInfoRequest myInfoRequest;
	SettingsRequest mySettingRequest;

	/**
	 * Numbers a code was requested for, in first-request order and without duplicates. It stays
	 * null until the first request, and afterTextChanged uses it to decide whether the countdown
	 * may keep running.
	 */
	List<String> inputPhones = null;
	/**
	 * Mode flag from the intent. Submit sends a request only when it is exactly "false" (unbind)
	 * or "true" (bind).
	 */
	String bound;
	boolean fromunbound = false;
	private String phone = "";
    private int Typeid = 0;
    
	private CustomAlertDialog BoundOtherAccountdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bound);
		// Both extras must be read before initView, because initView uses them to set the button
		// label and prefill the phone field.
		bound = getIntent().getStringExtra("bound");	
		phone = getIntent().getStringExtra("phone");
		initView();
		initChange();
	}

	protected void initView() {
		tabBarManager=TabBarManager.create(this, 1, getResources().getString(R.string.personal_boundPhone));
		auth_phone_et = (EditText) findViewById(R.id.auth_phone_et);
		auth_password_et = (EditText) findViewById(R.id.auth_password_et);
		get_auth_code_tv = (TextView) findViewById(R.id.get_auth_code_tv);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		
     /** 如果处于解绑状态，修改button 为“解绑”*/	
		if (bound!="") {	 
			if (bound.equals("false")) {    		
	    		submit_tv.setText("解绑");				
			}
		}
		            /**skip from mProfile ，set the phone if it is not null*/
	              if(!TextUtils.isEmpty(phone)){
	            	  auth_phone_et.setText(phone);
	            	  // A prefilled number makes submit clickable at once, without waiting for the
	            	  // text watcher.
	            	  submit_tv.setClickable(true);
	                 }	 
		auth_phone_line_tv = (TextView) findViewById(R.id.auth_phone_line_tv);
		auth_auth_line_tv = (TextView) findViewById(R.id.login_password_line_tv);

		submit_tv.setOnClickListener(this);
		get_auth_code_tv.setOnClickListener(this);
		auth_phone_line_tv.setOnClickListener(this);
		auth_auth_line_tv.setOnClickListener(this);
		
		myInfoRequest  = new MyInfoRequest();
		mySettingRequest  = new SettingsRequest();
		
		loadDialog = new LoadDialog().LoadProgressDialog(PhoneBoundSettingsActivity.this);	
		
		addSendData();
	}
   
   

	@Override
	protected void onStart() {
		super.onStart();
		
		if (submit_tv != null) {
			// Submit is clickable only while a number is entered, including a prefilled one.
			submit_tv.setClickable(auth_phone_et != null && auth_phone_et.getText().length() > 0);
		}
	}
   

	private void addSendData() {
		
		/***
		 * 
		 *        60 秒后 重新发送
		 */
		mCountDownTimer=new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				get_auth_code_tv.setClickable(false);
				// Shows the remaining whole seconds. For example, 59950 ms becomes 59950 / 1000 =
				// 59, so the label reads "59秒". The button stays unclickable until onFinish.
				get_auth_code_tv.setText(millisUntilFinished / 1000 + "秒");
				get_auth_code_tv.setTextColor(Color.GRAY);
			}

			@Override
			public void onFinish() {
				
				get_auth_code_tv.setClickable(true);
				get_auth_code_tv.setText( "重新发送");
				// Turns the button clickable again and restores the accent color that the ticks
				// replaced with gray.
				get_auth_code_tv.setTextColor(Color.argb(255, 68, 214, 185));
			}
		};
	
		
	}

	/**
	 * Registers two watchers on the phone field, and they run in the order added. The first
	 * controls whether submit and get-code are enabled; the second resets the submit label while
	 * the number is shorter than 11 characters.
	 */
	private void initChange() {

		/**
		 * 手机号输入监听事件
		 */
		auth_phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {			 
				
				if (!auth_phone_et.getText().toString().equals("")) {
					submit_tv.setClickable(true);
					submit_tv.setTextColor(Color.WHITE);
					// Registers the click listener again each time, so submit works even if the
					// listener was cleared.
					submit_tv.setOnClickListener(PhoneBoundSettingsActivity.this);
				} else {
					submit_tv.setClickable(false);
					submit_tv.setTextColor(getResources().getColor(R.color.login_btn_tx));		
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputPhone = auth_phone_et.getText().toString();
				
				// Only a full 11-character entry is checked, so nothing is flagged while the user
				// is still typing.
				if (inputPhone.length() == 11) {
					// Pattern: a 1, then a digit from 3 to 9, then nine more digits.
					if (!Utils.valid(inputPhone, "^1[3-9]\\d{9}$")) {
						ToastManger.showToast(PhoneBoundSettingsActivity.this, "请输入正确手机号", true);
					} else {
						if(inputPhones!=null){
							if(inputPhones.contains(inputPhone)){
								
								// The countdown keeps running only for the most recently requested
								// number. With inputPhones = [A, B], typing B gives index 1 ==
								// size - 1, so only the label changes and the next tick replaces
								// it. Typing A cancels the timer and enables the button right
								// away.
								if (inputPhones.indexOf(inputPhone) == inputPhones
										.size() - 1) {
									get_auth_code_tv.setText("重新发送");
								}else {
									mCountDownTimer.cancel();
									get_auth_code_tv.setClickable(true);
									get_auth_code_tv.setText( "重新发送");
								}
							}else {
								// A number never requested cancels the countdown and restores the
								// normal get-code label, so a code can be asked for at once.
								mCountDownTimer.cancel();
								get_auth_code_tv.setClickable(true);
								get_auth_code_tv.setText(R.string.get_authcode);
							}
						}
						// Runs for every valid number, even when inputPhones is null and the label
						// and clickability were left unchanged.
						get_auth_code_tv.setTextColor(Color.argb(255, 68, 214, 185));
					}
				}
			}
		});

		auth_phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					Utils.setBackgroundVersion(PhoneBoundSettingsActivity.this, auth_phone_line_tv, R.color.login_line );
				} else {
					Utils.setBackgroundVersion(PhoneBoundSettingsActivity.this, auth_phone_line_tv, R.color.view_gaey );
				}
			}
		});
		
		auth_phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			 
				if (auth_phone_et.getText().length()<11) {		
				if(bound.equals("false")){   
					    	
					submit_tv.setText("解绑");	
				}else {
					submit_tv.setText("绑定");	
				}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		auth_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			

				if (hasFocus) {
					Utils.setBackgroundVersion(PhoneBoundSettingsActivity.this, auth_auth_line_tv, R.color.login_line );
				} else {
					Utils.setBackgroundVersion(PhoneBoundSettingsActivity.this, auth_auth_line_tv, R.color.view_gaey );
				}

			}
		});

		auth_password_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
				
				// In unbind mode, any non-empty code makes submit clickable and recolors it. In
				// bind mode only the label is set.
				if(auth_password_et.getText().length()>0){
					if(bound.equals("false")){   
						
						submit_tv.setText("解绑");	
						submit_tv.setClickable(true);
						submit_tv.setTextColor(getResources().getColor(R.color.view_write));						
					}else {
						submit_tv.setText("绑定");	
						
					}
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			

			}
		});

	}
  /**
	 * 解绑其他手机号码系统框
	 * @param context
	 * @param title
	 * @param content
	 * @param posButton
	 */	
	final void  BoundDisplayDialog(Context context,String title,String content,String posButton){
		
		if(BoundOtherAccountdialog!=null){
			BoundOtherAccountdialog.dismiss();
			BoundOtherAccountdialog = null;
		}
		
		if(BoundOtherAccountdialog==null){
			BoundOtherAccountdialog = new CustomAlertDialog(context, title,content, posButton);
			
			BoundOtherAccountdialog.setCanceledOnTouchOutside(true);
			BoundOtherAccountdialog.setOnNegativeListener(this);
			BoundOtherAccountdialog.setOnPositiveListener(this);
		}
		
		BoundOtherAccountdialog.show();		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.get_auth_code_tv:
		
			/**点击获取验证码 */
			
            String telPhone = auth_phone_et.getText().toString();
			
			if (Utils.isEmpty(telPhone)) {			
				ToastManger.showShort(PhoneBoundSettingsActivity.this, "手机号不能为空");
				return;
			}
		
			if (!Utils.valid(telPhone, "^1[3-9]\\d{9}$")) {
				ToastManger.showShort(PhoneBoundSettingsActivity.this, "请输入正常手机号");
				return;
			}
		
			// The list is created the first time a code is requested.
			if(inputPhones==null){
			  inputPhones = new ArrayList<String>();
			}
			
			// Skipping duplicates keeps indexOf pointing at a number's first request, which the
			// phone watcher relies on.
			if(!inputPhones.contains(telPhone)){
			inputPhones.add(telPhone);	
			}
			// The countdown starts before the request is sent, so the button is locked even if the
			// request fails.
			mCountDownTimer.start();	
		                   /** 解绑: 60260, 绑定: 58152 */
            if(bound.equals("false")){   
			 // The type id depends only on the mode and is sent with the number in the code
			 // request.
			 Typeid=60260;	
			}else {
				 Typeid=58152;
			}
              myInfoRequest.getBoundOrRemoveBoundCode(telPhone,Typeid,handler);	
		
		break;

        case R.id.submit_tv:
		
		String phoneN = auth_phone_et.getText().toString();
		String passwordN = auth_password_et.getText().toString();
		
		if (Utils.isEmpty(phoneN)) {			
			ToastManger.showShort(PhoneBoundSettingsActivity.this, "手机号不能为空");
			return;
		}
		if (!Utils.valid(phoneN, "^1[3-9]\\d{9}$")) {
			ToastManger.showShort(PhoneBoundSettingsActivity.this, "请输入正确手机号");
			return;
		}
		if (Utils.isEmpty(passwordN)) {
			ToastManger.showShort(PhoneBoundSettingsActivity.this, "验证码不能为空");
			return;
		}
		// Accepts 6 to 16 digits, even though the toast text mentions 6.
		if (!Utils.valid(passwordN, "^\\d{6,16}$")) {
			ToastManger.showShort(PhoneBoundSettingsActivity.this, "请输入6位验证码");
			return;
		}
		
		if (loadDialog != null) {
			loadDialog.show();
		}
		
        // Unbinding is a single request. Binding first asks whether the number already has an
        // account; that reply arrives as what == 3.
        if(bound.equals("false")){
        	/**解绑 手机号码 */
        	mySettingRequest.unPhoneBoundRequest(handler, phoneN, passwordN);
		}
         else if(bound.equals("true")){
			/** 绑定手机号码 */
			mySettingRequest.CheckAccountPhoneRequest(handler, phoneN);
		}
		
		break;
		
		// Only closes the dialog; no bind request is sent.
		case R.id.positiveButton: 
			
			if (BoundOtherAccountdialog.isShowing()) {
				BoundOtherAccountdialog.dismiss();
			}
			
		break;
		
		// Closes the dialog and submits the bind with the current field values. The result comes
		// back as what 4 or 5.
		case R.id.negativeButton: 
			
			 if (BoundOtherAccountdialog.isShowing()) {
					BoundOtherAccountdialog.dismiss();
				}
			 
			if (auth_phone_et != null && auth_password_et!=null&& PhoneBoundSettingsActivity.this != null ) {				
				String phoneUN = auth_phone_et.getText().toString();
				String passwordUN = auth_password_et.getText().toString();
				fromunbound = true;
				/** 绑定手机号码 */
				mySettingRequest.SubmitAccountBoundRequest(handler,phoneUN , passwordUN);				
			}	
		break;
		
		default:
			break;
		}

		
	}
	
	
	/**
	 * Created with the no-argument constructor, so messages are handled on the thread that created
	 * the activity. msg.what values: 3 is the account-exists check, 4 and 5 are bind success and
	 * error, 6 and 7 are unbind success and error.
	 */
	protected Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			/**绑定：查看当前手机号码是否已存在账号 */
			case 3:				
				// A reply of "true" means another account owns the number, so the user must
				// confirm. Any other value submits the bind at once.
				if ( ((String)msg.obj).equals("true")) {
                      fromunbound = true;
                      /**另一个账号已存在，确定是否继续*/
					  BoundDisplayDialog(PhoneBoundSettingsActivity.this, "该账号已存在，绑定之后将会清除原来账号的数据！是否继续?", 
							"",
							"继续") ;	
                   }  else {
						
						if(auth_phone_et !=null && auth_password_et!=null && PhoneBoundSettingsActivity.this != null ){ 
							
							String phoneN = auth_phone_et.getText().toString();
							String passwordN = auth_password_et.getText().toString();
							/**
							 * 新手机用户 => 绑定 
							 * 提交 ACCOUNT 绑定
							 *  */
							mySettingRequest.SubmitAccountBoundRequest(handler,phoneN,passwordN);								
						}	
						
					}
			
				break;
				
			/**解绑;提交 ACCOUNT 解绑*/ 
	       case 6:
			
			ToastManger.showShort(PhoneBoundSettingsActivity.this, "解绑成功");
			
			finish();
			
		    break;
	      
	         
        case 7: {
			
			// Utils.getError extracts the message from the raw reply. A toast is shown only when
			// that message is non-empty.
			String unboundError = Utils.getError((String) msg.obj);
			if (!TextUtils.isEmpty(unboundError)) {
			
				ToastManger.showShort(PhoneBoundSettingsActivity.this, unboundError);
			}		

			break;
		}
		      
		  case 4:
			
			ToastManger.showShort(PhoneBoundSettingsActivity.this, "绑定成功");
			
			finish();
			
			break;
		      
		  case 5: {
			
			String boundError = Utils.getError((String) msg.obj);
			if (!TextUtils.isEmpty(boundError)) {
			
				ToastManger.showShort(PhoneBoundSettingsActivity.this, boundError);
			}		

			break;
		  }

			default:
				break;
			}

			// Runs after every case, including unknown what values, so the loading dialog never
			// stays open after a reply.
			if (loadDialog != null && PhoneBoundSettingsActivity.this != null) {

				loadDialog.dismiss();
			}
			
		}
		

	};
	



	/**
	 * 在销毁界面时及时清除所有的Handler
	 */
	@Override
	protected void onDestroy() {
		if (tabBarManager  != null) {
			tabBarManager.onDestroy();
		}
		// Cancelling the timer stops ticks from writing to the get-code view after the screen is
		// destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (handler != null) {
			// Removes pending messages so no reply is handled after destroy. Setting the field to
			// null makes later uses of handler fail.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	
		super.onDestroy();
	}
}
