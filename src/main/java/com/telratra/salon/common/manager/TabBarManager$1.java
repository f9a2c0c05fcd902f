package com.telratra.salon.common.manager;

import android.view.View;

class TabBarManager$1 implements View.OnClickListener {
   final TabBarManager tabBarManager;

        TabBarManager$1(TabBarManager tabBarManager) {
            this.tabBarManager = tabBarManager;
        }
        @Override
        public void onClick(View v) {
            // mContext is read at click time, not at construction, so the click sees whatever
            // value the manager holds then.
            tabBarManager.mContext.finish();//退出当前Activity
        }
    }
