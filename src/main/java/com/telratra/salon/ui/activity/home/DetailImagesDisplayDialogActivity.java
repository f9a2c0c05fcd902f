/*
 * Shows the image URLs from the intent as swipeable pages, starting at the requested index, and
 * reports the visible page back when it closes. finish is overridden so that a photo tap and a
 * back press both end there and return the current index to the caller.
 */
package com.telratra.salon.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telratra.salon.R;
import com.telratra.salon.common.view.gallery.activity.CustomViewPager;
import com.telratra.salon.ui.adapter.PhotoViewPagerAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen pager over a course's images, opened by CourseOfStudyActivity with the extras
 * "urlList" and INDEX_KEY. A tap on a photo closes it; it returns the page last shown as "index".
 */
public class DetailImagesDisplayDialogActivity extends BaseActivity {

    public static final String INDEX_KEY = "index";

    private CustomViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        // The shared gallery layout has its own toolbar, which this screen hides.
        findViewById(R.id.toolbar_ll).setVisibility(View.GONE);
        ArrayList<String> urlList = (ArrayList<String>) getIntent().getSerializableExtra("urlList");
        PhotoViewPagerAdapter<String> adapter = new PhotoViewPagerAdapter<>(this, urlList);
        adapter.setOnPhotoCallback(new PhotoViewPagerAdapter.OnPhotoClick() {
            @Override
            public void onPhotoClick() {
                finish();
            }
        });
        viewPager = (CustomViewPager) findViewById(R.id.photo_vp);
        viewPager.setAdapter(adapter);
        // Without the extra, the pager opens at the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra(INDEX_KEY, 0));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // This literal equals INDEX_KEY, so the caller reads the result under the same key it
        // sent.
        data.putExtra("index", viewPager.getCurrentItem());
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }
}
