/*
 * Shows the signed-in user's profile and lets them edit it: nickname, gender, hospital,
 * department, title, signature, introduction, region and avatar. Values are first read from the
 * local account record. Each edit is posted as a full profile form to the server, and on success
 * it is written back to that record and to the screen. Free-text fields are edited in child
 * activities whose results come back through onActivityResult. Gender, title and department are
 * picked from list dialogs, and the title and department lists are fetched asynchronously and
 * delivered to the shared handler. The avatar goes from camera or gallery to a crop screen, then
 * to a multipart upload, and finally a save call, with each step handing over through the same
 * handler.
 */
package com.telratra.salon.ui.activity.personal;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hyphenate.easeui.controller.EaseUI;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.entity.DepartmentEntity;
import com.telratra.salon.common.entity.TitleEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.AbFileUtil;
import com.telratra.salon.common.net.MultipartRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.CropImage.ClipHeaderActivity;
import com.telratra.salon.common.view.MaterialRippleLayout;
import com.telratra.salon.common.view.RoundImageViewUserCenter;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.dialog.MyInfoAlertDialog;
import com.telratra.salon.common.view.gallery.activity.GalleryActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the profile screen and also acts as the click listener for every row and for
 * the three buttons of the photo-pick dialog.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name reported to MobclickAgent in onResume and onPause, so page timing is keyed by this
     * string.
     */
    private final String mPageName = "MyInfoActivity";

    //启动相机获取图片
    private static final int RESULT_CAPTURE = 100;
    //获取图库的图片
    private static final int RESULT_PICK = 101;
    //裁剪图片
    private static final int CROP_PHOTO = 102;

    //更改头像
    private String picturePath;

    /**
     * Title bar helper created in initView and released in onDestroy.
     */
    private TabBarManager tabBarManager;
    /**
     * 自定义拍照图片路径
     */
    private static final int PHOTO_NEWPATH = 87;

    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * 保存图片必备
     */
    private File tempFile;
    /**
     * Bottom sheet offering camera, gallery or cancel; stays null until createPickPicDialog builds
     * it, and is built only once.
     */
    private Dialog mPickPicDialog = null;
    private String cameraDir = "";
    /**
     * 修改昵称
     */
    private RelativeLayout nicknameRl;
    private TextView nicknameTV;
    /**
     * 性别
     */
    private RelativeLayout sexRl;
    private TextView sexTV;
    /**
     * 医院
     */
    private RelativeLayout hospital_rl;
    private TextView hospital_tv;
    /**
     * 科室
     */
    private RelativeLayout departments_rl;
    TextView departments_tv;
    /**
     * 职位
     */
    private RelativeLayout job_rl;
    TextView job_tv;
    /**
     * 个性签名
     */
    private RelativeLayout personal_signature_ll;
    private TextView personal_signature_tv;

    /**
     * 个人简介
     */
    private RelativeLayout personal_introductions_ll;
    private TextView personal_introductions_tv;

    /**
     * 地址
     */
    private RelativeLayout address_rl;
    private TextView address_tv;

    /**
     * 修改图标
     */
    RoundImageViewUserCenter icon_iv;
    private RelativeLayout icon_rl;


    /**
     * 信息保存到本地数据库
     */
    private DbManager manager;
    /**
     * Snapshot of the account fields taken by getuserinfo(true, ...) when the page opens; later
     * edits update the views and the database but not these fields.
     */
    private String nickname;
    private String hospital;
    private String title;
    private String department;
    private String signature;
    private String introductions;
    private String address;
    /**
     * Rebuilt on every tap of the gender row, so index 0 is always the placeholder and indexes 1
     * and 2 line up with gender codes 1 and 2.
     */
    private List<String> sexlist = new ArrayList<String>();
    /**
     * Replaced by the list carried in handler message 2 each time the title row is tapped.
     */
    List<TitleEntity> titleList = new ArrayList<TitleEntity>();
    List<DepartmentEntity> departmentList = new ArrayList<DepartmentEntity>();
    /**
     * Gender code from the account: 0 shows blank, 1 shows 男, 2 shows 女; any other value leaves
     * the view text unchanged.
     */
    private int sex;
    //用户Id
    String userId;
    /**
     * Avatar location from the account, either an absolute http(s) URL or a path relative to
     * AppConfig.ADDRESS.
     */
    private String iconUrl;
    /**
     * Loading dialog whose label is set to the uploading text; it is created in onCreate after
     * initView, so it is still null while initView runs.
     */
    Dialog loadDialog;
    /**
     * Id of the uploaded image file taken from the upload response; it starts at 0 and keeps its
     * last value when a response array is empty.
     */
    int iconId = 0;
    /**
     * Issues the department list, title list and image-save requests; it is cancelled and cleared
     * in onDestroy.
     */
    MyInfoRequest infoRequest;
    Dialog loaddialog;
    /**
     * Decoded avatar bitmap that is shown in the preview and passed to saveImage; onDestroy
     * recycles it.
     */
    Bitmap headIcon;

    /**
     * Message code meaning the multipart upload has answered and obj holds the raw response
     * string.
     */
    public final int SAVE_IMAGE = 2020;
    /**
     * Main-thread handler that serialises the asynchronous steps of this screen: upload response
     * (SAVE_IMAGE), avatar URL ready (21), avatar save failed (22), cropped file ready
     * (PHOTO_NEWPATH), department list ready (1) and title list ready (2). It is nulled in
     * onDestroy, which is why the network callbacks check it before posting.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each case reads msg.obj with the type that its sender put there, so a sender must
            // keep that type in step with the cast here.
            switch (msg.what) {
                case SAVE_IMAGE:
                    String response = (String) msg.obj;
                    if (response != null) {
                        JSONArray jsonArray;
                        try {
                            // The response is expected to be a JSON array of objects. The loop
                            // keeps overwriting iconId, so the Id of the last element wins; for
                            // example [{"Id":5},{"Id":9}] gives 9.
                            jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                iconId = jsonObject.optInt("Id");
                            }
                            // Second step of the avatar change: the uploaded file id is saved as
                            // the user's icon, and this handler receives the outcome as message 21
                            // or 22.
                            infoRequest.saveImage(handler, iconId, loaddialog, headIcon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable response ends the avatar change here, with the loader
                            // dismissed and a failure toast.
                            loadDialog.dismiss();
                            ToastManger.showToast(BaseApplication.getContext(), handler, "修改图像失败");
                        }
                    } else {
                        // A null response closes the loader without any toast.
                        loadDialog.dismiss();
                    }
                    break;
                // obj holds the stored avatar location after a successful save; it is shown in the
                // header view.
                case 21:
                    String url = (String) msg.obj;
                    if (loadDialog != null){
                        loadDialog.dismiss();
                    }

                    if (!TextUtils.isEmpty(url)) {
                        if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1){
                            Utils.dispDiscussHeaderIcon(url, icon_iv, MyInfoActivity.this);
                        } else {
                            if (!TextUtils.isEmpty(url)) {
                                // A relative path is joined to the server address and all double
                                // quotes are removed. For example "upload/a.jpg" with its quotes
                                // becomes ADDRESS/upload/a.jpg.
                                String url1 = (AppConfig.ADDRESS + "/" + url).replace("\"","");
                                Utils.dispDiscussHeaderIcon(url1, icon_iv, MyInfoActivity.this);
                                // Updates the chat profile's cached avatar for this user so chat
                                // screens pick up the new image; this is done only for relative
                                // paths.
                                EaseUI.getInstance().getUserProfileProvider().getUser(userId).setAvatar(url1);
                            }
                        }
                    }

                    break;
                // Avatar save failed: close the loader and show the failure toast.
                case 22:
                    if (loadDialog != null){
                        loadDialog.dismiss();
                    }
                    ToastManger.showToast(BaseApplication.getContext(), handler, "修改图像失败");
                    break;
                case PHOTO_NEWPATH:
                    String newPath = (String) msg.obj;
                    if (!TextUtils.isEmpty(newPath)) {
                        // A path that cannot be turned into a head icon bitmap ends the flow
                        // silently, and nothing is uploaded.
                        headIcon = AbFileUtil.changeToHeadIcon(newPath);
                        if (null != headIcon) {
                            // The cropped image is previewed at once, before the upload finishes,
                            // so a failed upload leaves the preview in place.
                            loadDialog.show();
                            icon_iv.setImageBitmap(headIcon);
                            // Upload failure closes the loader; the toast is skipped when the
                            // handler has already been cleared by onDestroy.
                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadDialog.dismiss();
                                    if (handler != null) {
                                        ToastManger.showToast(BaseApplication.getContext(), handler, "修改图像失败");
                                    }
                                }
                            };

                            // Upload success is not handled on the spot. It is re-posted as
                            // SAVE_IMAGE so that parsing and the follow-up save run in the
                            // handler, and nothing is posted once the handler is null.
                            Response.Listener<String> listener = new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Message msg = new Message();
                                    msg.obj = response;
                                    msg.what = SAVE_IMAGE;
                                    if (handler != null) {
                                        handler.sendMessage(msg);
                                    }
                                }
                            };
                            // Sends the cropped file as multipart data to the upload endpoint,
                            // using the path as the part name; the request is run through the
                            // shared request queue.
                            MultipartRequest multipartRequest = new MultipartRequest(AppConfig.FILEUPLOAD,
                                    errorListener, listener, newPath, new File(newPath), null);
                            RequestQueueManager.getInstance().push(multipartRequest);
                        }
                    }

                    break;
                // Department list from infoRequest.getDepartmentList. Names and ids are copied
                // into two parallel lists, so that position i of the dialog maps to id i.
                case 1:
                    departmentList = (ArrayList<DepartmentEntity>) msg.obj;
                    List<String> departmentlist = new ArrayList<String>();
                    List<Integer> depIdlist = new ArrayList<Integer>();
                    for (int i = 0; i < departmentList.size(); i++) {
                        departmentlist.add(departmentList.get(i).getDepartment());
                        depIdlist.add(departmentList.get(i).getId());
                    }
                    // curDialog records which picker is open, and initDialog uses the same type to
                    // pick the save code (8 for department).
                    curDialog = DEPARTMENT_DIALOG;
                    initDialog(departments_tv, departmentlist, curDialog, depIdlist);
                    break;

                // Title list from infoRequest.getTitleList, split into parallel name and id lists
                // in the same order and opened as the title picker (save code 7).
                case 2:
                    titleList = (ArrayList<TitleEntity>) msg.obj;
                    List<Integer> ids = new ArrayList<Integer>();
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < titleList.size(); i++) {
                        ids.add(titleList.get(i).getId());
                        list.add(titleList.get(i).getTitle());
                    }
                    curDialog = TITLE_DIALOG;
                    initDialog(job_tv, list, curDialog, ids);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView binds the views and fills them from the database, initData
        // fixes the camera file, and initListener attaches clicks to views that must already be
        // bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        initView();
        initData(savedInstanceState);
        initListener();
        // Built after initView and initData, so code reached from those two must not rely on
        // loadDialog.
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        TextView upload = (TextView) loadDialog.findViewById(R.id.upload_tv);
        upload.setText("正在上传...");
    }

    /**
     * Binds every row and its value view, builds the photo-pick dialog, and then fills the views
     * from the stored account.
     */
    private void initView() {
        infoRequest = new MyInfoRequest();
        //标题栏
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.my_info));
        LinearLayout line = (LinearLayout) findViewById(R.id.line_layout);
        line.setVisibility(View.VISIBLE);
        //头像
        icon_rl = (RelativeLayout) findViewById(R.id.icon_rl);
        icon_iv = (RoundImageViewUserCenter) findViewById(R.id.icon_iv);
        //昵称
        nicknameRl = (RelativeLayout) findViewById(R.id.nickname_rl);
        nicknameTV = (TextView) findViewById(R.id.nickname_tv);
        //性别
        sexRl = (RelativeLayout) findViewById(R.id.sex_rl);
        sexTV = (TextView) findViewById(R.id.sex_tv);
        //医院
        hospital_rl = (RelativeLayout) findViewById(R.id.hospital_rl);
        hospital_tv = (TextView) findViewById(R.id.hospital_tv);
        //科室
        departments_rl = (RelativeLayout) findViewById(R.id.departments_rl);
        departments_tv = (TextView) findViewById(R.id.departments_tv);
        //职位
        job_rl = (RelativeLayout) findViewById(R.id.job_rl);
        job_tv = (TextView) findViewById(R.id.job_tv);
        //个性签名
        personal_signature_ll = (RelativeLayout) findViewById(R.id.personal_signature_rl);
        personal_signature_tv = (TextView) findViewById(R.id.personal_signature_tv);
        //个人简介
        personal_introductions_ll = (RelativeLayout) findViewById(R.id.personal_introductions_rl);
        personal_introductions_tv = (TextView) findViewById(R.id.personal_introductions_tv);
        //地区
        address_rl = (RelativeLayout) findViewById(R.id.address_rl);
        address_tv = (TextView) findViewById(R.id.address_tv);

        //创建选择图片和拍照的Dialog
        createPickPicDialog();
        // Initial fill from the local database; the code and info arguments are ignored on this
        // path.
        getuserinfo(true, -1, "");
    }


    /**
     * Two modes. With fromDataBase true it copies every stored field into the views. Otherwise it
     * applies one edited value, chosen by code (1 nickname, 2 hospital, 3 signature, 4
     * introduction, 5 region, 6 gender), to its view and the stored account. Codes 7 and 8 fall
     * through without any action, because saveUserInfo has already written title and department.
     */
    final void getuserinfo(boolean fromDataBase, int code, String info) {
        manager = DbManager.getInstance();
        Account account = DbManager.getInstance().getAccount();
        // Assumes an account row exists; userId is later used to update the chat avatar.
        userId = account.getId().toString();
        // Each account getter is called again for every field, so every value comes from the
        // current database row.
        if (fromDataBase) {

            department = manager.getAccount().getDepartment();
            hospital = manager.getAccount().getHospital();
            nickname = manager.getAccount().getName();
            title = manager.getAccount().getTitle();
            signature = manager.getAccount().getSignature();
            introductions = manager.getAccount().getIntroduce();
            address = manager.getAccount().getRegion();
            sex = manager.getAccount().getGender();
            iconUrl = manager.getAccount().getIconUrl();

            // A missing value and the literal text "null" are both shown as an empty field, and
            // the same holds for each text field below.
            if (nickname == null || nickname.equals("null")) {
                nicknameTV.setText("");
            } else {
                nicknameTV.setText(nickname);
            }
            if (hospital == null || hospital.equals("null")) {
                hospital_tv.setText("");
            } else {
                hospital_tv.setText(hospital);
            }
            if (department == null || department.equals("null")) {
                departments_tv.setText("");
            } else {
                departments_tv.setText(department);
            }
            if (title == null || title.equals("null")) {
                job_tv.setText("");
            } else {
                job_tv.setText(title);
            }
            if (address == null || address.equals("null")) {
                address_tv.setText("");
            } else {
                address_tv.setText(address);
            }

            if (signature == null || signature.equals("null")) {
                personal_signature_tv.setText("");
            } else {
                personal_signature_tv.setText(signature);
            }

            if (introductions == null || introductions.equals("null")) {
                personal_introductions_tv.setText("");
            } else {
                personal_introductions_tv.setText(introductions);
            }

            // Gender 0 clears the text, 1 and 2 map to 男 and 女, and any other value keeps the text
            // the layout already had.
            if (sex == 0) {
                sexTV.setText("");
            }

            if (sex == 1) {
                sexTV.setText("男");
            } else if (sex == 2) {
                sexTV.setText("女");
            }

            // Uses the same absolute-or-relative URL rule as handler message 21, but on this path
            // the chat avatar is not updated.
            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconUrl.indexOf("http://") != -1 || iconUrl.indexOf("https://") != -1){
                    Utils.dispDiscussHeaderIcon(iconUrl, icon_iv, this);
                } else {
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Utils.dispDiscussHeaderIcon((AppConfig.ADDRESS + "/" + iconUrl).replace("\"",""), icon_iv, this);
                    }
                }

            }
        } else {
            // Only the field named by code is changed. The whole account object is then written
            // back, carrying values that saveUserInfo stored a moment earlier.
            switch (code) {
                case 1:
                    nicknameTV.setText(info);
                    account.setName(info);
                    DbManager.getInstance().updateAccount(account);
                    break;
                case 2:
                    hospital_tv.setText(info);
                    account.setHospital(info);
                    DbManager.getInstance().updateAccount(account);
                    break;
                case 3:
                    personal_signature_tv.setText(info);
                    account.setSignature(info);
                    DbManager.getInstance().updateAccount(account);
                    break;
                case 4:
                    personal_introductions_tv.setText(info);
                    account.setIntroduce(info);
                    DbManager.getInstance().updateAccount(account);
                    break;
                case 5:
                    address_tv.setText(info);
                    account.setRegion(info);
                    DbManager.getInstance().updateAccount(account);
                    break;
                case 6:
                    // info is the picker position as text. Position 1 in [请选择, 男, 女] gives "1",
                    // meaning 男, and any other text is stored as 女 (gender 2).
                    if (info.equals("1")) {
                        sexTV.setText("男");
                        account.setGender(1);
                    } else {
                        sexTV.setText("女");
                        account.setGender(2);
                    }
                    DbManager.getInstance().updateAccount(account);
                    break;
            }
        }
    }

    /**
     * Routes every row to onClick and wraps each row in an identical ripple; the wrap happens
     * after the listener is set, so the click still reaches this activity.
     */
    private void initListener() {
        icon_rl.setOnClickListener(this);
        nicknameRl.setOnClickListener(this);
        sexRl.setOnClickListener(this);
        hospital_rl.setOnClickListener(this);
        departments_rl.setOnClickListener(this);
        job_rl.setOnClickListener(this);
        personal_signature_ll.setOnClickListener(this);
        personal_introductions_ll.setOnClickListener(this);
        address_rl.setOnClickListener(this);

        // Grey ripple at 20% alpha, with the click delivered without waiting for the ripple to
        // finish; the same settings repeat for each row.
        MaterialRippleLayout.on(icon_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();

        MaterialRippleLayout.on(nicknameRl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();

        MaterialRippleLayout.on(sexRl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();

        MaterialRippleLayout.on(hospital_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();

        MaterialRippleLayout.on(departments_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();

        MaterialRippleLayout.on(job_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();

        MaterialRippleLayout.on(personal_signature_ll)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();

        MaterialRippleLayout.on(personal_introductions_ll)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();

        MaterialRippleLayout.on(address_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.20f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
    }


    /**
     * Chooses where the camera will write its photo. A restored instance reuses the file saved in
     * onSaveInstanceState, so a capture result that arrives after the activity is recreated still
     * points at the file the camera wrote.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            // A fresh name is the current time in milliseconds with .jpg, placed under
            // DCIM/FsslPhoto on external storage, and the folder is created if it is missing.
            String fileDir = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "FsslPhoto";
            fileDir = checkDirPath(fileDir);
            tempFile = new File(fileDir, System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * Keeps the pending camera file across activity recreation; initData reads it back under the
     * same "tempFile" key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    /**
     * Handles the profile rows and the photo-pick dialog buttons. For text fields it opens an
     * editor with the current value; for list fields it opens a picker; for the avatar it opens
     * the pick dialog.
     */
    @Override
    public void onClick(View view) {
        // The connectivity check wraps every case, so while offline even the pick dialog's buttons
        // only show this toast.
        if (!NetworkManager.isConnnected(this)) {
            ToastManger.showShort(this, "请检查您的网络是否有问题");
        } else {
            switch (view.getId()) {
                case R.id.icon_rl:
                    showPickPicDialog();
                    break;
                case R.id.nickname_rl:
                    Intent intent = new Intent(this, ChangeInfoActivity.class);
                    intent.putExtra("code", 1);
                    intent.putExtra("title", getResources().getString(R.string.change_nickname_title));
                    intent.putExtra("name", getResources().getString(R.string.nickname));
                    intent.putExtra("hint", getResources().getString(R.string.change_nickname_textview));
                    intent.putExtra("info", nicknameTV.getText().toString());
                    // The request code equals the field code, so onActivityResult can pass it
                    // straight to saveUserInfo; the same holds for requests 2 to 5 below.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.sex_rl:
                    // Cleared before it is filled, so repeated taps do not pile up duplicate
                    // entries.
                    sexlist.clear();
                    sexlist.add("请选择");
                    sexlist.add("男");
                    sexlist.add("女");
                    curDialog = SEX_DIALOG;
                    initDialog(sexTV, sexlist, curDialog, null);
                    break;
                case R.id.hospital_rl:
                    intent = new Intent(this, ChangeInfoActivity.class);
                    intent.putExtra("code", 2);
                    intent.putExtra("title", getResources().getString(R.string.change_hospatil_title));
                    intent.putExtra("name", getResources().getString(R.string.hospital));
                    intent.putExtra("hint", getResources().getString(R.string.change_hosptial_textview));
                    intent.putExtra("info", hospital_tv.getText().toString());
                    startActivityForResult(intent, 2);
                    break;
                case R.id.departments_rl:
                    // Asynchronous: the picker opens only when the department list arrives as
                    // handler message 1, and the title row below works the same way with message
                    // 2.
                    infoRequest.getDepartmentList(this,handler);
                    break;
                case R.id.job_rl://职称
                    infoRequest.getTitleList(this,handler);
                    break;
                case R.id.personal_signature_rl:
                    intent = new Intent(this, ChangeInfoActivity.class);
                    intent.putExtra("code", 3);
                    intent.putExtra("title", getResources().getString(R.string.change_signature_title));
                    intent.putExtra("name", getResources().getString(R.string.signature));
                    intent.putExtra("hint", getResources().getString(R.string.change_signature_textview));
                    intent.putExtra("info", personal_signature_tv.getText().toString());
                    startActivityForResult(intent, 3);
                    break;
                case R.id.personal_introductions_rl:
                    intent = new Intent(this, ChangeInfoActivity.class);
                    intent.putExtra("code", 4);
                    intent.putExtra("title", getResources().getString(R.string.change_introduction_title));
                    intent.putExtra("name", getResources().getString(R.string.introduce));
                    intent.putExtra("hint", getResources().getString(R.string.change_introductions_textview));
                    intent.putExtra("info", personal_introductions_tv.getText().toString());
                    startActivityForResult(intent, 4);
                    break;
                case R.id.address_rl:
                    // Region uses its own editor activity, but it returns its value under the same
                    // "name" extra and request code 5.
                    intent = new Intent(this, DetailAddressActivity.class);
                    intent.putExtra("code", 5);
                    intent.putExtra("name", getResources().getString(R.string.detail_area));
                    intent.putExtra("info", address_tv.getText().toString());
                    startActivityForResult(intent, 5);
                    break;
                // Starts the camera, or shows the permission toast, before closing the sheet; the
                // gallery choice below works the same way.
                case R.id.dialog_take_photo:
                    doPickPhotoAction();
                    dismissPickPicDialog();
                    break;
                case R.id.dialog_choose_phote:
                    doSelectImageFromLoacal();
                    dismissPickPicDialog();
                    break;
                case R.id.dialog_cancel:
                    dismissPickPicDialog();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Posts the whole profile to the server. The current text of every view is sent, except that
     * the field named by code takes info instead. infoId is used only for title (7) and department
     * (8). On success the account record is updated and getuserinfo(false, code, info) applies the
     * edited value to the screen.
     */
    public void saveUserInfo(final int code, final String info, final int infoId) {
        // The view texts are captured now, before the request runs. Pickers set their view before
        // calling, so for gender, title and department these values are already the new ones.
        final String name = nicknameTV.getText().toString();
        final String hospitals = hospital_tv.getText().toString();
        final String departments = departments_tv.getText().toString();
        final String job = job_tv.getText().toString();
        final String address = address_tv.getText().toString();
        final String sex = sexTV.getText().toString();
        final String signature = personal_signature_tv.getText().toString();
        final String introductions = personal_introductions_tv.getText().toString();
        // An authenticated form POST that goes through the shared Volley queue; the callbacks run
        // on the main thread.
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.SAVE_USERINFO,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // On success every captured field is stored, not just the edited one. For
                        // codes 1 to 5 the edited value is applied afterwards by getuserinfo.
                        Account account = DbManager.getInstance().getAccount();
                        account.setName(name);
                        account.setDepartment(departments);
                        account.setHospital(hospitals);
                        account.setIntroduce(introductions);
                        account.setSignature(signature);
                        account.setRegion(address);
                        account.setTitle(job);

                        // Gender is stored only when the view shows 男 or 女; an empty view leaves
                        // the stored gender unchanged.
                        if (sex.equals("男")){
                            account.setGender(1);
                        } else if (sex.equals("女")) {
                            account.setGender(2);
                        }
                        DbManager.getInstance().updateAccount(account);
                        // For codes 7 and 8 this call changes nothing, since the department and
                        // title views were already set by the picker.
                        getuserinfo(false, code, info);
                        ToastManger.showShort(MyInfoActivity.this, "保存信息成功");
                        if (loadDialog !=null){
                            loadDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 marks the token for refresh in shared preferences; every error, 401 or
                // not, still shows the save-failed toast.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode != 0) {
                    if (response.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(MyInfoActivity.this, true);
                    }
                }
                ToastManger.showShort(MyInfoActivity.this, "保存信息失败");
                if (loadDialog !=null){
                    loadDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Bearer token read from AccountManager each time the request builds its headers.
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Worked example: code 2 with info "X" sends Hospital=X, while Name, Signature,
                // Description and Area come from the captured view texts.
                HashMap<String, String> map = new HashMap();
                if (code == 1) {
                    map.put("Name", info);
                } else {
                    map.put("Name", name);
                }

                if (code == 2) {
                    map.put("Hospital", info);
                } else {
                    map.put("Hospital", hospitals);
                }

                if (code == 3) {
                    map.put("Signature", info);
                } else {
                    map.put("Signature", signature);
                }

                if (code == 4) {
                    map.put("Description", info);
                } else {
                    map.put("Description", introductions);
                }

                if (code == 5) {
                    map.put("Area", info);
                } else {
                    map.put("Area", address);
                }

                // Title and department are sent only as ids, and only when that field is the one
                // being changed; other saves leave them out.
                if (code == 7) {
                    map.put("TitleId", String.valueOf(infoId));
                }
                if (code == 8) {
                    map.put("DepartmentId", String.valueOf(infoId));
                }

                // Gender is sent as 1 or 2 only when the captured text matches; otherwise the key
                // is absent.
                if (sex.equals("男")){
                    map.put("Gender", Integer.toString(1));
                } else if (sex.equals("女")) {
                    map.put("Gender", Integer.toString(2));
                }
                return map;

            }
        };
        // The request is only queued here, so the method returns before the server answers.
        RequestQueueManager.getInstance().push(request);
        Handler handler = new Handler();
        Runnable dialogRunnable = new Runnable() {
            @Override
            public void run() {
                if (loadDialog != null){
                    loadDialog.dismiss();
                }
            }
        };

        // Closes the loading dialog after one second, whether or not the request has answered yet.
        handler.postDelayed(dialogRunnable, 1000);
    }

    /**
     * The list picker currently open; it is replaced each time initDialog runs.
     */
    MyInfoAlertDialog dialog;

    /**
     * Picker types passed to initDialog; each maps to a save code (2 gives 6, 3 gives 7, 4 gives
     * 8).
     */
    private static final int SEX_DIALOG = 2;
    private static final int TITLE_DIALOG = 3;
    private static final int DEPARTMENT_DIALOG = 4;
    /**
     * Type of the picker last opened, or -1 before any picker has been shown.
     */
    int curDialog = -1;

    /**
     * Shows a list picker over items. A choice writes the chosen text into titleView and then
     * saves it under the code that matches dialogType. infoId must be parallel to items for title
     * and department, and may be null for gender.
     */
    final void initDialog(final TextView titleView, final List<String> items, final int dialogType, final List<Integer> infoId) {
        dialog = new MyInfoAlertDialog(this, items);
        dialog.setDialogOnItemClickListener(new MyInfoAlertDialog.DialogOnItemClickListener() {
            @Override
            public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row does nothing and the dialog stays open.
                if (!items.get(position).equals("请选择")) {
                    titleView.setText(items.get(position));
                    if (dialogType == SEX_DIALOG) {
                        // The position itself is the gender code, because the list is [请选择, 男, 女].
                        saveUserInfo(6, String.valueOf(position), -1);
                    } else if (dialogType == TITLE_DIALOG) {
                        // The id at the same index as the chosen name is sent; the lists were
                        // built together in handler messages 1 and 2.
                        saveUserInfo(7, items.get(position), infoId.get(position));
                    } else if (dialogType == DEPARTMENT_DIALOG) {
                        saveUserInfo(8, items.get(position), infoId.get(position));
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Two independent switches on the request code. The first handles the avatar codes (100
     * capture, 101 gallery, 102 crop), and the second the text editors (1 to 5). The ranges do not
     * overlap, so at most one case runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_CAPTURE:
                if (resultCode == RESULT_OK) {
                    starCropPhoto(Uri.fromFile(tempFile));
                }
                break;
            case RESULT_PICK:
                if (resultCode == RESULT_OK && data != null) {
                    // The gallery screen returns the chosen image location as a string extra named
                    // "path", which is parsed as a Uri.
                    starCropPhoto(Uri.parse(data.getStringExtra("path")));
                }
                break;
            case CROP_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    setPicToView(data);
                }
                break;
        }

        String info;
        // Only the presence of data is checked here, not resultCode, and the edited text is always
        // read from the "name" extra.
        switch (requestCode) {
            //昵称
            case 1:
                if (data != null) {
                    info = data.getStringExtra("name");
                    saveUserInfo(requestCode, info, -1);
                }
                break;
            //医院
            case 2:
                if (data != null) {
                    info = data.getStringExtra("name");
                    saveUserInfo(requestCode, info, -1);
                }
                break;
            //个性签名
            case 3:
                if (data != null) {
                    info = data.getStringExtra("name");
                    saveUserInfo(requestCode, info, -1);
                }
                break;
            //个人简介
            case 4:
                if (data != null) {
                    info = data.getStringExtra("name");
                    saveUserInfo(requestCode, info, -1);
                }
                break;
            //地区
            case 5:
                if (data != null) {
                    info = data.getStringExtra("name");
                    saveUserInfo(requestCode, info, -1);
                    Log.d("tag", "address:" + info);
                }
                break;
        }
    }

    //裁剪图片
    public void starCropPhoto(Uri data) {
        // Sends the picked or captured image to the crop screen, whose result comes back as
        // CROP_PHOTO; a null Uri does nothing.
        if (data != null) {
            Intent intent = new Intent();
            intent.setClass(this, ClipHeaderActivity.class);
            intent.setData(data);
            // The crop screen receives an edge length of 200.
            intent.putExtra("side_length", 200);
            startActivityForResult(intent, CROP_PHOTO);
        }
    }


    /**
     * Shows the cropped image straight away, then passes its file path to the handler, which
     * decodes and uploads it.
     */
    private void setPicToView(Intent picData) {
        Uri uri = picData.getData();
        if (uri != null) {
            icon_iv.setImageURI(uri);
            picturePath = uri.toString();
            String newPath = picturePath.replace("file://", "");
            Message msg = new Message();
            msg.obj = newPath;
            msg.what = PHOTO_NEWPATH;
            // Handled as PHOTO_NEWPATH on the main thread.
            handler.sendMessage(msg);
        }
    }


    /**
     * 检查文件夹路径是否存在，不存在则创建
     */
    private static String checkDirPath(String dirPath) {
        // Returns "" for an empty path without creating anything; otherwise it returns the given
        // path.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Opens the system camera, writing the full-size photo into tempFile; onActivityResult then
     * crops it as RESULT_CAPTURE.
     */
    private void doPickPhotoAction() {
        // The permission is checked against the package name given here, not the running context.
        if (getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.telratra.salon") == PackageManager.PERMISSION_GRANTED) {
            String externalState = Environment.getExternalStorageState();
            // Without mounted external storage the tap does nothing and shows no message.
            if (externalState.equals(Environment.MEDIA_MOUNTED)) {
                final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // With EXTRA_OUTPUT the camera writes to tempFile, which is why RESULT_CAPTURE
                // reads that file rather than the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intent, RESULT_CAPTURE);
            }
        } else {
            ToastManger.showShort(getApplicationContext(), "您没启动拍照权限，如想启动请到系统设置开启");
        }
    }

    /**
     * Opens the in-app gallery, with a flag marking that the pick is for the personal icon; the
     * result arrives as RESULT_PICK.
     */
    private void doSelectImageFromLoacal() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("fromMyPersonIcon", true);
        startActivityForResult(intent, RESULT_PICK);
    }

    /**
     * 创建选择图片和拍照的Dialog
     */
    protected void createPickPicDialog() {
        // Builds the sheet only once. Its three buttons are routed to onClick, where their ids are
        // handled.
        if (mPickPicDialog == null) {
            Dialog pickPicDialog = new LoadDialog().createBottomDialog(this, R.layout.dialog_photo_pick_layout);
            pickPicDialog.findViewById(R.id.dialog_take_photo).setOnClickListener(this);
            pickPicDialog.findViewById(R.id.dialog_choose_phote).setOnClickListener(this);
            pickPicDialog.findViewById(R.id.dialog_cancel).setOnClickListener(this);
            mPickPicDialog = pickPicDialog;
        }
    }

    /**
     * Does nothing if the sheet has not been created.
     */
    protected void showPickPicDialog() {
        if (mPickPicDialog != null) {
            mPickPicDialog.show();
        }
    }

    /**
     * Safe to call when the sheet is missing or already closed.
     */
    protected void dismissPickPicDialog() {
        if (mPickPicDialog != null && mPickPicDialog.isShowing()) {
            mPickPicDialog.dismiss();
        }
    }

    /**
     * Starts the page and session timers in MobclickAgent; onPause ends them.
     */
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
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the resources of the screen before calling super: pending requests, the title bar,
     * the handler and the bitmaps.
     */
    @Override
    protected void onDestroy() {
        // Cancelling before nulling stops list and save callbacks from reaching a destroyed
        // screen.
        if (infoRequest != null) {
            infoRequest.cancelRequest();
            infoRequest = null;
        }
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }

        // Removes every queued message and then clears the field; the network callbacks test for
        // null so that late responses are dropped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Clears memory held by the whole view tree reachable from the avatar view's root.
        Utils.recycleMemory(icon_iv.getRootView());
        // The decoded head icon is released when the page is destroyed.
        if (headIcon != null && !headIcon.isRecycled()){
            headIcon.recycle();
            headIcon = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
