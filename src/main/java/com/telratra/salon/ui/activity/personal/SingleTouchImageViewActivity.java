/*
 * Shows one image in a zoomable TouchImageView under a titled tab bar. initImag reloads the image
 * on every onResume, either from the local file named in the auth extra or otherwise from the url
 * extra. On destroy, the view tree is passed to Utils.recycleMemory.
 */
package com.telratra.salon.ui.activity.personal;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.AbFileUtil;
import com.telratra.salon.common.view.TouchImageView;
import com.telratra.salon.ui.base.BaseActivity;

import java.text.DecimalFormat;

public class SingleTouchImageViewActivity extends BaseActivity   {

    private TouchImageView image;
    private DecimalFormat df;
    private Bitmap bitmap;
    private final String mPageName = "SingleTouchImageViewActivity";
    private TabBarManager tabBarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_touchimageview);
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.photo_title));
        df = new DecimalFormat("#.##");
        image = (TouchImageView) findViewById(R.id.img);
        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {

            }
        });

    }


    /**
     * The auth extra, a local file path or file: Uri, takes priority over the url extra. The image is loaded
     * from url only when auth is absent.
     */
    private void initImag(){
        String path = getIntent().getStringExtra("auth");
        String url = getIntent().getStringExtra("url");
        if(path != null){
            if(getIntent() != null){
                bitmap = AbFileUtil.changeToHeadIcon(path.replace("file://", ""));
                // If decoding gives no bitmap, the view keeps whatever it showed before.
                if(bitmap != null){
                    image.setImageBitmap(bitmap);
                }
            }
        }else{
            Utils.dispAuthenHeaderIcon(url, image, this);
        }
    }




    @Override
    protected void onResume() {
        // Loading here rather than in onCreate repeats the decode each time the screen comes back
        // to the foreground.
        initImag();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        super.onResume();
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
        // Runs before super.onDestroy, while image and its root view can still be reached.
        Utils.recycleMemory(image.getRootView());
        super.onDestroy();
    }

}
