/*
 * Picker screen that reads image file paths from the media store on a background thread into a
 * list shared with the grid adapter. It returns a result in one of two modes chosen by an intent
 * extra. In single-pick mode a tap ends the screen with that path. In multi-pick mode,
 * mCheckedList, which is also handed to the adapter, holds the ticked paths. A tap opens a pager
 * over all images, and the pager's result replaces the ticked set and can end the screen at once.
 * The send label is refreshed with the ticked count after each change.
 */
package com.telratra.salon.common.view.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images (MediaStore), newest first.
 * With extra fromMyPersonIcon true, a tap picks one image and returns it as the "path" extra.
 * Otherwise images are ticked, a tap opens them in ViewPagerActivity, and sending returns the
 * ticked paths as the "datas" extra (ArrayList&lt;String&gt;).
 */
public class GalleryActivity extends BaseActivity implements GalleryAdapter.OnPhotoChecked, View.OnClickListener {

    private static final int SPAN_COUNT = 4;

    private RecyclerView gallery_recyclerview;
    private TextView send_tv;
    private GalleryAdapter mAdapter;
    /**
     * The adapter reads this same list object, and it is only refilled on the UI thread once
     * loading is done.
     */
    private List<String> mPhotoList = new ArrayList<String>();
    /**
     * Shared with the adapter and passed to the pager, so it is changed in place with clear and
     * addAll rather than replaced.
     */
    private ArrayList<String> mCheckedList = new ArrayList<String>();
    private boolean fromMyPersonIcon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_main);
        fromMyPersonIcon = getIntent().getBooleanExtra("fromMyPersonIcon", false);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.title_back_nor);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText(R.string.gallery_title);
        send_tv = (TextView) findViewById(R.id.header_send_tv);
        if (fromMyPersonIcon) {
            // Single-pick mode has nothing to send, so the send button is hidden and never wired.
            send_tv.setVisibility(View.GONE);
        } else {
            send_tv.setOnClickListener(this);
            // Starts the send label with the ticked count, which is zero at this point.
            Utils.setChoosedPhotoCount(send_tv, mCheckedList.size(), "发送", "#48f0c2", "#4248f0c2");
        }

        gallery_recyclerview = (RecyclerView) findViewById(R.id.gallery_recyclerview);
        gallery_recyclerview.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        gallery_recyclerview.addItemDecoration(new GridSpaceItemDecoration(SPAN_COUNT, Utils.dip2px(this, 4), false));
        mAdapter = new GalleryAdapter(mPhotoList, fromMyPersonIcon, mCheckedList, this);
        mAdapter.setCallback(this);
        gallery_recyclerview.setAdapter(mAdapter);

        loadPhotos();
    }

    /**
     * Reads the image paths off the main thread, then shows them.
     */
    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> list = new ArrayList<String>();
                // DATA gives each image's file path, and sorting by DATE_MODIFIED descending puts
                // the newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor leaves the list empty, and the grid is still refreshed to show
                // nothing.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                // The shared list is refilled only on the UI thread, so the adapter never sees it
                // change while it binds rows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoList.clear();
                        mPhotoList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClickToReturn(String path) {
        if (fromMyPersonIcon) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, ViewPagerActivity.class);
            // The pager gets a copy of all paths, the ticked list and the tapped image's index,
            // for example 2 for the third newest image.
            intent.putStringArrayListExtra("datas", new ArrayList<String>(mPhotoList));
            intent.putStringArrayListExtra("selected_datas", mCheckedList);
            intent.putExtra("index", mPhotoList.indexOf(path));
            startActivityForResult(intent, ViewPagerActivity.GALLERY_WITH_DATA);
        }
    }

    /**
     * The adapter also reports the state it restores on a recycled row, so this only adds a path
     * not yet ticked.
     */
    @Override
    public void onItemChecked(String path, boolean isChecked) {
        if (isChecked) {
            if (!mCheckedList.contains(path)) {
                mCheckedList.add(path);
            }
        } else {
            // Removing a path that is not ticked changes nothing.
            mCheckedList.remove(path);
        }
        Utils.setChoosedPhotoCount(send_tv, mCheckedList.size(), "发送", "#48f0c2", "#4248f0c2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_send_tv:
                returnPhotos();
                break;
        }
    }

    private void returnPhotos() {
        Intent intent = new Intent();
        // The list goes through the Serializable putExtra overload under the datas key.
        intent.putExtra("datas", mCheckedList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * ViewPagerActivity hands back the selection as it left it, and "send" when its send button
     * was used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pager, or one that returns no data, leaves the current ticks unchanged.
        if (requestCode == ViewPagerActivity.GALLERY_WITH_DATA && resultCode == Activity.RESULT_OK && data != null) {
            // The result replaces the ticked set in place so the adapter's shared list follows it,
            // then the grid and the send count are refreshed.
            mCheckedList.clear();
            mCheckedList.addAll(data.getStringArrayListExtra("datas"));
            mAdapter.notifyDataSetChanged();
            Utils.setChoosedPhotoCount(send_tv, mCheckedList.size(), "发送", "#48f0c2", "#4248f0c2");
            // Only when the pager's send button was used does this screen also finish, returning
            // the new selection.
            if (data.getBooleanExtra("send", false)) {
                returnPhotos();
            }
        }
    }
}
