/*
 * Guide screen: three inflated pages in a ViewPager with a row of indicator dots beneath. The
 * page-change listener keeps exactly one dot highlighted and, once the last page is selected,
 * wires the start button to open LoginActivity with the "first" extra set to true. Back finishes
 * the activity without further navigation.
 */
package com.telratra.salon.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.activity.user.LoginActivity;
import com.telratra.salon.ui.adapter.GuidePageAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;

@SuppressWarnings({"unused", "deprecation"})
public class WelcomeActivity extends BaseActivity {

    private ViewPager viewPager; // viewPager
    private ArrayList<View> pageViews; // guide view
    // Holds the last dot created in onCreate; onDestroy clears its bitmap.
    private ImageView imageView; // imageView
    private ImageView[] imageViews; // imageViews
    private ViewGroup group; // guide viewGroup
    private Button start; // start


    // Releases the dot array and the pager's child views before the base class tears down; it
    // relies on onCreate having run its loop so imageView and viewPager are set.
    @Override
    protected void onDestroy() {
        imageViews = null;
        imageView.setImageBitmap(null);
        viewPager.removeAllViews();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // LayoutInflater
        LayoutInflater inflater = getLayoutInflater();

        //添加切换页set int布局
        pageViews = new ArrayList<View>();
        // Inflated with a null parent, so the layout_ attributes on each page root are ignored and
        // the pager supplies its own layout parameters.
        View view1 = inflater.inflate(R.layout.activity_welcome_01, null);
        View view2 = inflater.inflate(R.layout.activity_welcome_02, null);
        View view3 = inflater.inflate(R.layout.activity_welcome_03, null);

        //获得默认显示涨高
        int screenWidth = Utils.getScreenWidth(WelcomeActivity.this);
        int screenHeight = Utils.getScreenHeight(WelcomeActivity.this);

        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);

        viewPager = (ViewPager) findViewById(R.id.welcome_vp); // vp

        //显示三个引导图片画面
        imageViews = new ImageView[pageViews.size()];
        group = (ViewGroup) findViewById(R.id.viewGroup);
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(WelcomeActivity.this);
            // Size and padding are raw pixels, not dp.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
            imageView.setPadding(15, 0, 15, 0);
            imageViews[i] = imageView;
            //默认第一个图片
            if (i == 0) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.welcome_no);
            } else {
                imageViews[i]
                        .setBackgroundResource(R.drawable.banner_off);
            }

            group.addView(imageViews[i]);
        }
        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        //选中的效果状态
        @Override
        public void onPageSelected(int cur) {

            // setting status
            for (int i = 0; i < imageViews.length; i++) {
                // Highlights dot cur and turns every other dot off; for cur = 1 of 3, dots 0 and 2
                // get banner_off.
                imageViews[cur]
                        .setBackgroundResource(R.drawable.welcome_no);
                if (cur != i) {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.banner_off);
                }
            }

            // is last page setting click event
            if (cur == pageViews.size() - 1) {
                // findViewById searches the whole activity, so the button is found only once the
                // last page's view is attached to the pager; the listener is set again each time
                // that page is selected.
                start = (Button) findViewById(R.id.start_btn);
                start.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        intent.putExtra("first",true);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }

    }


    // android 物理back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity and consumes the key, so the default handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
