/*
 * Assembles a paged emoji panel inside a given root view: one EmojiFragment per map entry in a
 * ViewPager, plus a row of small dots marking the selected page. create runs the whole setup at
 * once and wires every page to the same click listener. The page-change listener then keeps the
 * dots in step with swipes and refills any page that lacks its list or listener. setHeight resizes
 * the root, and destroy releases the views, map, lists and listener once the panel is done.
 */
package com.telratra.salon.common.emoji;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojiHelper {
     List<ImageView> emojiPointList = new ArrayList<ImageView>(6);
     List<EmojiFragment> emojiFragmentList = new ArrayList<EmojiFragment>(6);
     FragmentActivity context;
     /**
      * Keys are read as 0 through size minus 1, so a map with gaps or other keys gives pages built
      * from a null list.
      */
     Map<Integer, ArrayList<EmojiIcon>> emojiResList;
     LinearLayout emoji_points_ll;
     EmojiFragment.OnEmojiconClickedListener emojiCallback;
     ViewPager emoji_viewpager;
     int oldPosition = 0;
    private View root;

    private EmojiHelper(FragmentActivity context, View view, Map<Integer, ArrayList<EmojiIcon>> emojiResList, EmojiFragment.OnEmojiconClickedListener emojiCallback) {
        this.root = view;
        this.context = context;
        this.emojiPointList = new ArrayList<ImageView>();
        this.emojiFragmentList = new ArrayList<EmojiFragment>();
        this.emojiResList = emojiResList;
        this.emojiCallback = emojiCallback;
        this.emoji_viewpager = (ViewPager) view.findViewById(R.id.emoji_viewpager);
        this.emoji_points_ll = (LinearLayout) view.findViewById(R.id.emoji_position_point_ll);
        // Setup runs at once, so view must already contain emoji_viewpager and
        // emoji_position_point_ll. A missing id leaves a null field, and init then fails.
        this.init();
    }

    public static EmojiHelper create(FragmentActivity context, View view, Map<Integer, ArrayList<EmojiIcon>> emojiResList, EmojiFragment.OnEmojiconClickedListener emojiCallback) {
        return new EmojiHelper(context, view, emojiResList, emojiCallback);
    }

    /** The older screens' form (CourseOfStudyActivity): only for getDefaultEmoji. */
    public EmojiHelper() {
    }

    /** The emoji pages, keyed from 0 as create expects. */
    public Map<Integer, ArrayList<EmojiIcon>> getDefaultEmoji(Context context) {
        return EmojiIconHandler.getsEmojiMap();
    }

    private void init() {
        //将EmojiFragment转化成集合
        for (int i = 0; i < emojiResList.size(); i++) {
            EmojiFragment emojiFragment = EmojiFragment.create(emojiResList.get(i));
            emojiFragment.setmOnEmojiBackCallback(emojiCallback);
            emojiFragmentList.add(emojiFragment);
            ImageView img = new ImageView(context);
            // Each dot is a 4 dp square with 4 dp of space on its right. Dot 0 starts selected, so
            // the row matches the first page before any swipe.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(context, 4), Utils.dip2px(context, 4));
            params.setMargins(0, 0, Utils.dip2px(context, 4), 0);
            img.setLayoutParams(params);
            img.setImageResource(i == 0 ? R.drawable.emoji_select_point : R.drawable.emoji_no_select_point);
            emoji_points_ll.addView(img);
            emojiPointList.add(img);
        }
        emoji_viewpager.setAdapter(new EmojiPagerAdapter(emojiFragmentList, context.getSupportFragmentManager()));

        //viewpager滑动监听
        emoji_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The stored fragment may lack a list or listener, so both are restored from
                // emojiResList and emojiCallback when null.
                EmojiFragment emojiFragment = emojiFragmentList.get(position);

                //设置对应类型emoji数据，用于EmojiFragment中的数据转化成EmojiAdapter
                if(emojiFragment.getList()==null){
                    emojiFragment.setList(emojiResList.get(position));
                }
                //设置事件回调监听
                if(emojiFragment.getmOnEmojiBackCallback()==null){
                    emojiFragment.setmOnEmojiBackCallback(emojiCallback);
                }

                if (emoji_viewpager != null) {
                    emoji_viewpager.setCurrentItem(position);
                }

                if(emojiPointList==null){
                    emojiPointList = new ArrayList<ImageView>();
                }
                // The dot row is rebuilt from scratch only when emojiPointList is empty, using the
                // same sizes and first-dot selection as init.
                if(emojiPointList.isEmpty()){
                    emoji_points_ll.removeAllViews();
                    for (int i = 0; i < emojiResList.size(); i++) {
                        ImageView img = new ImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(context, 4), Utils.dip2px(context, 4));
                        params.setMargins(0, 0, Utils.dip2px(context, 4), 0);
                        img.setLayoutParams(params);
                        img.setImageResource(i == 0 ? R.drawable.emoji_select_point : R.drawable.emoji_no_select_point);
                        emoji_points_ll.addView(img);
                        emojiPointList.add(img);
                    }
                }

                // Swaps the selection. For example, selecting page 2 after page 0 turns dot 0 off
                // and dot 2 on, and oldPosition becomes 2. The guard skips pages that have no dot.
                if (position < emojiPointList.size()) {
                    // 将上一个点更换为未选中，更改描背景
                    emojiPointList.get(oldPosition).setImageResource(R.drawable.emoji_no_select_point);
                    emojiPointList.get(position).setImageResource(R.drawable.emoji_select_point);
                    // 完成后保存改点为上一个点
                    oldPosition = position;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        emoji_viewpager.setCurrentItem(0);

    }

    public void setHeight(int viewHeight) {
        if (root != null) {
            ViewGroup.LayoutParams param = root.getLayoutParams();
            // If the root has no layout params, param.height throws a NullPointerException; the
            // assert acts only when assertions are enabled.
            assert param != null;
            param.height = viewHeight;
            root.setLayoutParams(param);
        }
    }

    public void destroy(){
        // Afterwards the map, lists, dot row and listener are null, so this helper must not be
        // used again; build a new one with create.
        if(emoji_viewpager!=null) emoji_viewpager.removeAllViews();
        if(emojiResList!=null){
            emojiResList.clear();
            emojiResList = null;
        }
        if(emojiPointList!=null){
            emojiPointList.clear();
            emojiPointList = null;
        }
        if(emojiFragmentList!=null){
            emojiFragmentList.clear();
            emojiFragmentList = null;
        }
        if(emoji_points_ll!=null){
            emoji_points_ll.removeAllViews();
            emoji_points_ll = null;
        }
        if(context!=null) context=null;
        if(emojiCallback!=null) emojiCallback = null;
    }

}
