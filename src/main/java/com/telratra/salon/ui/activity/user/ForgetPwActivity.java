/*
 * Drives a password-reset screen where the user types a phone number, a verification code, a new
 * password and its confirmation. onCreate inflates the layout and calls initView, which binds
 * every view, routes clicks to onClick and builds a 60-second countdown for the code link.
 * initChange then adds live checks: a phone-format check, a check that the two passwords match,
 * and focus listeners that highlight each field's underline and icon. onClick validates the whole
 * form field by field before building request parameters. onResume and onPause report page start
 * and end to Umeng analytics.
 */
package com.telratra.salon.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, so every view registered in initView reaches the single
 * onClick switch below.
 */
@SuppressLint("ResourceAsColor")
public class ForgetPwActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tabText;
	ImageView register_phone_btn, signal_two_yes_iv, register_password_btn, signal_two_no_iv;
	ImageView register_auth_code_btn, register_again_password_btn;
	EditText password_et , again_password_et;
	EditText phone_et;
	TextView register_password_line_tv;


	TextView register_again_password_line_tv;
	private EditText auth_code_et;
	TextView auth_code_line_tv; 
	TextView get_auth_code_tv;
	TextView register_phone_line_tv; 
	private LinearLayout hide_keyboard_ll;
	private Button register_btn;
	
	/**
	 * Label passed to the Umeng page start and page end calls, so both calls must use the same
	 * value.
	 */
	private final String mPageName = "ForgetPwActivity";
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		// initView must run first, because initChange attaches listeners to fields that initView
		// assigns; reversing the order would call methods on null fields.
		initView();
		initChange();
		
		
	}
	
	private void initChange() {
		again_password_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both passwords are read again from the views on each edit, so a later change to
				// the first password is only compared when the confirmation field is edited again.
				String oneStr = password_et.getText().toString();
				String againStr = again_password_et.getText().toString();
				
				// The comparison waits until the lengths match; with a first password "abc123",
				// typing "abc12" changes nothing, and the sixth character triggers the tick or
				// cross icon. If the lengths differ later, the last icon stays as it was.
				if (oneStr.length() == againStr.length()) { //两个密码输入的长度相等，才开始验证密码是否一致
					if (!oneStr.equals(againStr)) {
						signal_two_no_iv.setVisibility(View.VISIBLE);
						signal_two_yes_iv.setVisibility(View.GONE);
						ToastManger.showToast(ForgetPwActivity.this, "密码不一致，请重新输入", true);
					} else {
						signal_two_yes_iv.setVisibility(View.VISIBLE);
						signal_two_no_iv.setVisibility(View.GONE);
					}
				}
			}
		});
		
		phone_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
				
				String phone = phone_et.getText().toString();
				
				// The check only runs at exactly 11 characters; the pattern needs a leading 1,
				// then a digit from 3 to 9, then nine more digits, so "13000000000" passes and
				// "12000000000" shows the error toast.
				if (phone.length() == 11) {  //手机号输入的长度为11，才开始验证手机号格式
					
					//正则验证手机号
					if (!Utils.valid(phone, "^1[3-9]\\d{9}$")) {
						ToastManger.showToast(ForgetPwActivity.this, "请输入正确手机号", true);
					}else { 
						// A valid number sets the code link to the same colour that onFinish
						// restores; nothing resets it when the number is edited afterwards.
						get_auth_code_tv.setTextColor(Color.argb(0xff, 0x44, 0xd6, 0xb9));
					}
				}
			}
		});
		
		phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Each focus listener switches its field's underline colour and side icon between
				// a selected and a normal resource; the two password fields use the
				// verification-code icons.
				if (hasFocus) {
					Utils.setBackgroundVersion(ForgetPwActivity.this, register_phone_line_tv, R.color.login_line);
					Utils.setBackgroundVersion(ForgetPwActivity.this , register_phone_btn, R.drawable.sign_phone_sel);
					
				} else {
					Utils.setBackgroundVersion(ForgetPwActivity.this, register_phone_line_tv, R.color.view_gaey);
					Utils.setBackgroundVersion(ForgetPwActivity.this , register_phone_btn, R.drawable.sign_phone_nor);
				}
			}
		});
		
		
		auth_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus) {
					Utils.setBackgroundVersion(ForgetPwActivity.this, auth_code_line_tv, R.color.login_line);
					Utils.setBackgroundVersion(ForgetPwActivity.this , register_auth_code_btn, R.drawable.signin_verification_sel);
					
				} else {
					Utils.setBackgroundVersion(ForgetPwActivity.this, auth_code_line_tv, R.color.view_gaey);
					Utils.setBackgroundVersion(ForgetPwActivity.this , register_auth_code_btn, R.drawable.signin_verification_nor);
				}
			}
		});
		
		
		password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus) {
					Utils.setBackgroundVersion(ForgetPwActivity.this, register_password_line_tv, R.color.login_line);
					Utils.setBackgroundVersion(ForgetPwActivity.this , register_password_btn, R.drawable.signin_verification_sel);
					
				} else {
					Utils.setBackgroundVersion(ForgetPwActivity.this, register_password_line_tv, R.color.view_gaey);
					Utils.setBackgroundVersion(ForgetPwActivity.this , register_password_btn, R.drawable.signin_verification_nor);
				}
			}
		});
		
		
		again_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus) {
					Utils.setBackgroundVersion(ForgetPwActivity.this, register_again_password_line_tv, R.color.login_line);
					Utils.setBackgroundVersion(ForgetPwActivity.this , register_again_password_btn, R.drawable.signin_verification_sel);
					
				} else {
					Utils.setBackgroundVersion(ForgetPwActivity.this, register_again_password_line_tv, R.color.view_gaey);
					Utils.setBackgroundVersion(ForgetPwActivity.this , register_again_password_btn, R.drawable.signin_verification_nor);
				}
			}
		});
	}
	
	private void initView() {
		
		tabText = (TextView) this.findViewById(R.id.header_title);
		ImageView operator_iv=(ImageView)this.findViewById(R.id.header_operator_iv);
		tabText.setText(getResources().getString(R.string.reset_password));
		TabBarManager.showBackBtnAndMenuBtn(ForgetPwActivity.this, 1);
		
		hide_keyboard_ll = (LinearLayout) findViewById(R.id.hide_keyboard_ll);
		
		register_phone_line_tv = (TextView) findViewById(R.id.register_phone_line_tv);
		register_password_line_tv = (TextView) findViewById(R.id.register_password_line_tv);
		register_again_password_line_tv = (TextView) findViewById(R.id.register_again_password_line_tv);
		
		auth_code_line_tv = (TextView) findViewById(R.id.auth_code_line_tv);
		register_phone_btn = (ImageView) findViewById(R.id.register_phone_iv);
		register_auth_code_btn = (ImageView) findViewById(R.id.register_auth_code_iv);
		register_password_btn = (ImageView) findViewById(R.id.register_password_iv);
		register_again_password_btn = (ImageView) findViewById(R.id.register_again_password_iv);
		phone_et = (EditText) findViewById(R.id.phone_et);
		auth_code_et = (EditText) findViewById(R.id.auth_code_et);
		password_et = (EditText) findViewById(R.id.password_et);
		again_password_et = (EditText) findViewById(R.id.again_password_et);
		signal_two_yes_iv = (ImageView) findViewById(R.id.signal_two_yes_iv);
		signal_two_no_iv = (ImageView) findViewById(R.id.signal_two_no_iv);
		get_auth_code_tv = (TextView) findViewById(R.id.get_auth_code_tv);
		register_btn = (Button) findViewById(R.id.register_btn);
		
		register_phone_line_tv.setOnClickListener(this);
		register_password_line_tv.setOnClickListener(this);
		register_again_password_line_tv.setOnClickListener(this);
		auth_code_line_tv.setOnClickListener(this);
		register_phone_btn.setOnClickListener(this);
		register_auth_code_btn.setOnClickListener(this);
		register_password_btn.setOnClickListener(this);
		register_again_password_btn.setOnClickListener(this);
		
		phone_et.setOnClickListener(this);
		auth_code_et.setOnClickListener(this);
		password_et.setOnClickListener(this);
		again_password_et.setOnClickListener(this);
		signal_two_yes_iv.setOnClickListener(this);
		signal_two_no_iv.setOnClickListener(this);;
		get_auth_code_tv.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		
		
		// Runs 60,000 ms in total and ticks every 1,000 ms, locking the code link while it counts
		// down.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				get_auth_code_tv.setClickable(false);
				// Integer division drops the fraction, so 59,800 ms remaining shows as 59 seconds.
				get_auth_code_tv.setText(millisUntilFinished / 1000 + "秒");
				get_auth_code_tv.setTextColor(getResources().getColor(R.color.view_gaey));
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the link becomes clickable again and shows a resend
				// label in the accent colour.
				get_auth_code_tv.setClickable(true);
				get_auth_code_tv.setText("重新发送");
				get_auth_code_tv.setTextColor(Color.argb(0xff, 0x44, 0xd6, 0xb9));
			}
		};
		
		//点击屏幕上其他部分收回键盘
		hide_keyboard_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override  
            public boolean onTouch(View v, MotionEvent event) {
            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                // With no focused view there is no window token to hide the keyboard from, so the
                // touch is left unconsumed.
                if (focus == null) return false;
                // Returns whether the keyboard was actually hidden, so a touch that closes the
                // keyboard is consumed and any other touch passes through.
                return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        });
	}

	
	/**
	 * Assigned in initView; onTick and onFinish write to get_auth_code_tv, which initView binds
	 * before the timer is built.
	 */
	private CountDownTimer mCountDownTimer;

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checks form an else-if chain, so only the first failing rule shows a toast: an empty
		// number, then the phone pattern, then network state.
		case R.id.get_auth_code_tv: //单击获取验证码等按钮，才开始验证手机号格式
			
			
			
			String phoneNo = phone_et.getText().toString();
			String authCode = auth_code_et.getText().toString();
			
			
			if (Utils.isEmpty(phoneNo)) {
				ToastManger.showToast(ForgetPwActivity.this, "手机号不能为空", true);
			}else if (!Utils.valid(phoneNo, "^1[3-9]\\d{9}$")) {
				ToastManger.showToast(ForgetPwActivity.this, "请输入正常手机号", true);
			} else if (!NetworkManager.isConnnected(ForgetPwActivity.this)) {
				ToastManger.showToast(ForgetPwActivity.this, "请检查您的网络是否有问题", true);
			} else{
				
				// The map is built only when every check passes and carries the phone number under
				// "phoneno" with the type "ForgotPassword".
				Map<String, String> params = new HashMap<String, String>();
				params.put("phoneno", phoneNo);
				
				params.put("type", "ForgotPassword"); 
			}
			
			break;
		// Tapping the cross clears the confirmation field so the user can type it again, and hides
		// the cross.
		case R.id.signal_two_no_iv:
			again_password_et.setText("");
			signal_two_no_iv.setVisibility(View.GONE);
			break;
		case R.id.register_btn:
			// These reuse the locals declared in the get-code case, since all cases share one
			// switch scope, and they are given fresh values before any read.
			phoneNo = phone_et.getText().toString();
			authCode = auth_code_et.getText().toString();
			String password = password_et.getText().toString();
			String againPassword = again_password_et.getText().toString();
			
			
			// The fields are checked in a fixed order: the phone number, the code, both passwords
			// present, the password pattern, then the match. Each failure shows its own toast and
			// stops the chain.
			if (Utils.isEmpty(phoneNo)) {
				ToastManger.showToast(ForgetPwActivity.this, "手机号不能为空", true);
			}else if (!Utils.valid(phoneNo, "^1[3-9]\\d{9}$")) {
				ToastManger.showToast(ForgetPwActivity.this, "请输入正常手机号", true);
			}else if (Utils.isEmpty(authCode)) {
				ToastManger.showToast(ForgetPwActivity.this, "验证码不能为空", true);
			}else if (Utils.isEmpty(password)) {
				ToastManger.showToast(ForgetPwActivity.this, "密码不能为空", true);
			}else if (Utils.isEmpty(againPassword)) {
				ToastManger.showToast(ForgetPwActivity.this, "请输入确认密码", true);
			} else if (!Utils.valid(password, "^[A-Za-z0-9 _-]{6,16}$")) {
				ToastManger.showToast(ForgetPwActivity.this, "请输入6-16位密码", true);
			} else if (!password.equals(againPassword)) {
				// Sets the same icons as the confirmation watcher, so a mismatch is flagged even
				// when the watcher never fired because the lengths differed.
				signal_two_no_iv.setVisibility(View.VISIBLE);
				signal_two_yes_iv.setVisibility(View.GONE);
				ToastManger.showToast(ForgetPwActivity.this, "密码不一致，请重新输入", true);
			} else {
				signal_two_yes_iv.setVisibility(View.VISIBLE);
				signal_two_no_iv.setVisibility(View.GONE);
				
				//检查网络
				
				if (!NetworkManager.isConnnected(ForgetPwActivity.this)) {
					ToastManger.showToast(ForgetPwActivity.this, "请检查您的网络是否有问题", true);
				} else {
					// Built only after validation and a network check; the keys here ("phone",
					// "userPwd", "authCode") differ from the get-code map's "phoneno".
					Map<String, String> params = new HashMap<String, String>();
					params.put("phone", phoneNo);
					params.put("userPwd", password);
					params.put("authCode", authCode);
				}
			}
			
			break;
			
	default:
		break;
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts page tracking under mPageName; onPause ends it under the same name, so each
		// resume is paired with one pause.
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page that onResume started, so time on this screen is reported as one page
		// visit.
		MobclickAgent.onPageEnd(mPageName); 
		MobclickAgent.onPause(this);
	}

}
