/*
 * Scans the text with a regex and lays an ImageSpan over each bracketed marker, brackets included.
 * The characters stay in the text but show as the marker drawable. Everything else passes through
 * unchanged.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.telratra.salon.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the status markers a list title carries ([火] hot, [精] exquisite, [顶] top) into images.
 * Emoji in the text are left to EmojiIconTextview.
 */
public class EmojiParser {

    /**
     * Group 1 captures the single character inside the brackets. Other bracketed text does not
     * match.
     */
    private static final Pattern MARK_PATTERN = Pattern.compile("\\[(火|精|顶)\\]");

    private Context mContext;

    public EmojiParser(Context context) {
        mContext = context;
    }

    public CharSequence replace(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = MARK_PATTERN.matcher(text);
        while (matcher.find()) {
            // The span covers the whole match. Example: "[火]新品" gets the hot image over 0..3. With
            // EXCLUSIVE_EXCLUSIVE, text later typed at either edge stays outside the span.
            builder.setSpan(new ImageSpan(mContext, getMarkRes(matcher.group(1)), ImageSpan.ALIGN_BASELINE),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private int getMarkRes(String mark) {
        if ("火".equals(mark)) {
            return R.drawable.post_mark_hot;
        } else if ("精".equals(mark)) {
            return R.drawable.post_mark_exquisite;
        } else {
            // Only 顶 reaches this branch, because the pattern allows just the three characters.
            return R.drawable.post_mark_top;
        }
    }
}
