/*
 * Lets the user supply a photo from the in-app gallery or the camera, crops it in
 * ClipHeaderActivity and hands the cropped file path back to the caller. A button tap, accepted
 * only when online, starts the gallery or the camera for a result. onActivityResult passes the
 * returned Uri to starCropPhoto. The crop result goes through setPicToView and a ROTATE_PHOTO
 * message to handler, which sets the result with a path extra and finishes. The camera writes into
 * tempFile, which is kept in the saved instance state so a recreated activity still knows where
 * the photo went.
 */
package com.telratra.salon.ui.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.CropImage.ClipHeaderActivity;
import com.telratra.salon.common.view.gallery.activity.GalleryActivity;
import com.telratra.salon.ui.base.BaseActivity;

import java.io.File;

public class SketchMapActivity extends BaseActivity implements View.OnClickListener {
    private final String mPageName = "SketchMapActivity";
    /**
     * These three are request codes for the activities started for a result; ROTATE_PHOTO is only
     * a handler message code.
     */
    private static final int RESULT_CAPTURE = 100;
    private static final int RESULT_PICK = 101;
    private static final int CROP_PHOTO = 102;
    private static final int ROTATE_PHOTO = 86;

    private Button photo_btn, camera_btn;

    private File tempFile;
    private TabBarManager tabBarManager;
    /**
     * The code sent back to the caller, taken from the code extra; without that extra it is -1,
     * the value of Activity.RESULT_OK.
     */
    int resultCode;
    public String picturePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into tempFile, so the Uri to crop comes from that file and
                    // not from the returned intent.
                    starCropPhoto(Uri.fromFile(tempFile));
                }
                break;
            case RESULT_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns its choice as a string in the path extra, which is
                    // parsed back into a Uri for cropping.
                    String path = data.getStringExtra("path");
                    starCropPhoto(Uri.parse(path));
                }
                break;
            case CROP_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    setPicToView(data);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_skectchmap);
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.auth_sketch_map));
        resultCode = getIntent().getIntExtra("code", -1);
        camera_btn = (Button) findViewById(R.id.camera_btn);
        photo_btn = (Button) findViewById(R.id.photo_btn);
        camera_btn.setOnClickListener(this);
        photo_btn.setOnClickListener(this);
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        // When the activity is recreated while the camera is open, the saved file is reused, so
        // onActivityResult crops the file the camera actually wrote.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            // Otherwise a new file in DCIM/FsslPhoto on external storage is planned, named by the
            // current time in milliseconds plus .jpg; at this point only the folder is created.
            tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory()
                    + File.separator + "DCIM" + File.separator + "FsslPhoto"), System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    public void onClick(View v) {
        if (!NetworkManager.isConnnected(this)) {
            ToastManger.showShort(this, "请检查您的网络是否有问题");
            return;
        }
        switch (v.getId()) {
            case R.id.photo_btn:
                doSelectImageFromLoacal();
                break;
            case R.id.camera_btn:
                doPickPhotoAction();
                break;

        }
    }

    public void starCropPhoto(Uri uri) {
        if (uri == null) {
            return;
        }
        // The crop screen receives the image Uri as the intent data and a side_length extra of
        // 200, and it answers under CROP_PHOTO.
        Intent intent = new Intent();
        intent.setClass(SketchMapActivity.this, ClipHeaderActivity.class);
        intent.setData(uri);
        intent.putExtra("side_length", 200);
        startActivityForResult(intent, CROP_PHOTO);
    }

    private void setPicToView(Intent picdata) {
        Uri uri = picdata.getData();
        if (uri != null) {
            picturePath = uri.toString();
            String path = picturePath.replace("file://", "");
            Message msg = new Message();
            msg.obj = path;
            msg.what = ROTATE_PHOTO;
            handler.sendMessage(msg);
        }
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ROTATE_PHOTO:
                    String path = (String) msg.obj;
                    Intent intent = new Intent(SketchMapActivity.this, AuthenticationActivity.class);
                    intent.putExtra("path", path);
                    // The caller's own code, not a fixed RESULT_OK, is returned along with the
                    // path extra, and then the screen closes.
                    setResult(resultCode,intent);
                    finish();
                    break;
            }
        }
    };

    private void doSelectImageFromLoacal() {
        Intent intent = new Intent(SketchMapActivity.this, GalleryActivity.class);
        intent.putExtra("fromMyPersonIcon", true);
        startActivityForResult(intent, RESULT_PICK);
    }

    private void doPickPhotoAction() {
        String status = Environment.getExternalStorageState();
        // If external storage is not mounted, the camera is never started and the tap gives no
        // feedback.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, RESULT_CAPTURE);
        }
    }

    private static String checkDirPath(String dirPath) {
        // Creates the folder and any missing parents, then returns the same path so it can go
        // straight into new File.
        if (TextUtils.isEmpty(dirPath)) return "";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }


    private String mCurCameraPhotoPath;
    private String cameraDir = "";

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
        // Removing queued messages keeps a pending ROTATE_PHOTO from setting a result and
        // finishing after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Utils.recycleMemory(camera_btn.getRootView());
        super.onDestroy();
    }


}
