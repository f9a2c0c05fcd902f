/*
 * Hosts the four bottom tabs in one container. onCreate reads the Group table into home and forum
 * lists, reuses any fragments the FragmentManager already holds under their tags, and opens the
 * home tab. selectTab adds a tab's fragment on first use and hides every other one, so each
 * fragment keeps its state while hidden. Two static fields let other screens reach this activity:
 * listener updates the Me badge, and toMainActivityPosition picks the tab shown on the next
 * onResume. onNewIntent pushes groups and ads loaded later into the fragments already created.
 */
package com.telratra.salon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.entity.AdEntity;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.UpdateViewInterfaceCallback;
import com.telratra.salon.ui.activity.contacts.ContactsFragment;
import com.telratra.salon.ui.activity.forum.ForumFragment;
import com.telratra.salon.ui.activity.home.HomeFragment;
import com.telratra.salon.ui.activity.personal.UserSettingsFragment;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部四个标签（首页、论坛、通讯录、我），每个标签一个Fragment，第一次选中时创建，之后只做显示/隐藏。
 * 首页/论坛的板块来自本地Group表（parentId==9为首页课程，其余非根板块为论坛），广告来自SharedPreferences。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * “我”页面把新消息数、关系数、专家咨询数传过来，显示在“我”标签的角标上
     */
    public static UpdateViewInterfaceCallback.UpdataMessage listener;

    /**
     * 回到主界面时要切换到的标签，从1数起：1首页 2论坛 3通讯录 4我；0为不切换。onResume里用过后归零。
     */
    public static int toMainActivityPosition = 0;

    /**
     * Tab indexes into mTabs, mFragments and FRAGMENT_TAGS. toMainActivityPosition is one higher,
     * so 2 selects TAB_FORUM, index 1.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_FORUM = 1;
    private static final int TAB_CONTACTS = 2;
    private static final int TAB_ME = 3;
    /**
     * selectTab adds each fragment under these tags, and onCreate uses the same tags to find
     * restored fragments again.
     */
    private static final String[] FRAGMENT_TAGS = {"main_home", "main_forum", "main_contacts", "main_me"};
    /** 首页课程板块的父id */
    private static final long HOME_PARENT_ID = 9L;

    private TabBarManager mTabBarManager;
    private TextView mTitle;
    private final TextView[] mTabs = new TextView[4];
    private TextView mMeBadge;
    private final Fragment[] mFragments = new Fragment[4];
    /**
     * Stays -1 until the first selectTab, so no real tab counts as current before that.
     */
    private int mCurrentTab = -1;

    /**
     * Refilled by queryGroups. Fragments get copies when they are created, while onNewIntent
     * passes these lists themselves.
     */
    private ArrayList<Group> mHomeGroups = new ArrayList<>();
    private ArrayList<Group> mForumGroups = new ArrayList<>();

    /**
     * Kept so that onDestroy can tell whether the static listener still belongs to this instance.
     */
    private UpdateViewInterfaceCallback.UpdataMessage mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabBarManager = TabBarManager.create(this, TabBarManager.MAIN_ACTIVITY_TYPE, "");
        mTitle = (TextView) findViewById(R.id.header_title);

        mTabs[TAB_HOME] = (TextView) findViewById(R.id.main_tab_home_tv);
        mTabs[TAB_FORUM] = (TextView) findViewById(R.id.main_tab_forum_tv);
        mTabs[TAB_CONTACTS] = (TextView) findViewById(R.id.main_tab_contacts_tv);
        mTabs[TAB_ME] = (TextView) findViewById(R.id.main_tab_me_tv);
        // All four tabs share onClick, which maps each view id to a tab index.
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mMeBadge = (TextView) findViewById(R.id.main_tab_me_badge_tv);

        mListener = new UpdateViewInterfaceCallback.UpdataMessage() {
            @Override
            public void UpdateViewCallback(int newsCount, int relationCount, int expertCount) {
                showMeBadge(newsCount + relationCount + expertCount);
            }
        };
        // Published statically so the Me page can reach this badge. Because the callback refers to
        // this activity, onDestroy clears it again.
        listener = mListener;

        // Must run before selectTab, because createFragment hands these lists to the home and
        // forum fragments.
        queryGroups();

        // Fragments the system restored (e.g. after a configuration change) are reused, so a tab
        // never gets a second copy of its fragment.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = fm.findFragmentByTag(FRAGMENT_TAGS[i]);
        }
        selectTab(TAB_HOME);
    }

    /**
     * 从本地Group表取板块：parentId为9的是首页课程，parentId既不为0也不为9的是论坛板块
     */
    private void queryGroups() {
        mHomeGroups.clear();
        mForumGroups.clear();
        // A null result leaves both lists empty. The fragments then start without groups, and
        // onNewIntent may give them some later.
        List<Group> groups = DbManager.getInstance().getGroup(0, 20);
        if (groups == null) return;
        for (Group group : groups) {
            // Example: parentId 9 goes to home, 5 goes to forum, and 0, a root group, goes to
            // neither.
            long parentId = group.getParentId().longValue();
            if (parentId == HOME_PARENT_ID) {
                mHomeGroups.add(group);
            } else if (parentId != 0L) {
                mForumGroups.add(group);
            }
        }
    }

    /**
     * 按广告位分给首页（1首页、3都有）和论坛（2论坛、3都有）
     */
    private List<AdEntity> getAds(int location) {
        // Example: with ads at locations 1, 2 and 3, the home call (location 1) returns the first
        // and third, and the forum call returns the second and third.
        List<AdEntity> result = new ArrayList<>();
        for (AdEntity ad : SharedPreferenceManager.getAd(this)) {
            if (ad.getLocation() == location || ad.getLocation() == AdEntity.BOTH_AD_LOCATION) {
                result.add(ad);
            }
        }
        return result;
    }

    /**
     * Called only when a tab has no fragment yet. Any index other than 0, 1 or 2 yields the user
     * settings page.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_HOME: {
                // A copy: the arguments hold the list itself, and queryGroups refills mHomeGroups later.
                HomeFragment home = HomeFragment.create(new ArrayList<>(mHomeGroups));
                // Before the fragment is attached the ads are only stored; its view is built with them.
                home.updateAd(getAds(AdEntity.HOME_AD_LOCATION));
                return home;
            }
            case TAB_FORUM: {
                ForumFragment forum = ForumFragment.create(new ArrayList<>(mForumGroups));
                forum.updateAd(getAds(AdEntity.FORUM_AD_LOCATION));
                return forum;
            }
            case TAB_CONTACTS:
                return new ContactsFragment();
            default:
                return new UserSettingsFragment();
        }
    }

    private void selectTab(int index) {
        // One transaction adds the fragment if it is new, hides the others and shows the chosen
        // one.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Null both on a tab's first use and when onCreate found no restored fragment under its
        // tag.
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            ft.add(R.id.main_container, mFragments[index], FRAGMENT_TAGS[index]);
        }
        for (int i = 0; i < mFragments.length; i++) {
            if (i != index && mFragments[i] != null) {
                ft.hide(mFragments[i]);
            }
        }
        ft.show(mFragments[index]);
        // commitAllowingStateLoss lets this run from onResume or onNewIntent without throwing if
        // state has already been saved; in that case the change may be lost on restore.
        ft.commitAllowingStateLoss();

        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
        // The header shows the selected tab's own label.
        mTitle.setText(mTabs[index].getText());
        // Recorded last; onClick and dispatchTouchEvent read it to know which tab is showing.
        mCurrentTab = index;
    }

    @Override
    public void onClick(View v) {
        int index;
        switch (v.getId()) {
            case R.id.main_tab_home_tv:
                index = TAB_HOME;
                break;
            case R.id.main_tab_forum_tv:
                index = TAB_FORUM;
                break;
            case R.id.main_tab_contacts_tv:
                index = TAB_CONTACTS;
                break;
            case R.id.main_tab_me_tv:
                index = TAB_ME;
                break;
            default:
                return;
        }
        // Tapping the current tab never reselects it. Only home and forum react; Contacts and Me
        // do nothing.
        if (index == mCurrentTab) {
            // 再次点击当前的首页/论坛标签，列表回到顶部
            scrollFeedToTop(index);
        } else {
            selectTab(index);
        }
    }

    private void scrollFeedToTop(int index) {
        // The casts rely on createFragment putting a HomeFragment at TAB_HOME and a ForumFragment
        // at TAB_FORUM; restored fragments come back under the same tags.
        if (index == TAB_HOME && mFragments[TAB_HOME] != null) {
            HomeFragment home = (HomeFragment) mFragments[TAB_HOME];
            // An adapter that is not set yet, or is empty, means there is nothing to scroll.
            if (home.getAdapter() != null && home.getAdapter().getCount() > 0) {
                home.scrollToTop();
            }
        } else if (index == TAB_FORUM && mFragments[TAB_FORUM] != null) {
            ForumFragment forum = (ForumFragment) mFragments[TAB_FORUM];
            if (forum.getAdapter() != null && forum.getAdapter().getCount() > 0) {
                forum.scrollToTop();
            }
        }
    }

    /**
     * 首页/论坛的下拉刷新只在顶部栏完全展开时可用，每次触摸都让当前列表按顶部栏状态开关
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event of every gesture, before the event reaches any view.
        if (mCurrentTab == TAB_HOME && mFragments[TAB_HOME] != null) {
            ((HomeFragment) mFragments[TAB_HOME]).onViewPagerTouch();
        } else if (mCurrentTab == TAB_FORUM && mFragments[TAB_FORUM] != null) {
            ((ForumFragment) mFragments[TAB_FORUM]).onViewPagerTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 角标显示三项数目之和，超过99显示“99+”，为0时隐藏
     */
    final void showMeBadge(int count) {
        // Example: counts 3, 0 and 120 sum to 123, shown as 99+. A sum of 0 or less hides the
        // badge.
        if (count <= 0) {
            mMeBadge.setVisibility(View.GONE);
        } else {
            mMeBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            mMeBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 已有的主界面再次被打开时（登录页登录成功），status说明登录页刚取到了什么：
     * 70 板块、69 广告、68 两者都有、0 都没有。新板块只补给创建时还没有板块的首页/论坛，新广告交给已创建的首页/论坛。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // started the activity.
        setIntent(intent);
        int status = intent.getIntExtra("status", 0);
        if (status == 70 || status == 68) {
            // The empty flags are read before queryGroups refills the lists; after that they would
            // no longer show what the fragments started with.
            boolean homeHadNone = mHomeGroups.isEmpty();
            boolean forumHadNone = mForumGroups.isEmpty();
            queryGroups();
            // Fragments not created yet need nothing here, because createFragment reads the
            // refilled lists when their tab is first opened.
            if (homeHadNone && !mHomeGroups.isEmpty() && mFragments[TAB_HOME] != null) {
                ((HomeFragment) mFragments[TAB_HOME]).setTabList(mHomeGroups);
            }
            if (forumHadNone && !mForumGroups.isEmpty() && mFragments[TAB_FORUM] != null) {
                ((ForumFragment) mFragments[TAB_FORUM]).setTabList(mForumGroups);
            }
        }
        if (status == 69 || status == 68) {
            // Only existing fragments get the new ads; fragments created later read
            // SharedPreferences themselves.
            if (mFragments[TAB_HOME] != null) {
                ((HomeFragment) mFragments[TAB_HOME]).updateAd(getAds(AdEntity.HOME_AD_LOCATION));
            }
            if (mFragments[TAB_FORUM] != null) {
                ((ForumFragment) mFragments[TAB_FORUM]).updateAd(getAds(AdEntity.FORUM_AD_LOCATION));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values outside 1 to 4 are ignored. Either way the request is reset to 0, so it applies
        // only once.
        if (toMainActivityPosition > 0 && toMainActivityPosition <= mTabs.length) {
            selectTab(toMainActivityPosition - 1);
        }
        toMainActivityPosition = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键回到手机桌面，主界面保留（与登录页的返回键一致）
            Intent backHome = new Intent(Intent.ACTION_MAIN);
            backHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            backHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(backHome);
            // Returning true consumes the key, so the default back handling does not finish this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Another MainActivity may have replaced the listener already; only this one's is cleared.
        if (listener == mListener) {
            listener = null;
        }
        if (mTabBarManager != null) {
            mTabBarManager.onDestroy();
        }
        super.onDestroy();
    }
}
