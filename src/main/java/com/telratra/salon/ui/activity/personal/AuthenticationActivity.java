/*
 * Runs the practitioner verification form: it loads the user's saved verification record and phone
 * binding state, lets the user fill in name, ID type, practice number and certificate photo, and
 * submits them for review. Server replies arrive as Messages on the shared handler, which updates
 * fields and views. The photo goes from the gallery (request 0x65) to the crop screen (request
 * 0x66), and the cropped file is then rotated and uploaded through the ROTATE_PHOTO message.
 * Submission depends on state built up along the way: cardId from the type dialog, value from the
 * gallery result, and boundStatu from the binding query.
 */
package com.telratra.salon.ui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.RealNameTypeEntity;
import com.telratra.salon.common.entity.UserAuthInfo;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ParseJSON;
import com.telratra.salon.common.manager.ParserUtils;
import com.telratra.salon.common.manager.PictureUtil;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.UploadImageRequest;
import com.telratra.salon.common.view.CropImage.ClipHeaderActivity;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.dialog.MyInfoAlertDialog;
import com.telratra.salon.common.view.gallery.activity.GalleryActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.personal.data.SettingsRequest;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.BaseApplication;
import com.telratra.salon.ui.base.NetConfig;
import com.telratra.salon.ui.base.NetInterfaceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Verification state loaded from the saved record; initUserAuthIfo treats 2 as under review
     * (form locked), 3 as failed and 4 as verified, and other values change no views.
     */
    private int AuthenticationStatus;
    TextView auth_name_line_tv, auth_auth_line_tv,time_tv,
            auth_practice_line_tv, auth_phone_line_tv, auth_id_type_tv;
    RoundImageView icon_iv;
    EditText auth_name_et,practice_number_et , auth_phone_et,invite_code_et,get_auth_code_et;
    Button submit_tv ;
    private TextView auth_id_line_tv;
    private final String mPageName = "AuthenticationActivity";
    Bitmap headIcon;
    MyInfoAlertDialog dialog;
    String cardTypeId,boundStatu;
    String practiceImagePath , picturePath;
    private String iconUrl,failCause,name,phone,cardTypeName,practiceNo,value;
    private TextView auth_photo_line_tv;
    private TextView phone_tv;
    private LinearLayout auth_number_ll,auth_ll;
    private LinearLayout hide_keyboard_ll;
    private UserAuthInfo userAuthInfo = new UserAuthInfo();
    /**
     * Id from the last element of the upload reply array; it is written to the "authid"
     * preferences and stays at its previous value if the reply array is empty.
     */
    int iconId = 0 ;
    Dialog loadDialog ;
    private TabBarManager tabBarManager;
    MyInfoRequest myInfoRequest = new MyInfoRequest();
    SettingsRequest settingsRequest = new SettingsRequest();
    private ImageView add_img_iv;
    private TextView tips_tv;
    LinearLayout phone_ll;
    private static final int ROTATE_PHOTO = 0x56;
    /**
     * Lets only the first valid tap on the code field start the countdown and request a code;
     * later taps only restyle the field.
     */
    private boolean first_getauth = true;
    CountDownTimer mCountDownTimer;
    /**
     * Id chosen in the ID type dialog; 0 means nothing has been picked in this session, so
     * submission falls back to the stored cardTypeId.
     */
    int cardId = 0 ;

    /**
     * The loading dialog is built before initView because handler cases and clicks show it. Views
     * are bound before listeners and watchers are attached. The two network queries start last so
     * their replies find every view ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auth);
        loadDialog = new LoadDialog().LoadProgressDialog(AuthenticationActivity.this);
        TextView upload_tv = (TextView) loadDialog.findViewById(R.id.upload_tv);
        upload_tv.setText("正在上传...");
        initView();
        initListener();
        initChange();
        initInfo();

    }

    /**
     * Both requests answer asynchronously through handler: one with QUERY_USER_AUTH_STATE, the
     * other with the binding state parsed in case 1.
     */
    private void initInfo() {
        myInfoRequest.getUserAuthInfo(handler);
        settingsRequest.QueryAccountBoundStatesRequest(handler);
    }


    /**
     * Central dispatcher for network replies and internal messages. Cases are matched by msg.what,
     * so any new code must not equal an existing one. Returning false lets the Handler fall
     * through to its own handleMessage, which does nothing unless overridden.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NetInterfaceConfig.QUERY_USER_AUTH_STATE:
                    Log.e("any", "申请认证状态 ======> " + (String) msg.obj);
                    // The raw reply is saved first, and initUserAuthIfo then reads it back from
                    // preferences, so the form shows exactly what was stored.
                    SharedPreferenceManager.saveUserAuthInfo(AuthenticationActivity.this,(String) msg.obj);
                    initUserAuthIfo();
                    break;

                case NetInterfaceConfig.REAL_NAME_TYPE_LIEST:
                    String json = msg.obj.toString();
                    Log.e("address", "服务器返回real_Name_Type ======> " + json);
                    // The parser fills typelist; the names and ids are then built in the same
                    // order, so index i in both lists refers to the same entity, which initDialog
                    // relies on when mapping a click position to an id.
                    ParseJSON.parseReal_Name_Type(json,typelist);
                    List<String> typeNames = new ArrayList<String>();
                    List<Integer> typeIds = new ArrayList<Integer>();
                    for (RealNameTypeEntity entity : typelist) {
                        typeNames.add(entity.getName());
                        typeIds.add(entity.getId());
                    }
                    initDialog(auth_id_type_tv, typeNames, typeIds);
                    break;

                case RequestSuccess:
                    loadDialog.dismiss();

                    Toast.makeText(AuthenticationActivity.this, "认证审核中", Toast.LENGTH_SHORT).show();
                    // A successful submit closes the screen; the user sees only the under-review
                    // toast.
                    finish();
                    break;
                case RequestFailure:
                    loadDialog.dismiss();
                    Toast.makeText(AuthenticationActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case 0:
                    // Code 0 starts the binding state query again.
                    settingsRequest.QueryAccountBoundStatesRequest(handler);
                    break;
                case 1:
                    // A binding state of "0" shows the phone entry row and hides phone_tv; any
                    // other value reverses this; a null parse result leaves both views unchanged.
                    boundStatu = ParserUtils.parseTel((String) msg.obj);
                    Log.e("any", "boundStatu ======> " + boundStatu);
                    if(boundStatu != null){
                        if(boundStatu.equals("0")){
                            phone_ll.setVisibility(View.VISIBLE);
                            phone_tv.setVisibility(View.GONE);
                        }else{
                            phone_ll.setVisibility(View.GONE);
                            phone_tv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case ROTATE_PHOTO:
                    String path = (String) msg.obj;
                    if (path != null && path.length() > 0) {
                        // The image is resized from the file path, and then turned by the degree
                        // read from that file, so a photo taken at 90 degrees is uploaded upright.
                        headIcon = PictureUtil.revisionImageSize(path);

                        int degree = PictureUtil.readPictureDegree(path);

                        if (degree != 0) {
                            headIcon = PictureUtil.rotate(headIcon, degree);
                        }
                        loadDialog.show();
                        // The loading dialog is dismissed 500 ms after it is shown, whether or not
                        // the upload has finished; the listeners below also dismiss it when they
                        // run.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadDialog != null) {
                                    loadDialog.dismiss();
                                }
                            }
                        }, 500);
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadDialog.dismiss();
                                ToastManger.showToast(BaseApplication.getContext(), handler, "上传执业证件失败");
                            }
                        };
                        Response.Listener<String> responseListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // When the array has several objects, each pass overwrites
                                    // iconId, so only the last object's Id is kept.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        iconId = object.optInt("Id");

                                    }
                                    SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("authid", 0);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putInt("id", iconId);
                                    editor.commit();
                                    ToastManger.showToast(BaseApplication.getContext(), handler, "上传执业证件成功");
                                    loadDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadDialog.dismiss();
                                    ToastManger.showToast(BaseApplication.getContext(), handler, "上传执业证件失败");
                                }
                            }
                        };
                        // The upload sends the rotated bitmap along with picturePath in its URI
                        // form, not the stripped file path used above.
                        mRequestQueue.add(new UploadImageRequest(AppConfig.ADDRESS + NetConfig.UPLOAD_IMAGE, headIcon,
                                picturePath, responseListener, errorListener));
                    }
                    break;

                case NetInterfaceConfig.GET_AUTHCODE_INFO:
                    // Parsed state 0 means the code request failed and 1 means the code was sent.
                    // Any other value means the number is already bound or over its request limit,
                    // so the countdown is stopped and the button reset at once rather than after
                    // 60 seconds.
                    int boundState = ParserUtils.parseUidBoundState((String) msg.obj);
                    if (boundState == 0) {
                        Toast.makeText(AuthenticationActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    } else if (boundState == 1) {
                        ToastManger.showShort(AuthenticationActivity.this,"验证码已发送，请注意查收");
                    } else {
                        ToastManger.showShort(AuthenticationActivity.this,"该手机已被绑定且已经规定次数内不可重复获取");
                        mCountDownTimer.cancel();
                        time_tv.setText("获取验证码");
                        time_tv.setEnabled(true);

                    }
                    break;
                // Case 22 shows the loading dialog for 500 ms, then reads the "jobid" int from the
                // "cardtype" preferences (0 when absent) and only logs it.
                case 22:
                    loadDialog.show();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                        }
                    }, 500);
                    SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("cardtype", 0);
                    int jobid = sp.getInt("jobid", 0);
                    Log.e("any", jobid + "");
                    break;

            }
            return false;
        }
    });

    List<String> inputPhones = null;

    /**
     * Copies the saved verification record into fields, fills the form from it, and then sets the
     * views for the current status. The literal string "null" is treated like an empty value, so a
     * server null does not show up as the text "null".
     */
    final void initUserAuthIfo() {
        userAuthInfo = SharedPreferenceManager.getUserAuthInfo(AuthenticationActivity.this);
        phone = userAuthInfo.getPhone();
        name = userAuthInfo.getName();
        cardTypeName = userAuthInfo.getCardTypeName();
        cardTypeId = userAuthInfo.getCardTypeId();
        practiceNo = userAuthInfo.getPracticeNo();
        practiceImagePath = userAuthInfo.getPracticeImagePath();
        AuthenticationStatus = userAuthInfo.getAuthenticationStatus();
        failCause = userAuthInfo.getAuth_failcause();
        if (TextUtils.isEmpty(phone) || phone.equals("null")) {
            auth_phone_et.setText("");
        } else {
            auth_phone_et.setText(phone);
        }
        if (TextUtils.isEmpty(name) || name.equals("null")) {
            auth_name_et.setText("");
        }else{
            auth_name_et.setText(name);
        }
        if (TextUtils.isEmpty(cardTypeName)) {
            auth_id_type_tv.setText("请选择证件类型");
        }else{
            auth_id_type_tv.setText(cardTypeName);
        }
        if (TextUtils.isEmpty(practiceNo) || practiceNo.equals("null")) {
            practice_number_et.setText("");
        }else{
            practice_number_et.setText(practiceNo);
        }
        // Editing is blocked by dropping each field's key listener and making the photo and type
        // views unclickable; the code button is disabled.
        if (AuthenticationStatus == 2) {    //认证中，不允许编辑用户名、身份证等信息
            icon_iv.setClickable(false);
            submit_tv.setText("认证中...");
            submit_tv.setTextColor(getResources().getColor(R.color.login_btn_tx));
            submit_tv.setClickable(false);
            auth_phone_et.setKeyListener(null);
            auth_name_et.setKeyListener(null);
            auth_id_type_tv.setClickable(false);
            auth_phone_et.setKeyListener(null);
            invite_code_et.setKeyListener(null);
            practice_number_et.setKeyListener(null);
            add_img_iv.setClickable(false);
            get_auth_code_et.setEnabled(false);
            time_tv.setEnabled(false);
            SpannableString spannableString = new SpannableString(tips_tv.getText().toString());
            // Colors characters 16 to 21 of the tip text (end 22 is exclusive); the tip text must
            // be at least 22 characters long or setSpan throws IndexOutOfBoundsException.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), 16, 22, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips_tv.setText(spannableString);
            tips_tv.setVisibility(View.VISIBLE);
            phone_tv.setVisibility(View.VISIBLE);



        } else if (AuthenticationStatus == 3) { //认证失败
            submit_tv.setText("认证失败");
            icon_iv.setVisibility(View.VISIBLE);
            phone_tv.setVisibility(View.VISIBLE);
            phone_tv.setVisibility(View.VISIBLE);
            tips_tv.setVisibility(View.VISIBLE);

        } else if (AuthenticationStatus == 4) {
            submit_tv.setClickable(true);
            auth_phone_et.getKeyListener();
            invite_code_et.getKeyListener();
            practice_number_et.getKeyListener();
            add_img_iv.setClickable(true);
            get_auth_code_et.getKeyListener();
            tips_tv.setVisibility(View.GONE);
            phone_tv.setVisibility(View.GONE);

            auth_name_et.setKeyListener(null);
            auth_id_type_tv.setClickable(true);
            submit_tv.setText("认证成功");
            icon_iv.setVisibility(View.VISIBLE);
            time_tv.setClickable(true);

        }
        // A non-null failCause replaces the tip text, including any span applied above for the
        // under-review state.
        if (failCause != null) {
            tips_tv.setText(failCause);
        }
        // Loads the saved certificate image last, after practiceImagePath has been set from the
        // record.
        initAuthImag();
    }


    /**
     * Binds all views and builds the code countdown. Everything after onCreate assumes these
     * fields are non-null, including the handler's GET_AUTHCODE_INFO case, which cancels
     * mCountDownTimer.
     */
    private void initView() {
        auth_ll = (LinearLayout) findViewById(R.id.auth_ll);
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.auth));
        hide_keyboard_ll = (LinearLayout) findViewById(R.id.hide_keyboard_ll);
        hide_keyboard_ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
        phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
        auth_number_ll = (LinearLayout) findViewById(R.id.auth_number_ll);

        auth_name_line_tv = (TextView) findViewById(R.id.auth_name_line_tv);
        auth_id_line_tv = (TextView) findViewById(R.id.auth_id_line_tv);
        auth_photo_line_tv = (TextView) findViewById(R.id.auth_photo_line_tv);
        auth_practice_line_tv = (TextView) findViewById(R.id.auth_practice_line_tv);
        auth_auth_line_tv=(TextView) findViewById(R.id.login_password_line_tv);
        auth_phone_line_tv = (TextView) findViewById(R.id.auth_phone_line_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        icon_iv = (RoundImageView) findViewById(R.id.icon_iv);
        add_img_iv = (ImageView) findViewById(R.id.add_img_iv);
        auth_name_et = (EditText) findViewById(R.id.auth_name_et);
        auth_id_type_tv = (TextView) findViewById(R.id.auth_id_type_tv);
        practice_number_et = (EditText) findViewById(R.id.practice_number_et);
        auth_phone_et = (EditText) findViewById(R.id.auth_phone_et);
        invite_code_et = (EditText) findViewById(R.id.invite_code_et);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        submit_tv = (Button) findViewById(R.id.submit_tv);
        get_auth_code_et = (EditText) findViewById(R.id.get_auth_code_et);
        // Hides the soft keyboard when the background is touched and something has focus. It
        // returns false, so the touch still reaches the views.
        hide_keyboard_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow() != null && getWindow().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) AuthenticationActivity.this
                            .getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(AuthenticationActivity.this.getWindow()
                            .getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
        // Runs 60 s with 1 s ticks. The label shows whole seconds by integer division, so 42500 ms
        // left shows "42s". onFinish restores the label and enables the button again.
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                time_tv.setText("" + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                time_tv.setText("获取验证码");
                time_tv.setEnabled(true);
            }
        };

    }

    private void initListener() {
        auth_name_line_tv.setOnClickListener(this);
        auth_id_line_tv.setOnClickListener(this);
        auth_photo_line_tv.setOnClickListener(this);
        auth_practice_line_tv.setOnClickListener(this);
        auth_phone_line_tv.setOnClickListener(this);
        get_auth_code_et.setOnClickListener(this);

        submit_tv.setOnClickListener(this);
        add_img_iv.setOnClickListener(this);
        icon_iv.setOnClickListener(this);
        auth_id_type_tv.setOnClickListener(this);
        time_tv.setOnClickListener(this);
        auth_ll.setOnClickListener(this);
    }

    /**
     * Builds the image URL from the server address plus the stored path, and strips any double
     * quotes that came in from the JSON text. Nothing happens when the path is empty.
     */
    private void initAuthImag() {
        if (!TextUtils.isEmpty(practiceImagePath)) {
            iconUrl = AppConfig.ADDRESS + practiceImagePath;
            iconUrl = iconUrl.replace("\"", "");
            icon_iv.setVisibility(View.VISIBLE);
            Utils.dispAuthenHeaderIcon(iconUrl, icon_iv, AuthenticationActivity.this);
        }
    }

    /**
     * Attaches input cleaners and focus highlights. Each cleaning watcher calls setText inside
     * afterTextChanged, which fires the watcher again; the second pass finds nothing left to
     * strip, so the recursion ends after one extra call.
     */
    private void initChange() {
        auth_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // A pasted "A\r\nB" becomes "AB", and the cursor is put back at the end because
                // setText resets it.
                if (name.contains("\r") || name.contains("\n")) {
                    name = name.replaceAll("\r|\n", "");
                    auth_name_et.setText(name);
                    auth_name_et.setSelection(name.length());
                } else {
                    return;
                }
            }
        });
        auth_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                if (name.contains("\r") || name.contains("\n")) {
                    name = name.replaceAll("\r|\n", "");
                    auth_phone_et.setText(name);
                    auth_phone_et.setSelection(name.length());
                } else {
                    return;
                }
            }
        });
        //获得焦点时改变对应底部线条颜色
        auth_name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    auth_name_line_tv.setBackgroundColor(getResources().getColor(R.color.base_color_marker));
                } else {
                    auth_name_line_tv.setBackgroundColor(getResources().getColor(R.color.linecolor2));
                }
            }
        });
        practice_number_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    auth_practice_line_tv.setBackgroundColor(getResources().getColor(R.color.base_color_marker));
                } else {
                    auth_practice_line_tv.setBackgroundColor(getResources().getColor(R.color.linecolor2));
                }
            }
        });
        auth_phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    auth_phone_line_tv.setBackgroundColor(getResources().getColor(R.color.base_color_marker));
                } else {
                    auth_phone_line_tv.setBackgroundColor(getResources().getColor(R.color.linecolor2));
                }
            }
        });
        invite_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    auth_auth_line_tv.setBackgroundColor(getResources().getColor(R.color.base_color_marker));
                } else {
                    auth_auth_line_tv.setBackgroundColor(getResources().getColor(R.color.linecolor2));
                }
            }
        });

        // A second watcher on the phone field strips spaces, after the first one strips line
        // breaks; both run on every edit.
        auth_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String login_name = s.toString();
                if (login_name.contains(" ")) {
                    login_name = login_name.replace(" ", "");
                    auth_phone_et.setText(login_name);
                    auth_phone_et.setSelection(login_name.length());
                }
            }
        });

        // Spaces are removed from the code field, so " 1234 " is submitted as "1234".
        get_auth_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String loginPassword = s.toString();
                if (loginPassword.contains(" ")) {
                    loginPassword = loginPassword.replace(" ", "");
                    get_auth_code_et.setText(loginPassword);
                    get_auth_code_et.setSelection(loginPassword.length());
                }

            }
        });

        practice_number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String login_name = s.toString();
                if (login_name.contains(" ")) {
                    login_name = login_name.replace(" ", "");
                    practice_number_et.setText(login_name);
                    practice_number_et.setSelection(login_name.length());
                }
            }
        });
        invite_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String loginPassword = s.toString();
                if (loginPassword.contains(" ")) {
                    loginPassword = loginPassword.replace(" ", "");
                    invite_code_et.setText(loginPassword);
                    invite_code_et.setSelection(loginPassword.length());
                }

            }
        });
        // The name field also has two watchers, one for line breaks and one for spaces, so the
        // submitted name holds neither.
        auth_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String login_name = s.toString();
                if (login_name.contains(" ")) {
                    login_name = login_name.replace(" ", "");
                    auth_name_et.setText(login_name);
                    auth_name_et.setSelection(login_name.length());
                }
            }
        });

        // The type label is a TextView, not an EditText, so spaces are stripped without moving a
        // cursor; the dialog's setText also passes through here.
        auth_id_type_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String login_name = s.toString();
                if (login_name.contains(" ")) {
                    login_name = login_name.replace(" ", "");
                    auth_id_type_tv.setText(login_name);
                }
            }
        });
    }

    /**
     * Every click is dropped with a connection toast while offline, including opening the photo
     * preview. The phone text is read once, before the switch, for the code branches.
     */
    @Override
    public void onClick(View v) {
        if (!NetworkManager.isConnnected(this)) {
            ToastManger.showShort(this, "请检查您的网络是否有问题");
        } else {
            final String phone = auth_phone_et.getText().toString();

            switch (v.getId()) {
                case R.id.icon_iv:
                    // The preview screen gets both the stored image URL and the newly cropped
                    // picture URI; either may be null.
                    Intent intent = new Intent(AuthenticationActivity.this, SingleTouchImageViewActivity.class);
                    intent.putExtra("url", iconUrl);
                    intent.putExtra("auth", picturePath);
                    startActivity(intent);
                    break;

                case R.id.time_tv:
                    // Restarts the countdown and requests a code for whatever is in the phone
                    // field; this branch does not run the format checks done in the
                    // get_auth_code_et branch.
                    time_tv.setEnabled(false);
                    mCountDownTimer.start();
                    myInfoRequest.getAuthCode(phone, handler);
                    break;

                case R.id.submit_tv:
                    String realname = auth_name_et.getText().toString();
                    String cardType = auth_id_type_tv.getText().toString();
                    String practiceno = practice_number_et.getText().toString();
                    String cellphone = auth_phone_et.getText().toString();
                    String invicode = get_auth_code_et.getText().toString();
                    // Checks run in order and only the first failure is shown. Name, ID type,
                    // number and photo are checked; the phone and code fields are not.
                    if (Utils.isEmpty(realname)) {
                        ToastManger.showShort(this,"姓名不能为空");
                    }else if(!Utils.valid(realname, "^[\u4e00-\u9fa5]{2,45}(?:·[\u4e00-\u9fa5]{2,45})*$")){
                        ToastManger.showShort(this,"请输入正确姓名(2-45个汉字)");
                    }else if (Utils.isEmpty(cardType) || (cardId == 0 && TextUtils.isEmpty(cardTypeId))) {
                        ToastManger.showShort(this,"证件类型不能为空");
                    }else if(Utils.isEmpty(practiceno)) {
                        ToastManger.showShort(this,"证件证号不能为空");
                    }else if (Utils.isEmpty(value)) {
                        ToastManger.showShort(this, "请上传医护从业证件照");
                    } else {
                        loadDialog.show();
                        // 手机号是否绑定
                        if (boundStatu != null && !boundStatu.equals("0")) {
                            if (cardId != 0) {
                                myInfoRequest.submitAuth(realname, cardId, practiceno, "", "", handler);
                            } else {
                                myInfoRequest.submitAuth(realname, Integer.valueOf(cardTypeId), practiceno, "", "", handler);
                            }
                        } else {
                            if (cardId != 0) {
                                myInfoRequest.submitAuth(realname, cardId, practiceno, cellphone, invicode, handler);
                            } else {
                                myInfoRequest.submitAuth(realname, Integer.valueOf(cardTypeId), practiceno, cellphone, invicode, handler);
                            }

                        }
                    }
                    break;

                case R.id.auth_ll:
                    // Tapping the form area while under review only explains why the fields do not
                    // accept changes.
                    if (AuthenticationStatus == 2){
                        ToastManger.showShort(this, "认证中无法修改信息！");
                    }
                    break;
                case R.id.auth_id_type_tv:
                    // The type list is fetched fresh on each tap; its reply opens the picker
                    // dialog in the handler's REAL_NAME_TYPE_LIEST case.
                    myInfoRequest.getRealNmaeType(AuthenticationActivity.this, handler);
                    break;
                case R.id.add_img_iv:
                    doSelectImageFromLoacal();
                    break;

                case R.id.get_auth_code_et:
                    if (Utils.isEmpty(phone)) {
                        ToastManger.showShort(this, "手机号不能为空");
                    } else if (Utils.isEmpty(phone)) {
                        ToastManger.showShort(this, "手机号不能为空");
                    } else if (!Utils.valid(phone, "^1[3-9]\\d{9}$")) {
                        ToastManger.showShort(this, "请输入正常手机号");
                    } else{
                        // The list is created on first use and keeps each valid phone only once,
                        // in the order first entered.
                        if(inputPhones == null){
                            inputPhones = new ArrayList<String>();
                        }
                        if (!inputPhones.contains(phone)) {
                            inputPhones.add(phone);
                        }
                        if (first_getauth) {
                            get_auth_code_et.setText("");
                            time_tv.setEnabled(false);
                            mCountDownTimer.start();
                            myInfoRequest.getAuthCode(phone, handler);
                        }
                        first_getauth = false;
                        get_auth_code_et.setTextColor(getResources().getColor(R.color.include_textView_black));
                        time_tv.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a new picker from the names each time it is called; a click shows the chosen name on
     * tv and stores the id at the same index of listd in cardId.
     */
    final void initDialog(final TextView tv, final List<String> list, final List<Integer> listd) {
        dialog = new MyInfoAlertDialog(this, list);
        dialog.setDialogOnItemClickListener(new MyInfoAlertDialog.DialogOnItemClickListener() {
            @Override
            public void OnItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                tv.setText(list.get(position));
                tv.setTextColor(Color.BLACK);
                tv.setSingleLine(true);
                cardId = listd.get(position);
            }
        });

        dialog.show();
    }


    ArrayList<RealNameTypeEntity> typelist = new ArrayList<RealNameTypeEntity>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is RESULT_PICK (0x65), the gallery; 102 is CROP_PHOTO (0x66), the crop
        // screen. A picked path is saved in value and sent on to cropping; a cropped result goes
        // to setPicToView.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    value = data.getStringExtra("path");
                    starCropPhoto(Uri.parse(value));
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        setPicToView(data);
                    }
                }
                break;

        }
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        Uri uri = picdata.getData();
        if (uri != null) {
            picturePath = uri.toString();
            // picturePath keeps the URI form for upload and preview, while the handler gets a
            // plain file path because PictureUtil reads it from disk.
            String picpath = picturePath.replace("file://", "");
            Message msg = new Message();
            msg.obj = picpath;
            msg.what = ROTATE_PHOTO;
            // The image work and upload are handed to the handler under ROTATE_PHOTO instead of
            // being done inline here.
            handler.sendMessage(msg);
        }
    }

    private final static int CROP_PHOTO = 0x66;// 裁剪
    private final static int RESULT_PICK = 0x65;// 选择图片

    /**
     * 起始裁剪
     */
    public void starCropPhoto(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(AuthenticationActivity.this, ClipHeaderActivity.class);
            intent.setData(uri);
            // Passes a side length of 200 to the crop screen; its result returns under CROP_PHOTO.
            intent.putExtra("side_length", 200);
            startActivityForResult(intent, CROP_PHOTO);
        }
    }

    private void doSelectImageFromLoacal() {
        Intent intent = new Intent(this, GalleryActivity.class);
        // The flag is passed to GalleryActivity, whose reply comes back in onActivityResult under
        // RESULT_PICK.
        intent.putExtra("fromMyPersonIcon", true);
        startActivityForResult(intent, RESULT_PICK);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking are started here and ended in onPause under the same page
        // name, so each visible period is recorded once.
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
        // Cancelling the timer stops onTick from writing to time_tv after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        super.onDestroy();
    }
}
