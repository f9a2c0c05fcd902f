/*
 * Shows the user's posts as two swipeable tabs, discussion topics and expert consultations, each
 * backed by its own fragment in a ViewPager under a tab strip. initDate builds the titles,
 * fragments and pager adapter and initView attaches them to the views, so onCreate has to call
 * them in that order. The static sToMyAdvice flag lets another screen ask for the second tab to
 * open first, once.
 */
package com.telratra.salon.ui.activity.personal.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.view.PagerSlidingTabStrip;
import com.telratra.salon.ui.adapter.CoursesVideoPagerAdapter;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTopicActivity extends BaseActivity {

    private TabBarManager tabBarManager;
    ViewPager detail_viewpager;
    private PagerSlidingTabStrip detail_tabStrip;
    private CoursesVideoPagerAdapter adapter;
    private List<String> tabTitle = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Fresh instances made with the activity; onAttachFragment swaps in the ones the
     * FragmentManager restores.
     */
    private MyTopicFragment topicFragment = new MyTopicFragment();
    MyExpertTopicFragment expertTopicFragment = new MyExpertTopicFragment();
    /**
     * One-shot switch: when set before this activity starts, initView opens the expert tab and
     * then clears it.
     */
    public static boolean sToMyAdvice=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);

        // Must come before initView, which sets the adapter created here on the ViewPager.
        initDate();
        initView();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments restored by the FragmentManager replace the fresh instances.
        if (fragment instanceof MyTopicFragment) {
            topicFragment = (MyTopicFragment) fragment;
        } else if (fragment instanceof MyExpertTopicFragment) {
            expertTopicFragment = (MyExpertTopicFragment) fragment;
        }
    }

    private void initDate() {
        tabTitle.add("讨论贴");
        tabTitle.add("专家咨询");

        // Only the discussion fragment is given a reference to this activity.
        topicFragment.setAcitivity(this);
        fragmentList.add(topicFragment);
        fragmentList.add(expertTopicFragment);

        tabBarManager = TabBarManager.create(this, 1, "我的帖子");
        adapter = new CoursesVideoPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitle);
    }

    private void initView() {

        detail_tabStrip = (PagerSlidingTabStrip) findViewById(R.id.detail_tabStrip);
        detail_viewpager = (ViewPager) findViewById(R.id.detail_viewpager);

        // With two pages, a limit of 1 keeps both fragments alive while either is shown.
        detail_viewpager.setOffscreenPageLimit(1);
        detail_viewpager.setAdapter(adapter);
        detail_tabStrip.setViewPager(detail_viewpager);
        detail_tabStrip.setPageSelectedListener(new PagerSlidingTabStrip.PageSelectedListener() {
            @Override
            public void onPageSelectedListener(int index) {
                detail_viewpager.setCurrentItem(index);
                if (index != 0 && expertTopicFragment != null) {
                    // Moving to the expert tab turns swipe-to-refresh on in that fragment.
                    expertTopicFragment.setSwipeToRefreshEnabled(true);
                }
            }
        });
        if(sToMyAdvice){
            detail_viewpager.setCurrentItem(1);
            sToMyAdvice=false;
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (topicFragment != null) {
            // Activity results are passed on to the discussion fragment only.
            topicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
        }
    }

}
