/*
 * Helpers for XmlPullParser reading: attributes, text content, skipping subtrees, and building
 * lists of TrackingEvent or MediaSourceData from repeated child tags.
 */
package com.braleno.sdk.util;

import android.content.res.XmlResourceParser;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.braleno.sdk.models.MediaSourceData;
import com.braleno.sdk.models.TrackingEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @exclude
 */
public class XmlUtils {

    /**
     * Returns -1 when the attribute is absent or empty. Non-numeric text makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static int getIntAttribute(XmlPullParser parser, String attribute) {
        int val = -1;
        String valStr = parser.getAttributeValue(null, attribute);
        if (!TextUtils.isEmpty(valStr)) {
            val = Integer.valueOf(valStr);
        }
        return val;
    }

    /**
     * Reads children until the next END_TAG, which is the enclosing element's end as long as each
     * child is fully consumed. Tag names match case-insensitively, and unmatched tags are skipped
     * whole. Only TrackingEvent and MediaSourceData are supported; any other class returns null at
     * the first matching tag. An empty result also returns null, not an empty list.
     */
    public static <T> List<T> readList(XmlPullParser parser, @NonNull String tagName, Class<T> typeClass) throws IOException, XmlPullParserException {
        List<T> list = new ArrayList<>();
        while (true) {
            if (parser.next() == XmlResourceParser.END_TAG) {
                break;
            }

            if (parser.getEventType() == XmlResourceParser.START_TAG) {
                String name = parser.getName();

                if (name.equalsIgnoreCase(tagName)) {
                    T value;
                    if (typeClass.getName().equals(TrackingEvent.class.getName())) {
                        value = (T) new TrackingEvent(parser);
                    } else if (typeClass.getName().equals(MediaSourceData.class.getName())) {
                        value = (T) new MediaSourceData(parser);
                    } else {
                        Logger.debugTagged(XmlUtils.class.getSimpleName(), "Unknown array type: " + name);
                        return null;
                    }

                    if (value != null) {
                        list.add(value);
                    } else {
                        Logger.debugTagged(XmlUtils.class.getSimpleName(), "Empty array object: " + name + " (" + list.size() + ")");
                    }
                } else {
                    skipTag(parser);
                }
            }
        }
        return list.size() == 0 ? null : list;
    }

    /**
     * The parser must be on a START_TAG. Depth counting stops on the matching end tag: for
     * <a><b/></a>, b raises depth to 2, its end lowers it to 1, and a's end reaches 0.
     */
    public static void skipTag(@NonNull XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlResourceParser.START_TAG) {
            throw new IllegalStateException("Failed to skip " + parser.getName() + " tag: not a START_TAG");
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlResourceParser.END_TAG:
                    depth--;
                    break;
                case XmlResourceParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * On text it returns the trimmed text and moves to the next tag. Otherwise it returns null and
     * leaves the parser on the event just read, such as the end tag of an empty element.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = null;
        if (parser.next() == XmlResourceParser.TEXT) {
            result = parser.getText().trim();
            parser.nextTag();
        }
        return result;
    }

    public static String getAttribute(XmlPullParser parser, @NonNull String attr) throws IOException, XmlPullParserException {
        return parser.getAttributeValue(null, attr);
    }

    /**
     * For an empty element readText leaves the parser on the end tag, so the second require still
     * passes and null is returned.
     */
    public static String readTagText(@NonNull XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return text;
    }
}
