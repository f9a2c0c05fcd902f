/*
 * Sets up an Activity's toolbar header by finding its title, finish text, operator icon, extra
 * text and divider views, then configuring them by a type code. Every type except
 * MAIN_ACTIVITY_TYPE shifts the title, shows a back arrow that finishes the Activity, shows the
 * divider, and shows the extra control its type calls for. The main type leaves the views as the
 * layout defines them. Callers reach the controls through the getters and call onDestroy when
 * done, which clears the toolbar icon and drops the Activity reference.
 */
package com.telratra.salon.common.manager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.salon.R;

/**
 * Describe:工具栏管理类
 */
public class TabBarManager {
    //有完成控件
    public static final byte HAS_FINISH_TEXT_VIEW_TYPE = 2;
    //有更多选项类型，弹框PopUpwindow支持
    public static final byte HAS_MORE_FUNCTION_IV_TYPE = 3;
    //仅仅有工具即控件
    public static final byte JUST_HAS_TOOLBAR_TYPE = 1;
    //仅用于主界面--使用
    public static final byte MAIN_ACTIVITY_TYPE = 4;
    // 上下文
    Activity mContext;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TextView mFinishTv;
    /*用于inbox消息界面标题，“xxx和我的近期互动”当背景图片不一样时隐藏下边的横线*/
    private LinearLayout mLinearlayout;
    private ImageView header_operator_iv;
    private TextView mSpecifyTV;

    /**
     * @param context
     * @return 该工具类TabBarManager实例
     */
    public static TabBarManager create(@NonNull Activity context, int tabBarType, String title) {
        return new TabBarManager(context, tabBarType, title);
    }

    /**
     * The older screens' form: the back button of the given type, keeping the layout's title.
     */
    public static TabBarManager showBackBtnAndMenuBtn(Activity context, int tabBarType) {
        return create(context, tabBarType, null);
    }

    /**
     * Views are looked up by id in the Activity's current content view, so it must be built after
     * setContentView with a layout that has these ids. The non-main branch uses them with no null
     * checks.
     */
    private TabBarManager(Activity context, int tabBarType, String title) {
        this.mContext = context;
        mToolbar = (Toolbar) context.findViewById(R.id.toolbar);
        mTitle = (TextView) context.findViewById(R.id.header_title);
        mFinishTv = (TextView) context.findViewById(R.id.header_editor_tv);
        mLinearlayout = (LinearLayout) context.findViewById(R.id.line_layout);
        header_operator_iv = (ImageView) context.findViewById(R.id.header_operator_iv);
        mSpecifyTV = (TextView) context.findViewById(R.id.header_specify_tv);
        if (tabBarType != MAIN_ACTIVITY_TYPE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            // Sets a 16dp left margin, converted to pixels for the screen density.
            params.setMargins(Utils.dip2px(context, 16f), 0, 0, 0);
            mTitle.setLayoutParams(params);

            // A null or empty title keeps the layout's own text, which is what
            // showBackBtnAndMenuBtn relies on.
            if (!Utils.isEmpty(title)) {
                mTitle.setText(title);
            }
            mToolbar.setNavigationIcon(R.drawable.title_back_nor);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.finish();//退出当前Activity
                }
            });

            // 用于inbox消息界面标题，“xxx和我的近期互动”当背景图片不一样时隐藏下边的横线
            if (mLinearlayout.getVisibility() == View.GONE) {
                mLinearlayout.setVisibility(View.VISIBLE);
            }

            // JUST_HAS_TOOLBAR_TYPE, and any other non-main value, shows only the back arrow,
            // title and divider.
            if (tabBarType == HAS_FINISH_TEXT_VIEW_TYPE) {
                mFinishTv.setVisibility(View.VISIBLE);
            } else if (tabBarType == HAS_MORE_FUNCTION_IV_TYPE) {
                header_operator_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    public TextView getFinishTv() {
        return mFinishTv;
    }

    /**
     * Unlike the other getters, this one also makes the view visible, so asking for it is what
     * shows it.
     */
    public TextView getSpecifyTextView() {
        mSpecifyTV.setVisibility(View.VISIBLE);
        return mSpecifyTV;
    }

    public ImageView getMoreFunctionIv() {
        return header_operator_iv;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public  void onDestroy(){
        // Removes the navigation icon before the toolbar goes to Utils.recycleMemory, and then the
        // Activity reference is dropped.
        mToolbar.setNavigationIcon(null);
        Utils.recycleMemory(mToolbar);
        mContext = null;
    }
}
