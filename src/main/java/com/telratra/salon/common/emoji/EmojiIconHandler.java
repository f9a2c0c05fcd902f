package com.telratra.salon.common.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts emoji images into text and pages the picker's emoji set.
 */
public class EmojiIconHandler {

    /**
     * Emoji per picker page; the delete key fills the 21st cell (3 rows of 7).
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Code point to drawable, read once from the emoji data file.
     */
    private static Map<Integer, Integer> sEmojisMap;

    /**
     * Replaces each emoji in text from index for length chars (to the end when length is negative
     * or runs past it) that has a drawable in the emoji data file with an EmojiIconSpan. Emoji
     * without a drawable stay as text, as does everything when useSystemDefault is set.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize, int index, int length, boolean useSystemDefault) {
        if (useSystemDefault) {
            return;
        }
        if (sEmojisMap == null) {
            sEmojisMap = loadIcons(context);
        }
        int textLength = text.length();
        int end = (length < 0 || index + length > textLength) ? textLength : index + length;

        EmojiIconSpan[] oldSpans = text.getSpans(index, end, EmojiIconSpan.class);
        for (EmojiIconSpan span : oldSpans) {
            text.removeSpan(span);
        }

        int skip;
        for (int i = index; i < end; i += skip) {
            int unicode = Character.codePointAt(text, i);
            skip = Character.charCount(unicode);
            Integer icon = sEmojisMap.get(unicode);
            if (icon != null) {
                text.setSpan(new EmojiIconSpan(context, icon, emojiSize, emojiAlignment, textSize), i, i + skip, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static Map<Integer, Integer> loadIcons(Context context) {
        Map<Integer, Integer> map = new HashMap<>();
        XmlResParser parser = XmlResParser.create(context);
        EmojiIcon[] page;
        for (int i = 1; (page = parser.parseXmlRes(i)).length > 0; i++) {
            for (EmojiIcon emoji : page) {
                if (emoji.getIcon() != 0) {
                    map.put(emoji.getEmoji().codePointAt(0), emoji.getIcon());
                }
            }
        }
        return map;
    }

    /**
     * Emoji.DATA in pages keyed from 0, each ending with the delete key (code point 127). A new
     * map every call: EmojiHelper.destroy clears the map it was given.
     */
    public static Map<Integer, ArrayList<EmojiIcon>> getsEmojiMap() {
        Map<Integer, ArrayList<EmojiIcon>> sEmojiMap = new HashMap<>();
        for (int i = 0; i * PAGE_SIZE < Emoji.DATA.length; i++) {
            ArrayList<EmojiIcon> page = new ArrayList<>();
            for (int j = i * PAGE_SIZE; j < Math.min((i + 1) * PAGE_SIZE, Emoji.DATA.length); j++) {
                page.add(Emoji.DATA[j]);
            }
            page.add(EmojiIcon.fromCodePoint(127));
            sEmojiMap.put(i, page);
        }
        return sEmojiMap;
    }
}
