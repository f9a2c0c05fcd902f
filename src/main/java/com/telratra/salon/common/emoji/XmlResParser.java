package com.telratra.salon.common.emoji;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.telratra.salon.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the emoji set from res/xml/emoji.xml: one page element per picker page, each holding emoji
 * elements with a code attribute (the code point) and an optional icon attribute (the drawable).
 */
public class XmlResParser {

    private Context context;

    private XmlResParser(Context context) {
        this.context = context;
    }

    public static XmlResParser create(Context context) {
        return new XmlResParser(context);
    }

    /**
     * Pages count from 1. A page past the last one gives an empty array.
     */
    public EmojiIcon[] parseXmlRes(int page) {
        List<EmojiIcon> list = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.emoji);
        try {
            int current = 0;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("page".equals(parser.getName())) {
                        current++;
                    } else if ("emoji".equals(parser.getName()) && current == page) {
                        int code = Integer.decode(parser.getAttributeValue(null, "code"));
                        int icon = parser.getAttributeResourceValue(null, "icon", 0);
                        list.add(EmojiIcon.fromResource(code, icon));
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return list.toArray(new EmojiIcon[list.size()]);
    }
}
