/*
 * Runs the home screen: an ad banner that rotates by itself, above a tab strip whose pages each
 * show one forum group. Tabs come from the create arguments or setTabList, and ads come from
 * updateAd. Either may arrive before the view exists; it is then stored, and init renders it once
 * onCreateView runs. dyncAddView builds one image page and one indicator dot per ad.
 * SwitchVPHandler then advances the banner every ten seconds and skips one turn after each page
 * selection. onResume and onPause start and stop that rotation, and onStart and onStop track the
 * app bar offset that decides pull to refresh.
 */
package com.telratra.salon.ui.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.entity.AdEntity;
import com.telratra.salon.common.entity.AuthorEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.receiver.PostReceiver;
import com.telratra.salon.common.view.PagerSlidingTabStrip;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pop.SelectPopWindow;
import com.telratra.salon.common.view.xlistview.FixedSpeedScroller;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.activity.personal.AddSubscriptionActivity;
import com.telratra.salon.ui.adapter.GuidePageAdapter;
import com.telratra.salon.ui.adapter.HomeFragmentPagerAdapter;
import com.telratra.salon.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private final String TAG = HomeFragment.class.getSimpleName();

    private AppBarLayout appbar;
    private CollapsingToolbarLayout collapsing_toolbar;
    private PagerSlidingTabStrip tabs;
    ViewPager ad_viewpager;
    ViewPager home_viewpage;
    private LinearLayout ad_points;
    private View rootView;
    /**
     * One indicator dot per banner image, in the same order as mImageViews; onPageSelected indexes
     * it by page position.
     */
    List<ImageView> flagimg = new ArrayList<ImageView>();
    private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
    private List<AdEntity> mAdEntities = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private int appBarOffset = 0;//偏移量
    SwitchVPHandler switchHandler = null;
    /**
     * Count of page selections whose skip has not yet been taken by a 53 message; while it is
     * above zero, a 53 uses up one skip instead of advancing. It is reset to zero whenever the
     * banner is rebuilt, paused or resumed.
     */
    private volatile int waitingcancelCount = 0;
    FloatingActionButton fat;
    public static final String TAG_FLAG = "home_tag_flag";
    /**
     * Page that currently holds the bright dot; the next automatic move goes to the page after it.
     */
    volatile int oldPosition = 0;
    private HomeFragmentPagerAdapter mAdapter;
    private FixedSpeedScroller mScroller;

    /**
     * 广播相关
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    private PostReceiver mReceiver;
    private ImageView rss_pulldown_iv;

    //第一次打开页面加载进度条
    Dialog mLoadDialog;
    /**
     * Set after the first lazyLoad finishes, so the loading dialog appears only once per fragment
     * instance.
     */
    boolean mHasLoadedOnce;
    private boolean isPrepared;

    private List<Group> tabListEntity = new ArrayList<>();
    /**
     * Stays false until init has found the views; until then updateAd only stores ads, and init
     * renders them later.
     */
    private boolean isInitFinish = false;

    /**
     * The tab list travels in the fragment arguments bundle under TAG_FLAG and is read back in
     * onCreate.
     */
    public static HomeFragment create(ArrayList<Group> group) {
        Bundle b = new Bundle();
        b.putParcelableArrayList(TAG_FLAG, group);
        HomeFragment f = new HomeFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, or with no list under TAG_FLAG, the tab list stays empty until
        // setTabList supplies one.
        if (getArguments() != null) {
            ArrayList<Group> mParcelableForums = getArguments().getParcelableArrayList(TAG_FLAG);

            if (mParcelableForums != null) {
                tabListEntity = mParcelableForums;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so init and the handler are set up
        // only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
            isPrepared = true;
            // lazyLoad uses neither the views nor switchHandler, so calling it ahead of init does
            // not depend on them.
            lazyLoad();
            //广告轮播Handler
            switchHandler = new SwitchVPHandler(this);
            init(rootView);
        } else {
            // A reused root view may still sit in the container from the previous creation, and a
            // view can have only one parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Appends to mImageViews, ad_points and flagimg without clearing them, so a caller that
     * rebuilds must clear them first, as updateAd does. It ends by resetting the skip count and
     * queuing the first 53 ten seconds later.
     */
    private void dyncAddView(final List<AdEntity> list) {
        if (getActivity() == null) return;

        for (int i = 0; i < list.size(); i++) {
            AdEntity entity = list.get(i);
            final ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //获取广告图片的网络路径
            String mAdImgUrl = list.get(i).getImageUrl();
            //判断网络路径是否正常
            if (Utils.isEmpty(mAdImgUrl) || mAdImgUrl.equals("0") || mAdImgUrl.toLowerCase().equals("null")) {
                //设置默认图片显示
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.img_default02);
            } else {
                // Any URL that is not empty, "0" or "null" in any letter case is loaded as a real
                // image and stretched to fill the page.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //加载首页广告图-网络
                Utils.dispAdvertisingPhoto(mAdImgUrl, imageView, this);
            }
            //广告图点击监听器
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the ad from the pager's current page rather than the loop index, so
                    // the click opens whichever ad is showing. When offline, the click only shows
                    // a toast.
                    if (NetworkManager.isConnnected(getActivity())) {
                        try {
                            AdEntity ad = list.get(ad_viewpager.getCurrentItem());
                            Intent intent = null;
                            // An empty extension, or one starting with text/html or image/jpeg,
                            // opens the post detail screen; any other, e.g. video/mp4, opens the
                            // video player.
                            if (Utils.isEmpty(ad.getExtension())) {
                                intent = new Intent(getActivity(),
                                        DetailPostsActivity.class);

                            } else if (ad.getExtension().startsWith("text/html")
                                    || ad.getExtension().startsWith("image/jpeg")) {
                                intent = new Intent(getActivity(),
                                        DetailPostsActivity.class);

                            } else {
                                intent = new Intent(getActivity(),
                                        CoursesVideoPlayActivity.class);
                                // The video player gets a PostsEntity whose text fields are empty.
                                // Its only real value is the post id parsed from the ad target,
                                // and its tab id is -1.
                                PostsEntity entity = new PostsEntity();
                                PostEntity post = new PostEntity();
                                post.setExtension("");
                                post.setPostTime("");
                                post.setTitle("");
                                post.setSummary("");
                                post.setPostTime("");
                                post.setId(Integer.parseInt(ad.getTarget()));
                                entity.setPost(post);
                                AuthorEntity author = new AuthorEntity();
                                author.setIconUrl("");
                                author.setName("");
                                author.setWhichHospital("");
                                entity.setAuthor(author);
                                entity.setIsFav(false);
                                entity.setPostsStatus(0);
                                entity.setTabId(-1);
                                entity.setStatistic(new StatisticEntity());
                                intent.putExtra("entity", entity);
                                intent.putExtra("tabid", -1);

                            }

                            // Both screens get post_id. A target that is not a decimal integer
                            // throws NumberFormatException, which is caught, so no screen opens;
                            // in the video branch the earlier parse fails first.
                            intent.putExtra("post_id", Integer.parseInt(ad.getTarget()));
                            getActivity().startActivity(intent);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastManger.showShort(getActivity().getApplicationContext(), R.string.network_connection_error);
                    }
                }
            });
            //广告图加到一个List里
            mImageViews.add(imageView);
            //广告指示点
            ImageView view = new ImageView(getActivity());
            // Each dot is 20 pixels wide, and the first starts selected to match page 0.
            view.setLayoutParams(new LinearLayout.LayoutParams(20, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setImageResource(i == 0 ? R.drawable.ic_banner_no : R.drawable.ic_banner_off);
            ad_points.addView(view);
            flagimg.add(view);
        }
        //设置adapter
        ad_viewpager.setAdapter(new GuidePageAdapter(mImageViews, true));
        //广告图x轴渐变方式
        try {
            // Replaces the ViewPager's private scroller by reflection, so page changes animate
            // with FixedSpeedScroller on an accelerating curve. If the field cannot be found or
            // set, the exception is printed and the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            //通过反射，动态改变x轴渐变方式与运行时间
            mScroller = new FixedSpeedScroller(ad_viewpager.getContext(), new AccelerateInterpolator());
            //将改变设置到ad_viewpager
            mField.set(ad_viewpager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ad_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Moves the highlight from oldPosition to the new page and sends 52. That adds one
            // skip and queues another 53, so the banner waits after any selection, including the
            // ones that 53 makes itself.
            public void onPageSelected(int position) {
                try {
                    //选中和非选中点的资源id
                    flagimg.get(oldPosition).setImageResource(R.drawable.ic_banner_off);
                    flagimg.get(position).setImageResource(R.drawable.ic_banner_no);
                    oldPosition = position;
                    //选中发送消息重新计数
                    switchHandler.sendEmptyMessage(52);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ad_viewpager.invalidate();
        ad_points.invalidate();
        // Starts rotation with no skips pending; the first automatic move comes ten seconds after
        // the banner is built.
        waitingcancelCount = 0;
        switchHandler.sendEmptyMessageDelayed(53, 10000);
    }

    /**
     * Relies on setFragments having built the pages; each entry in mFragments is a HomeForumList,
     * looked up by the tab pager's current index.
     */
    public void scrollToTop() {
        HomeForumList homeForumList = (HomeForumList) mFragments.get(home_viewpage.getCurrentItem());
        if (homeForumList != null) {
            homeForumList.scrollToTop();
        }
    }

    /**
     * Finds the tab whose group id matches and forwards the detail to the page at the same index,
     * since setFragments builds mFragments in tabListEntity order. With no known tabs, the list is
     * first filled from the database, and the size check skips pages not yet built.
     */
    public void updateForum(Group group, ForumDetailInfo forumDetailInfo) {
        if (tabListEntity == null) {
            tabListEntity = new ArrayList<>();
            queryGroupData();
        } else {
            if (tabListEntity.isEmpty()) {
                queryGroupData();
            }
        }

        for (int j = 0; j < tabListEntity.size(); j++) {
            Group entity = tabListEntity.get(j);
            if (group.getId() == entity.getId()) {
                if (mFragments != null && !mFragments.isEmpty()) {
                    if (j < mFragments.size()) {
                        HomeForumList homeForumList = (HomeForumList) mFragments.get(j);
                        if (homeForumList != null) {
                            homeForumList.updatePosts(forumDetailInfo, entity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads groups from the local database and appends to tabListEntity only those whose parent id
     * is 9, in database order.
     */
    private void queryGroupData() {
        List<Group> list = DbManager.getInstance().getGroup(0, 20);

        if (null != list && !list.isEmpty()) {
            for (Group item : list) {
                if (item.getParentId() != 0L) {
                    if (item.getParentId() == 9L) {
                        tabListEntity.add(item);
                    }
                }
            }
        }
    }

    /**
     * Before init the ads are only stored, for init to render. After init the banner is rebuilt:
     * queued messages are dropped, views and lists are cleared, a hidden header is shown again,
     * and dyncAddView runs on the new list. An empty list clears the banner and hides the
     * collapsing header.
     */
    public void updateAd(List<AdEntity> list) {
        if (!list.isEmpty()) {
            if (isInitFinish) {
                waitingcancelCount = 0;
                if (switchHandler != null) {
                    switchHandler.removeCallbacksAndMessages(null);
                }
                if (ad_viewpager != null && ad_viewpager.getAdapter() != null) {
                    ad_viewpager.removeAllViews();
                }

                if (ad_points != null) {
                    ad_points.removeAllViews();
                }

                flagimg.clear();
                mImageViews.clear();
                mAdEntities.clear();

                System.gc();

                if (collapsing_toolbar != null && collapsing_toolbar.getVisibility() == View.GONE) {
                    collapsing_toolbar.setVisibility(View.VISIBLE);
                }

                // The entries are copied into mAdEntities, so later additions or removals on the
                // caller's list do not reach the banner's click handlers.
                mAdEntities.addAll(list);

                dyncAddView(mAdEntities);
            } else {
                mAdEntities.clear();
                mAdEntities.addAll(list);
            }

        } else {
            if (ad_viewpager != null) {
                ad_viewpager.removeAllViews();
            }
            if (ad_points != null) {
                ad_points.removeAllViews();
            }

            flagimg.clear();
            mImageViews.clear();
            mAdEntities.clear();

            if (collapsing_toolbar != null) {
                collapsing_toolbar.findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends one page per group to mFragments, so callers must clear it before rebuilding; only
     * the first page is created with the flag true. Taps on a tab move the page pager to that
     * position.
     */
    private void setFragments(List<Group> tabListEntity) {
        for (int i = 0; i < tabListEntity.size(); i++) {
            mFragments.add(HomeForumList.create(tabListEntity.get(i), i == 0));
        }

        mAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(),
                tabListEntity, mFragments);
        home_viewpage.setAdapter(mAdapter);
        tabs.setViewPager(home_viewpage);
        tabs.setPageSelectedListener(new PagerSlidingTabStrip.PageSelectedListener() {
            @Override
            public void onPageSelectedListener(int position) {
                home_viewpage.setCurrentItem(position);
            }
        });
    }

    /**
     * Replaces the stored tabs. If the views exist, the strip and pages are rebuilt now; otherwise
     * init builds them later from the stored list.
     */
    public void setTabList(List<Group> tabListEntity) {
        this.tabListEntity.clear();
        this.tabListEntity.addAll(tabListEntity);

        if (tabs != null) {
            tabs.removeAllViews();
            mFragments.clear();
            setFragments(tabListEntity);
        }

        if (mLocalBroadcastManager == null) {
            initLocalBroadCast();
        }
    }

    /**
     * Looks up the views and then renders any ads and tabs that were stored before the view
     * existed. With no ads, the collapsing header is hidden.
     */
    private void init(View view) {
        appbar = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        collapsing_toolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.home_tabs);
        ad_viewpager = (ViewPager) view.findViewById(R.id.ad_viewpager);
        home_viewpage = (ViewPager) view.findViewById(R.id.home_viewpager);
        ad_points = (LinearLayout) view.findViewById(R.id.ad_view_layout);
        rss_pulldown_iv = (ImageView) view.findViewById(R.id.rss_pulldown_iv);
        rss_pulldown_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddSubscriptionActivity.class);
                startActivity(intent);
            }
        });
        // Marked before rendering, so any updateAd from here on rebuilds the banner instead of
        // only storing the list.
        if (!isInitFinish) {
            isInitFinish = true;
        }

        if (mAdEntities != null && !mAdEntities.isEmpty()) {
            //广告栏
            dyncAddView(mAdEntities);
        } else {
            collapsing_toolbar.setVisibility(View.GONE);
        }

        if (tabListEntity != null && !tabListEntity.isEmpty()) {
            setFragments(tabListEntity);
        }

        fat = (FloatingActionButton) view.findViewById(R.id.home_create_poster_fab);
        fat.setAlpha(0.75f);
        // Tapping swaps the button to its pressed icon and opens the selection popup; the normal
        // icon returns when the popup reports it was dismissed.
        fat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fat.setImageResource(R.drawable.tao_addrelease_off);
                final SelectPopWindow mPopWindow = new SelectPopWindow(getActivity(), null);
                mPopWindow.setCallback(new SelectPopWindow.OnDisListener() {
                    @Override
                    public void onDiss() {
                        mPopWindow.dismiss();
                        fat.setImageResource(R.drawable.tao_addrelease);
                    }
                });
                mPopWindow.showPopupWindow(fat);
            }
        });
    }

    /**
     * Needs an attached activity. With none, nothing is registered, and the next onResume or
     * setTabList tries again.
     */
    private void initLocalBroadCast() {
        if (getActivity() != null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            mReceiver = new PostReceiver(this);
            IntentFilter postsFilter = new IntentFilter();
            postsFilter.addAction("post_course_changed");
            postsFilter.addAction("post_case_changed");
            mLocalBroadcastManager.registerReceiver(mReceiver, postsFilter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // appbar stays null until onCreateView has run init, so the listener is added only once
        // the view exists.
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appbar != null) {
            appbar.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fields are nulled, so the receiver does not stay registered with
        // the local broadcast manager.
        if (mLocalBroadcastManager != null && mReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
            mLocalBroadcastManager = null;
            mReceiver = null;
        }

        flagimg.clear();
        ad_points.removeAllViews();
        ad_viewpager.clearOnPageChangeListeners();
        ad_viewpager.removeAllViews();
        // Drops every queued 52 and 53, so no rotation step runs after the fragment is destroyed.
        switchHandler.removeCallbacksAndMessages(null);
        switchHandler = null;
        mFragments.clear();
        mFragments = null;
        home_viewpage.clearOnPageChangeListeners();
        home_viewpage = null;
        mAdapter = null;
        System.gc();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics page timing starts here and ends in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
        if (mLocalBroadcastManager == null) {
            initLocalBroadCast();
        }

        if (switchHandler != null) {
            waitingcancelCount = 0;
            // Rotation resumes ten seconds after the page returns. The 53 that dyncAddView queued
            // before the first resume is dropped, so only one chain moves the banner.
            switchHandler.removeMessages(53);
            switchHandler.sendEmptyMessageDelayed(53, 10000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
        if (switchHandler != null) {
            // Removing all queued messages stops the rotation while the fragment is paused;
            // onResume queues a fresh 53.
            switchHandler.removeCallbacksAndMessages(null);
            waitingcancelCount = 0;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports 0 when fully expanded and a negative value as it collapses.
        appBarOffset = verticalOffset;
    }

    public HomeFragmentPagerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Enables pull to refresh on the current tab page only when the last offset is 0, meaning the
     * app bar is fully expanded; any collapse disables it.
     */
    public synchronized void onViewPagerTouch() {
        if (mFragments != null && !mFragments.isEmpty()) {
            HomeForumList fragment = (HomeForumList) mFragments.get(home_viewpage.getCurrentItem());
            if (fragment != null) {
                if (appBarOffset == 0) {
                    fragment.setSwipeToRefreshEnabled(true);
                } else {
                    fragment.setSwipeToRefreshEnabled(false);
                }
            }
        }
    }

    /**
     * It is static and holds the fragment through a WeakReference, so delayed messages do not keep
     * a destroyed fragment in memory. Each message first checks that the fragment and its banner
     * still exist.
     */
    static class SwitchVPHandler extends Handler {
        private WeakReference<HomeFragment> home = null;

        public SwitchVPHandler(HomeFragment fragment) {
            home = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (home == null) return;

            if (home.get() == null) return;

            HomeFragment fragment = home.get();
            if (fragment.ad_viewpager == null) return;

            if (fragment.isHidden() && fragment.isRemoving() && fragment.isDetached()) {
                return;
            }
            switch (msg.what) {
                case 52:
                    //手动切换过，计数加一，负数归零
                    fragment.waitingcancelCount = (fragment.waitingcancelCount < 0) ? 0 : fragment.waitingcancelCount;
                    fragment.waitingcancelCount++;
                    // 10秒钟
                    sendEmptyMessageDelayed(53, 10000);
                    break;
                // Example: with count 0 and one 53 pending, a swipe sends 52, which makes the
                // count 1 and queues a second 53. The first 53 only lowers the count to 0, and the
                // second advances the banner ten seconds after the swipe.
                case 53:
                    if (fragment.waitingcancelCount == 0) {
                        // With no images, nothing moves and no 53 is queued, so rotation stops
                        // until the banner is rebuilt.
                        if (fragment.mImageViews.size() > 0) {
                            //自动轮播到下一张广告，末尾后回到第一张
                            int next = (fragment.oldPosition + 1) % fragment.mImageViews.size();
                            fragment.ad_viewpager.setCurrentItem(next, true);
                            fragment.mScroller.setmDuration(500);
                            // 10秒钟
                            sendEmptyMessageDelayed(53, 10000);
                        }
                    } else {
                        //有手动切换时跳过本次自动轮播
                        fragment.waitingcancelCount--;
                        // The count is held at zero or above. No 53 is queued on this path, so
                        // this message ends its own chain and leaves the other pending 53 to move
                        // the banner.
                        fragment.waitingcancelCount = (fragment.waitingcancelCount < 0) ? 0 : fragment.waitingcancelCount;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first time the fragment is both prepared by onCreateView and visible, a loading dialog
     * shows for a fixed two seconds. mHasLoadedOnce makes every later call return at once.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }

        if (mHasLoadedOnce) {
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the background sleep, so the dialog covers the
                // whole wait; onPostExecute dismisses it, also on the UI thread.
                mLoadDialog = new LoadDialog().LoadProgressDialog(getActivity());
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                //模拟加载耗时
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mHasLoadedOnce = true;
                mLoadDialog.dismiss();
            }
        }.execute();
    }

}
