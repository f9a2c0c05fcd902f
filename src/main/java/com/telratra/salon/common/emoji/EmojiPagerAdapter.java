/*
 * Pages the emoji panel by returning the fragment at each position from the list given to the
 * constructor.
 */
package com.telratra.salon.common.emoji;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One EmojiFragment per page of the emoji panel.
 */
public class EmojiPagerAdapter extends FragmentPagerAdapter {

    private List<EmojiFragment> list;

    public EmojiPagerAdapter(List<EmojiFragment> list, FragmentManager fm) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes the list directly, so position must lie within it.
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives a pager with zero pages.
        return list != null ? list.size() : 0;
    }
}
