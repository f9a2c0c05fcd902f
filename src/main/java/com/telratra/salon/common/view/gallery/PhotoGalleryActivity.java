/*
 * A full-screen image pager. It reads a title, a list of image strings, a start index and a "view"
 * flag from the launching Intent. It shows a "page/total" counter in the toolbar and updates it on
 * each page change. When "view" is false, a tap on a photo toggles the toolbar with an animation;
 * when it is true, a tap closes the screen. Rotating sideways hides the toolbar. Every finish
 * returns RESULT_OK with the current page in an "index" extra.
 */
package com.telratra.salon.common.view.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.gallery.activity.CustomViewPager;
import com.telratra.salon.ui.adapter.PhotoViewPagerAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends BaseActivity {

    private List<String> mDatas = new ArrayList<>();
    private PhotoViewPagerAdapter<String> mAdapter;

    private CustomViewPager viewPager;
    private Toolbar mToolbar;
    private TabBarManager tabBarManager;
    LinearLayout toolbar_ll;
    private TextView count;
    private String title;
    //是否隐藏弹出菜单
    boolean isHide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        // 获取页面标题
        title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to the default preview title.
        title = Utils.isEmpty(title) ? "图片预览" : title;
        // 标题栏
        tabBarManager = TabBarManager.create(this, TabBarManager.JUST_HAS_TOOLBAR_TYPE, title);
        mToolbar = tabBarManager.getToolbar();
        // 初始化数据
        mDatas.clear();
        ArrayList<String> arrayList = this.getIntent()
                .getStringArrayListExtra("datas");
        //是否隐藏弹出菜单
        isHide = getIntent().getBooleanExtra("view", false);
        if (arrayList != null) {
            mDatas.addAll(arrayList);
        }
        // The start page comes from the "index" extra and defaults to 0; it is used both for the
        // counter text and as the pager's first page.
        initView(getIntent().getIntExtra("index", 0));
    }

    /**
     * 初始化viewpager
     *
     * @param index index
     */
    private void initView(int index) {
        viewPager = (CustomViewPager) findViewById(R.id.photo_vp);
        toolbar_ll = (LinearLayout) findViewById(R.id.toolbar_ll);
        // Only made visible when not in tap-to-close mode; otherwise it keeps the visibility set
        // in the layout.
        if (!isHide) {
            toolbar_ll.setVisibility(View.VISIBLE);
        }
        count = tabBarManager.getSpecifyTextView();

        // The counter is hidden for zero or one image, though its text is still set.
        if (mDatas.size() <= 1) {
            count.setVisibility(View.GONE);
        }
        // Set by hand because the page listener is added only after setCurrentItem; for example,
        // index 2 with 5 images shows "3/5".
        count.setText((index + 1) + "/" + mDatas.size());

        // 初始化Adapter
        mAdapter = new PhotoViewPagerAdapter<>(this, mDatas);
        // 设置Adapter
        viewPager.setAdapter(mAdapter);
        // The branches give the same result either way: when isHide is true every tap finishes,
        // and otherwise the tap flips the toolbar between shown and hidden.
        mAdapter.setOnPhotoCallback(new PhotoViewPagerAdapter.OnPhotoClick() {// 接口实现点击事件
            @Override
            public synchronized void onPhotoClick() {
                if (toolbar_ll.getVisibility() == View.VISIBLE) {
                    if (!isHide) {
                        hide(toolbar_ll);
                    } else {
                        finish();
                    }
                } else {
                    if (!isHide) {
                        show(toolbar_ll);
                    } else {
                        finish();
                    }
                }

            }
        });
        // Called before the page listener is added, so moving to the start page does not run
        // onPageSelected.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            int rotation = getWindowManager().getDefaultDisplay()
                    .getRotation();
            // Turning the device sideways hides the toolbar.
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                // The check reads mToolbar's visibility, but it is toolbar_ll that is animated
                // out.
                if (mToolbar != null && mToolbar.getVisibility() == View.VISIBLE) {
                    hide(toolbar_ll);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view becomes VISIBLE only when the enter animation ends, and not at all if the activity
     * is finishing by then.
     */
    public void show(final View view) {
        Animation enterAnimation = AnimationUtils.loadAnimation(this,
                R.anim.option_entry_from_top);
        enterAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        if (!isFinishing() && view != null)
                            view.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    public void onAnimationStart(
                            Animation animation) {
                    }
                });
        view.startAnimation(enterAnimation);
    }

    /**
     * Plays the exit animation and sets the view to GONE only at its end, unless the activity is
     * finishing.
     */
    public void hide(final View view) {
        Animation exitAnimation = AnimationUtils.loadAnimation(this,
                R.anim.option_entry_from_bottom_alpha_0);
        exitAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        if (!isFinishing() && view != null)
                            view.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    public void onAnimationStart(
                            Animation animation) {
                    }
                });
        view.startAnimation(exitAnimation);
    }


    /**
     * 返回结果
     */
    @Override
    public void finish() {
        // Returns the page being shown, so the caller can sync its own position after the user
        // swiped.
        Intent intent = new Intent();
        intent.putExtra("index", viewPager.getCurrentItem());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the counter 1-based, so page 0 of 4 reads "1/4".
            if (count != null && mDatas != null) {
                count.setText((position + 1) + "/" + mDatas.size());

            }
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the photo callback, the adapter and the pager's views so that no listener keeps
        // referring to this activity after it is destroyed.
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
        if (mDatas != null && !mDatas.isEmpty()) {
            mDatas.clear();
            mDatas = null;
        }
        if (mAdapter != null) {
            mAdapter.setOnPhotoCallback(null);
            mAdapter = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
            viewPager = null;
        }
        super.onDestroy();
    }

}
