/*
 * Hosts the forum screen: a tab strip over a ViewPager holding one HomeForumList page per Group,
 * topped by an ad banner that advances on its own. Tab groups come from the fragment arguments,
 * from setTabList, or from the local database when the list is empty. tabListEntity and mFragments
 * are index-aligned, so the public update methods reach a page by finding the matching tab id and
 * using its index. Banner autoplay is driven by SwitchVPHandler messages 52 and 53, sharing
 * waitingcancelCount and oldPosition with the page-change listener. setTabList or updateAd may
 * arrive before the view exists; they store the data, and init builds from it later.
 */
package com.telratra.salon.ui.activity.forum;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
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
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.HomeForumList;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.activity.personal.AddSubscriptionActivity;
import com.telratra.salon.ui.adapter.GuidePageAdapter;
import com.telratra.salon.ui.adapter.HomeFragmentPagerAdapter;
import com.telratra.salon.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 板块Fragment
 */
public class ForumFragment extends BaseFragment
		implements AppBarLayout.OnOffsetChangedListener {
	/**
	 * Bundle key for the tab group list, written by create and read back in onCreate.
	 */
	public static final String TAG_FLAG = "forum_tag_flag";
	private final String TAG = ForumFragment.class.getSimpleName();
	ViewPager forum_viewpage;
	FloatingActionButton fat;
	ViewPager ad_viewpager;
	private AppBarLayout appbar;
	Dialog mLoadDialog;
	/**
	 * Indicator dots, index-aligned with pageViews; the selected one shows ic_banner_no.
	 */
	List<ImageView> points = new ArrayList<>();
	private ImageView rss_pulldown_iv;
	private View rootView;
	private PagerSlidingTabStrip tabs;
	private LinearLayout ad_points;
	private boolean isPrepared;
	/**
	 * One banner image per ad; its size is the modulus for the autoplay step.
	 */
	private ArrayList<ImageView> pageViews = new ArrayList<>();
	private List<AdEntity> mAdEntities = new ArrayList<>();
	private List<Fragment> mFragments = new ArrayList<>();
	private HomeFragmentPagerAdapter adapter;
	/**
	 * 下滑进度，当滑动进度为0，表示上滑到最顶端
	 */
	private int appBarOffset = 0;
	/**
	 * Swapped into ad_viewpager by reflection in dyncAddView so the handler can set the scroll
	 * duration.
	 */
	private FixedSpeedScroller mScroller;
	/**
	 * Created in onCreateView before init, because dyncAddView posts to it; set to null in
	 * onDestroy.
	 */
	SwitchVPHandler switchHandler = null;
	/**
	 * Number of pending postponements: each 52 adds one and posts a delayed 53; each 53 consumes
	 * one while it is above zero, and only advances the banner when it finds zero.
	 */
	private volatile int waitingcancelCount = 0;
	/**
	 * Last selected banner index, used both to reset its dot and as the base for the next autoplay
	 * page.
	 */
	int oldPosition = 0;
	/**
	 * Set once the lazyLoad dialog has been dismissed, so the dialog is shown at most once.
	 */
	boolean mHasLoadedOnce;

	private LocalBroadcastManager mLocalBroadcastManager;

	private PostReceiver mReceiver;

	/**
	 * 设置板块专栏标签
	 */
	public void setTabList(List<Group> tabListEntity) {
		// With the deferral flag clear, the given list is always copied in. With the flag set and
		// the same list object passed, as init does, copying is skipped because init has already
		// built the pages. Without the view, only the flag is raised, and init applies the tabs.
		if (!isNeedToUpdateTab || tabListEntity != this.tabListEntity) {
			this.tabListEntity.clear();
			this.tabListEntity.addAll(tabListEntity);
			if (hasInit) {
				tabs.removeAllViews();
				setFragments(this.tabListEntity);
			} else {
				isNeedToUpdateTab = true;
			}
		}
		// Registration needs an attached activity, so an earlier failed attempt is retried here.
		if (mLocalBroadcastManager == null) {
			initLocalBroadcast();
		}
	}

	/**
	 * Runs banner autoplay; the weak reference keeps delayed messages from holding the fragment
	 * alive.
	 */
	static class SwitchVPHandler extends Handler {
		private WeakReference<ForumFragment> fragmentRef = null;

		public SwitchVPHandler(ForumFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragmentRef != null && fragmentRef.get() != null) {
				ForumFragment fragment = fragmentRef.get();
				// A message dropped here ends the 53 chain until updateAd, dyncAddView or onResume
				// posts a new one.
				if (fragment.ad_viewpager == null || fragment.isHidden()) {
					return;
				}
				switch (msg.what) {
					// Sent on every page selection, including automatic ones. Example: a swipe at
					// 3 s makes the count 1 and queues a 53 for 13 s. The 53 due at 10 s then only
					// brings the count back to 0, and the one at 13 s advances the banner, so
					// autoplay resumes 10 s after the last swipe.
					case 52:
						fragment.waitingcancelCount =
								fragment.waitingcancelCount >= 0 ? fragment.waitingcancelCount : 0;
						fragment.waitingcancelCount++;
						sendEmptyMessageDelayed(53, 10 * 1000);
						break;
					case 53:
						if (fragment.waitingcancelCount == 0) {
							if (fragment.pageViews.size() > 0) {
								// Wraps around: with 3 images and oldPosition 2, next is 0.
								int next = (fragment.oldPosition + 1) % fragment.pageViews.size();
								fragment.ad_viewpager.setCurrentItem(next, true);
								fragment.mScroller.setmDuration(500);
								// This advance also fires onPageSelected, which sends 52 and
								// queues a second 53. The two arrive together; the first only
								// cancels the count, so a single chain continues.
								sendEmptyMessageDelayed(53, 10 * 1000);
							}
						} else {
							fragment.waitingcancelCount--;
							fragment.waitingcancelCount =
									fragment.waitingcancelCount >= 0 ? fragment.waitingcancelCount : 0;
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Listens for three post actions through PostReceiver; nothing is registered while detached.
	 * Unregistered in onDestroy.
	 */
	private void initLocalBroadcast() {
		if (getActivity() != null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
			mReceiver = new PostReceiver(ForumFragment.this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("post_case_changed");
			filter.addAction("addititional_forum_posts");
			filter.addAction("del_post");
			mLocalBroadcastManager.registerReceiver(mReceiver, filter);
		}
	}

	/** 板块专栏 */
	List<Group> tabListEntity = new ArrayList<>();

	/**
	 * Fragment factory; the list travels as parcelables so it survives recreation.
	 */
	public static ForumFragment create(ArrayList<Group> tabListEntity) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(TAG_FLAG, tabListEntity);
		ForumFragment fragment = new ForumFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/** 是否需要更新TabList，表示在没有初始化时过接口返回数据，而那时没有初始化TabLayout和ViewPager区域 */
	private boolean isNeedToUpdateTab = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			ArrayList<Group> receiveList = bundle.getParcelableArrayList(TAG_FLAG);
			if (receiveList != null) {
				tabListEntity = bundle.getParcelableArrayList(TAG_FLAG);
				// An empty but present argument list falls back to groups stored in the database.
				if (tabListEntity != null && tabListEntity.isEmpty()) {/** 如果TabList为空，再从本地拿， */
					queryGroupData();
				}
			}
		}
	}

	/**
	 * Reads groups with the arguments 0 and 20, keeps those whose parentId is neither 0 nor 9, and
	 * appends them without checking for duplicates, so callers invoke it only on an empty list.
	 */
	final void queryGroupData() {
		List<Group> group = DbManager.getInstance().getGroup(0, 20);
		if (group != null && !group.isEmpty()) {
			for (Group temp : group) {
				if (temp.getParentId() != 0 && temp.getParentId() != 9) {
					tabListEntity.add(temp);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is reused when the view is recreated, but init still rebinds listeners
		// and pages each time.
		if (rootView == null) {
			if (inflater != null) {
				rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
			} else if (container != null) {
				rootView = LayoutInflater.from(container.getContext())
						.inflate(R.layout.fragment_home_new, container, false);
			}
		}
		/** 需要控制加载页面的 */
		isPrepared = true;
		// isPrepared must already be true here, or lazyLoad returns without showing the dialog.
		lazyLoad();
		switchHandler = new SwitchVPHandler(this);
		init(rootView);
		return rootView;
	}

	/**
	 * Passes new posts to every page whose tab id equals the group id; pages past the end of
	 * mFragments are skipped.
	 */
	public void updateForum(Group group, ForumDetailInfo posts) {
		if (tabListEntity == null) {
			tabListEntity = new ArrayList<>();
			/** 如果TabList为空，再从本地拿， */
			queryGroupData();
		} else if (tabListEntity.isEmpty()) {
			/** 如果TabList为空，再从本地拿， */
			queryGroupData();
		}
		for (int i = 0; i < tabListEntity.size(); i++) {
			Group tab = tabListEntity.get(i);
			// A group without an id matches nothing, so no page is updated.
			if (group.getId() != null && group.getId().equals(tab.getId()) && mFragments != null &&
					!mFragments.isEmpty() && i < mFragments.size()) {
				HomeForumList list = (HomeForumList) mFragments.get(i);
				if (list != null) {
					list.updatePosts(posts, tab);
				}
			}
		}
	}

	/**
	 * Same lookup as updateForum, but the tab is matched through the entity's tab id compared as a
	 * long.
	 */
	public void additionalPostsEntity(PostsEntity entity) {
		if (tabListEntity == null) {
			tabListEntity = new ArrayList<>();
			/** 如果TabList为空，再从本地拿， */
			queryGroupData();
		} else if (tabListEntity.isEmpty()) {
			/** 如果TabList为空，再从本地拿， */
			queryGroupData();
		}
		for (int i = 0; i < tabListEntity.size(); i++) {
			Group tab = tabListEntity.get(i);
			// The tab's id must be non-null here; tabs without a fragment at the same index are skipped.
			if (entity.getTabId() == tab.getId().longValue() && mFragments != null &&
					i < mFragments.size()) {
				HomeForumList list = (HomeForumList) mFragments.get(i);
				if (list != null) {
					list.additionalPostsEntity(entity);
				}
			}
		}
	}

	/**
	 * The page is chosen by info's tab id; the group argument is not used for matching.
	 */
	public void delPosts(Group group, ForumDetailInfo info) {
		if (tabListEntity == null) {
			tabListEntity = new ArrayList<>();
			/** 如果TabList为空，再从本地拿， */
			queryGroupData();
		} else if (tabListEntity.isEmpty()) {
			/** 如果TabList为空，再从本地拿， */
			queryGroupData();
		}
		for (int i = 0; i < tabListEntity.size(); i++) {
			Group tab = tabListEntity.get(i);
			if (info.getTabId() == tab.getId().longValue() && mFragments != null &&
					i < mFragments.size()) {
				HomeForumList list = (HomeForumList) mFragments.get(i);
				if (list != null) {
					list.delPosts(info);
				}
			}
		}
	}

	/**
	 * 滑动到最上方
	 */
	public void scrollToTop() {
		// Assumes the pages exist and the current pager index is within mFragments.
		HomeForumList list = (HomeForumList) mFragments.get(forum_viewpage.getCurrentItem());
		if (list != null) {
			list.scrollToTop();
		}
	}

	public void updateAd(List<AdEntity> ads) {
		// Resets autoplay: the count is zeroed and every queued 52 or 53 is dropped before the
		// banner is rebuilt.
		waitingcancelCount = 0;
		if (switchHandler != null) {
			switchHandler.removeCallbacksAndMessages(null);
		}
		if (ad_viewpager != null && hasInit) {
			ad_viewpager.removeAllViews();
		}
		if (ad_points != null) {
			ad_points.removeAllViews();
		}
		points.clear();
		mAdEntities.clear();
		// The ads are copied into mAdEntities, so a later init can still build the banner from
		// them.
		mAdEntities.addAll(ads);
		// ad_points is null before init, so the ads are only stored and init builds the banner
		// later.
		if (ad_points != null) {
			// The collapsing header is hidden when the ad list is empty.
			rootView.findViewById(R.id.collapsing_toolbar)
					.setVisibility(mAdEntities.isEmpty() ? View.GONE : View.VISIBLE);
			dyncAddView(mAdEntities);
		}
	}

	/**
	 * Rebuilds the banner with one image and one dot per ad. Both callers pass mAdEntities, so the
	 * loop bound and the list it reads agree.
	 */
	private void dyncAddView(final List<AdEntity> adEntities) {
		if (getActivity() != null) {
			pageViews.clear();
			points.clear();
			ad_points.removeAllViews();
			for (int i = 0; i < mAdEntities.size(); i++) {
				ImageView iv = new ImageView(getActivity());
				iv.setLayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				String url = adEntities.get(i).getImageUrl();
				// A literal "null" string is treated as a missing image and the default drawable
				// is shown.
				if (!Utils.isEmpty(url) && !url.toLowerCase().equals("null")) {
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					Utils.dispAdvertisingPhoto(url, iv, this);
				} else {
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					iv.setImageResource(R.drawable.img_default02);
				}

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (NetworkManager.isConnnected(getActivity())) {
							try {
								// The ad is chosen by the pager's current page rather than the
								// loop index; the ad's target is parsed as the post id, and a
								// non-numeric target is caught and nothing opens.
								AdEntity entity = adEntities.get(ad_viewpager.getCurrentItem());
								Intent intent = null;
								// Ads with no extension or with an html or jpeg type open the post
								// detail; any other type opens the video player.
								if (Utils.isEmpty(entity.getExtension())) {// 是帖子
									intent = new Intent(getActivity(), DetailPostsActivity.class);
								} else if (entity.getExtension().startsWith("text/html") ||
										entity.getExtension().startsWith("image/jpeg")) {// 帖子
									intent = new Intent(getActivity(), DetailPostsActivity.class);
								} else {// 视频
									intent = new Intent(getActivity(), CoursesVideoPlayActivity.class);
									// The video screen receives a blank placeholder post that
									// carries only the target id, with tab id -1.
									PostsEntity posts = new PostsEntity();
									PostEntity post = new PostEntity();
									post.setExtension("");
									post.setPostTime("");
									post.setTitle("");
									post.setSummary("");
									post.setPostTime("");
									post.setId(Integer.parseInt(entity.getTarget()));
									posts.setPost(post);
									AuthorEntity author = new AuthorEntity();
									author.setIconUrl("");
									author.setName("");
									author.setWhichHospital("");
									posts.setAuthor(author);
									posts.setIsFav(false);
									posts.setPostsStatus(0);
									posts.setTabId(-1);
									posts.setStatistic(new StatisticEntity());
									intent.putExtra("entity", posts);
									intent.putExtra("tabid", -1);
								}
								intent.putExtra("post_id", Integer.parseInt(entity.getTarget
										()));
								getActivity().startActivity(intent);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						} else {
							ToastManger.showShort(getActivity().getApplicationContext(),
									R.string.network_connection_error);
						}
					}
				});
				pageViews.add(iv);
				ImageView point = new ImageView(getActivity());
				point.setLayoutParams(
						new LinearLayout.LayoutParams(20, ViewGroup.LayoutParams.WRAP_CONTENT));
				// The first dot starts selected to match page 0.
				point.setImageResource(i == 0 ? R.drawable.ic_banner_no : R.drawable.ic_banner_off);
				ad_points.addView(point);
				points.add(point);
			}
			ad_viewpager.setAdapter(new GuidePageAdapter(pageViews, true));
			try {
				// ViewPager keeps its scroller in a private field, so it is replaced by reflection
				// to control the scroll speed; on failure the default scroller stays.
				Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
				mScrollerField.setAccessible(true);
				mScroller = new FixedSpeedScroller(ad_viewpager.getContext(),
						new AccelerateInterpolator());
				mScrollerField.set(ad_viewpager, mScroller);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ad_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
										   int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					try {
						// Moves the highlight from the old dot to the new one, then sends 52 to
						// postpone autoplay.
						points.get(oldPosition).setImageResource(R.drawable.ic_banner_off);
						points.get(position).setImageResource(R.drawable.ic_banner_no);
						oldPosition = position;
						switchHandler.sendEmptyMessage(52);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			ad_viewpager.invalidate();
			ad_points.invalidate();
			/** 这是第一个轮播Handler,10秒后发送，接收到消息后才开始 */
			waitingcancelCount = 0;
			switchHandler.sendEmptyMessageDelayed(53, 10 * 1000);
		}
	}

	/**
	 * Creates one HomeForumList per group, with the first one flagged true. The pages live in the
	 * child fragment manager, and a tap on a tab selects its page.
	 */
	private void setFragments(List<Group> tabList) {
		mFragments.clear();
		/** 添加Fragment */
		for (int i = 0; i < tabList.size(); i++) {
			mFragments.add(HomeForumList.create(tabList.get(i), i == 0));
		}
		/** Fragment的Adapter */
		adapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), tabList, mFragments);
		forum_viewpage.setAdapter(adapter);
		tabs.setViewPager(forum_viewpage);
		tabs.setPageSelectedListener(
				new PagerSlidingTabStrip.PageSelectedListener() {
					@Override
					public void onPageSelectedListener(int page) {
						forum_viewpage.setCurrentItem(page);
					}
				});
	}

	/**
	 * Binds the views, builds pages and banner from any data already received, applies deferred
	 * tabs, and then marks the view as initialised.
	 */
	private void init(View inflated) {
		appbar = (AppBarLayout) inflated.findViewById(R.id.appBarLayout);
		tabs = (PagerSlidingTabStrip) inflated.findViewById(R.id.home_tabs);
		ad_viewpager = (ViewPager) inflated.findViewById(R.id.ad_viewpager);
		forum_viewpage = (ViewPager) inflated.findViewById(R.id.home_viewpager);
		ad_points = (LinearLayout) inflated.findViewById(R.id.ad_view_layout);
		rss_pulldown_iv = (ImageView) inflated.findViewById(R.id.rss_pulldown_iv);
		// RSS订阅
		rss_pulldown_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddSubscriptionActivity.class);
				startActivity(intent);
			}
		});

		/** Tab栏 */
		if (tabListEntity != null && !tabListEntity.isEmpty()) {
			setFragments(tabListEntity);
		}

		/** 广告 */
		if (mAdEntities != null && !mAdEntities.isEmpty()) {
			if (mAdEntities.size() != 0) {
				dyncAddView(mAdEntities);
			} else {
				inflated.findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);
			}
		} else {
			inflated.findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);
		}

		fat = (FloatingActionButton) inflated.findViewById(R.id.home_create_poster_fab);
		fat.setAlpha(0.75f);
		fat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no tabs yet, the database is tried once before the pop-up is shown.
				if (tabListEntity != null && !tabListEntity.isEmpty()) {
					showSelectPopWindow();
				} else {
					queryGroupData();
					if (!tabListEntity.isEmpty()) {
						showSelectPopWindow();
					}
				}
			}
		});
		// Applies a tab list that arrived before the view existed.
		if (isNeedToUpdateTab) {
			setTabList(tabListEntity);
			isNeedToUpdateTab = false;
		}
		hasInit = true;
	}

	/**
	 * The pop-up receives the group of the current page, so tabListEntity must hold at least that
	 * many entries. The button icon stays switched until the pop-up reports its dismissal.
	 */
	final void showSelectPopWindow() {
		fat.setImageResource(R.drawable.tao_addrelease_off);
		final SelectPopWindow window =
				new SelectPopWindow(getActivity(), tabListEntity.get(forum_viewpage.getCurrentItem()));
		window.setCallback(
				new SelectPopWindow.OnDisListener() {
					@Override
					public void onDiss() {
						window.dismiss();
						fat.setImageResource(R.drawable.tao_addrelease);
					}
				});
		window.showPopupWindow(fat);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The offset listener is attached only while started and detached again in onStop.
		if (appbar != null) {
			appbar.addOnOffsetChangedListener(ForumFragment.this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (appbar != null) {
			appbar.removeOnOffsetChangedListener(ForumFragment.this);
		}
	}

	@Override
	public void onDestroy() {
		// Teardown of receiver, banner, handler and pages; mFragments becomes null, which
		// onViewPagerTouch checks for.
		if (mLocalBroadcastManager != null && mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
			mLocalBroadcastManager = null;
			mReceiver = null;
		}
		points.clear();
		ad_points.removeAllViews();
		ad_viewpager.clearOnPageChangeListeners();
		ad_viewpager.removeAllViews();
		if (switchHandler != null) {
			switchHandler.removeCallbacksAndMessages(null);
			switchHandler = null;
		}
		mFragments.clear();
		mFragments = null;
		adapter = null;
		forum_viewpage.clearOnPageChangeListeners();
		forum_viewpage = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(getActivity());
		if (mLocalBroadcastManager == null) {
			initLocalBroadcast();
		}
		// The carousel restarts with a fresh counter, pairing with the removal in onPause. The 53
		// that dyncAddView queued before the first resume is dropped, so only one chain runs.
		if (switchHandler != null) {
			waitingcancelCount = 0;
			switchHandler.removeMessages(53);
			switchHandler.sendEmptyMessageDelayed(53, 10 * 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(getActivity());
		if (switchHandler != null) {
			// Stops autoplay while paused; onResume restarts it.
			switchHandler.removeCallbacksAndMessages(null);
			waitingcancelCount = 0;
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// 0 means the app bar is fully expanded; collapsing gives negative values.
		appBarOffset = verticalOffset;
	}

	public HomeFragmentPagerAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 根据AppBar的偏移开关当前列表的下拉刷新
	 */
	public void onViewPagerTouch() {
		if (mFragments == null || mFragments.isEmpty()) {
			return;
		}
		HomeForumList list = (HomeForumList) mFragments.get(forum_viewpage.getCurrentItem());
		if (list != null) {
			// Pull-to-refresh on the current page is enabled only when the app bar is fully
			// expanded, so the list does not refresh while the header is partly collapsed.
			if (appBarOffset == 0) {
				list.setSwipeToRefreshEnabled(true);
			} else {
				list.setSwipeToRefreshEnabled(false);
			}
		}
	}

	/**
	 * 是否已经初始化
	 */
	private boolean hasInit = false;

	@Override
	protected void lazyLoad() {
		// Runs only once both the view and visibility flags are set, and only until the first
		// dialog has finished.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		/** 显示加载框约一秒 */
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadDialog = new LoadDialog().LoadProgressDialog(getActivity());
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// The background step only waits about one second, keeping the loading dialog
					// on screen for that long.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mHasLoadedOnce = true;
				mLoadDialog.dismiss();
			}
		}.execute();
	}
}
