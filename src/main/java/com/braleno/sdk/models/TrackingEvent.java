package com.braleno.sdk.models;

import com.braleno.sdk.util.XmlUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * One {@code <Tracking event="...">url</Tracking>} element. The parser is left on its END_TAG.
 */
public class TrackingEvent {
    public final String event;
    public final String url;

    public TrackingEvent(XmlPullParser parser) throws IOException, XmlPullParserException {
        event = XmlUtils.getAttribute(parser, "event");
        url = XmlUtils.readTagText(parser, parser.getName());
    }
}
