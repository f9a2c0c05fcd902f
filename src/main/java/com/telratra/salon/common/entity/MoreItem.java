/*
 * Holds the title of one entry in a list, in the public, mutable field mTitle, which each
 * constructor sets. The resource-id constructor resolves the text with Resources.getText, which
 * keeps any styling and throws Resources.NotFoundException for an unknown id.
 */
package com.telratra.salon.common.entity;

import android.content.Context;

/**
 * 功能: 个人主界面更多界面的数据对象<br>
 */
public class MoreItem {

    public CharSequence mTitle;

    public MoreItem(CharSequence title) {
        mTitle = title;
    }

    public MoreItem(Context context, int titleResourceId, int action) {
        mTitle = context.getResources().getText(titleResourceId);
    }

    public MoreItem(Context context, CharSequence title) {
        mTitle = title;
    }
}
