/*
 * Reads one MediaFile element from a pull parser that must sit on its START_TAG: the attributes
 * come first, then the text, which moves the parser on.
 */
package com.braleno.sdk.models;

import com.braleno.sdk.util.XmlUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * One {@code <MediaFile type width height>url</MediaFile>} element. The parser is left on its
 * END_TAG.
 */
public class MediaSourceData {
    public final String type;
    public final int width;
    public final int height;
    public final String url;

    public MediaSourceData(XmlPullParser parser) throws IOException, XmlPullParserException {
        type = XmlUtils.getAttribute(parser, "type");
        width = XmlUtils.getIntAttribute(parser, "width");
        height = XmlUtils.getIntAttribute(parser, "height");
        // The attributes have to be read before this call, because reading the text moves the
        // parser off the START_TAG.
        url = XmlUtils.readTagText(parser, parser.getName());
    }
}
