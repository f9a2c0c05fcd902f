/*
 * Shows a swipeable full-screen gallery of image paths passed in the launching intent and lets the
 * user mark which ones are selected. onCreate reads the paths, the starting selection and the
 * start page from intent extras. It binds them to an inner pager adapter that shares the same list
 * and set, and keeps a page counter and a checkbox in step with the current page. Ticking the
 * checkbox adds or removes the current path from the shared selection and refreshes the send
 * button's count. Leaving through the toolbar back arrow or the send button calls finish, which
 * returns the selection as the activity result.
 */
package com.telratra.salon.common.view.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends BaseActivity implements View.OnClickListener
{

    public static final int GALLERY_WITH_DATA = 0x07;

    /**
     * Intent extra key for a boolean; when true every passed path starts selected and the checkbox
     * starts ticked.
     */
    public static final String PREVIEW_MODE = "preview";

    ViewPager mViewPager;

    private SamplePagerAdapter<String> mAdapter;

    private boolean previewmode = false;

    /**
     * Paths in page order; the adapter holds this same list, so a position from the pager indexes
     * it directly.
     */
    List<String> mDatas = new ArrayList<String>();

    /**
     * Selected paths; the set drops duplicates and keeps insertion order, and finish returns them
     * in that order. The adapter holds this same set by reference.
     */
    Set<String> mSelectedDatas = new LinkedHashSet<String>();

    private static final String TAG = "ViewPagerActivity";

    TextView header_title;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.gallery_activity_view_pager);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        previewmode = getIntent().getBooleanExtra(PREVIEW_MODE, false);
        // Preview mode reads no separate selection extra, so every shown path counts as selected.
        if(previewmode)
        {
            mDatas.addAll(getIntent().getStringArrayListExtra("datas"));
            mSelectedDatas.addAll(mDatas);
        }
        else
        {
            mDatas.addAll(getIntent().getStringArrayListExtra("datas"));
            mSelectedDatas.addAll(getIntent().getStringArrayListExtra("selected_datas"));
        }
        String mTitle = getIntent().getStringExtra("dirPath");

        String fileName = getIntent().getStringExtra("fileName");
        // An explicit "index" extra wins; -1 means it was absent, and the start page is then found
        // by matching fileName against the paths.
        int index = getIntent().getIntExtra("index", -1);
        if (index == -1)
        {
            index = getPositionByFileName(fileName);

        }

        Log.d(TAG,
            " oncreate -- datas size : " + mDatas.size() + " mselected datas :" + mSelectedDatas.size()
                + " fileName : " + fileName);

        header_title = (TextView) findViewById(R.id.header_title);
        // The counter is one-based, e.g. index 2 with 5 paths shows "3/5".
        header_title.setText((index + 1) + "/" + mDatas.size());
        checked_box = (CheckBox) findViewById(R.id.gallery_checked_cbox);

        mAdapter = new SamplePagerAdapter<String>(ViewPagerActivity.this, mTitle, mDatas, mSelectedDatas);
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // If this setChecked fires the checkbox listener, that listener finds the set
                // already matching the new state, so the selection does not change.
                String path = mDatas.get(position);
                if (mSelectedDatas.contains(path))
                {
                    checked_box.setChecked(true);
                }
                else
                {
                    checked_box.setChecked(false);
                }
                header_title.setText((position + 1) + "/" + mDatas.size());

            }
        });

        // The checkbox is also set directly below, so the starting page's state does not depend on
        // the page listener having fired.
        mViewPager.setCurrentItem(index);
        // Guarded because an empty path list has no current path to look up.
        if (!mDatas.isEmpty())
        {
            checked_box.setChecked(mSelectedDatas.contains(mDatas.get(mViewPager.getCurrentItem())));
        }

        // Preview mode forces the tick regardless of the lookup above.
        if (previewmode)
        {
            checked_box.setChecked(true);
        }

        // This listener is installed only after the initial setChecked calls, so those calls
        // change neither the selection nor send_tv, which is assigned only further down.
        checked_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck)
            {
                // Acts on the page visible now; the pager position indexes mDatas directly.
                int index = mViewPager.getCurrentItem();
                String path = mDatas.get(index);
                if (isCheck)
                {
                    // The contains check limits the count refresh to real additions.
                    if (!mSelectedDatas.contains(path))
                    {
                        mSelectedDatas.add(path);
                        Utils.setChoosedPhotoCount(send_tv, mSelectedDatas.size(), "发送", "#48f0c2", "#4248f0c2");
                    }
                }
                else
                {
                    // Removing a path that is not in the set leaves the set unchanged, and the
                    // label is redrawn with the same count.
                    mSelectedDatas.remove(path);
                    Utils.setChoosedPhotoCount(send_tv, mSelectedDatas.size(), "发送", "#48f0c2", "#4248f0c2");
                }

            }
        });

        send_tv = (TextView) findViewById(R.id.header_send_tv);
        send_tv.setOnClickListener(this);
        // The initial label shows the starting selection count; later refreshes come from the
        // checkbox listener.
        Utils.setChoosedPhotoCount(send_tv, mSelectedDatas.size(), "发送", "#48f0c2", "#4248f0c2");


        //设置状态栏和toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Status bar spacer is made visible under the toolbar.
		LinearLayout mStateBarLayout=(LinearLayout)findViewById(R.id.line_layout);
		mStateBarLayout.setVisibility(View.VISIBLE);
		mToolbar.setNavigationIcon(R.drawable.title_back_nor);
		// The back arrow goes through finish, so the current selection is returned even when send
		// was not pressed.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
    }

    /**
     * Returns the last index whose path equals fileName, or 0 when nothing matches or fileName is
     * null; e.g. paths [a, b, a] with fileName a give 2.
     */
    private int getPositionByFileName(String fileName)
    {
        int position = 0;
        for (int i = 0; i < mDatas.size(); i++)
        {
            String path = mDatas.get(i);
            if (path.equals(fileName))
            {
                position = i;
            }

        }
        return position;
    }

    TextView send_tv;

    CheckBox checked_box;

    /**
     * Pager adapter that builds one zoomable photo page per path on demand. Its list and set are
     * the activity's own objects, so a selection change made on either side is seen by both.
     */
    class SamplePagerAdapter<T> extends PagerAdapter
    {

        String mDirPath;

        Set<T> mSelectedDatas;

        List<T> mDatas;

        boolean mIsChanged;

        private Context mContext;

        public SamplePagerAdapter(Context context, String dirPath, List<T> datas, Set<T> selectedDatas)
        {
            super();
            this.mDirPath = dirPath;
            this.mDatas = datas;
            this.mSelectedDatas = selectedDatas;
            this.mContext = context;
        }

        @Override
        public int getCount()
        {
            return mDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position)
        {
            View mRoot;

            // Positions past the end of the list yield no page.
            if (mDatas.size() <= position)
            {
                return null;
            }

            String data = (String) mDatas.get(position);
            /* 加载图片 */
            if (!data.contains("/"))
            {
                // Entries without a slash are bare file names resolved against the directory from
                // the intent, e.g. "a.jpg" with directory "/sdcard/DCIM" becomes
                // "/sdcard/DCIM/a.jpg".
                data = mDirPath + "/" + mDatas.get(position);
            }

            mRoot = View.inflate(mContext, R.layout.show_big_pic, null);
            PhotoView mPhotoView = (PhotoView) mRoot.findViewById(R.id.iv_show_big_pic);

            // Each page fills the pager.
            container.addView(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Utils.dispListPhotoFromLocal(data, mPhotoView, ViewPagerActivity.this);

            // The root view itself is the page key that isViewFromObject and destroyItem work
            // with.
            return mRoot;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // object is the root view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return view == o;
        }

        /**
         * Binds a toggle button to the shared selection for one position; the path it stores is
         * joined with the directory when it has no slash.
         */
        private void initToggleButtonEvent(ToggleButton mToggleButton, final int position)
        {
            mToggleButton.setOnTouchListener(new View.OnTouchListener()
            {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // A release marks a user-made change; returning false lets the button still
                    // handle the touch and toggle.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        mIsChanged = true;

                    }
                    return false;
                }
            });

            mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    Log.d(TAG, "  onCheckedChanged -- position : " + position);
                    String data = (String) mDatas.get(position);
                    if (!data.contains("/"))
                    {
                        // Same directory join as instantiateItem, so the stored path matches the
                        // one loaded for display.
                        data = mDirPath + "/" + data;
                    }
                    if (isChecked)
                    {
                        mSelectedDatas.add((T) data);
                    }
                    else
                    {
                        mSelectedDatas.remove(data);
                    }
                    Utils.setChoosedPhotoCount(send_tv, mSelectedDatas.size(), "发送", "#48f0c2", "#4248f0c2");

                }
            });
        }

    }

    /**
     * Set only by the send button, so finish can tell a send from a plain exit.
     */
    private boolean justSend = false;

    @Override
    public void finish()
    {
        // Copies the set into an ArrayList because putStringArrayListExtra takes that type; the
        // order follows the set's insertion order.
        List<String> selectedDatas = new ArrayList<String>();
        selectedDatas.addAll(mSelectedDatas);
        Intent intent = new Intent();
        if (justSend)
        {
            // Added only when true, so a caller that finds no "send" extra can treat the exit as a
            // plain close.
            intent.putExtra("send", justSend);

        }
        intent.putStringArrayListExtra("datas", (ArrayList<String>) selectedDatas);
        // RESULT_OK is returned on every finish, carrying the selection whether or not send was
        // pressed.
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        // Detaches the page views and drops the adapter before asking for a garbage collection.
        mViewPager.removeAllViews();
        mAdapter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.header_send_tv:
            // The flag must be set before finish, which reads it.
            justSend = true;
            finish();
            break;
        default:
            break;
        }

    }

}
