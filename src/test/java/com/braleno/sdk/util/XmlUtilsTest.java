/*
 * Tests XmlUtils.readList, which reads every child element with a given tag name from the parser's
 * current container into model objects. The cases cover trimming of text, skipping unrelated
 * elements with their nested children, an absent integer attribute becoming -1, and null when
 * nothing matches or the class is not supported. After a read the parser is left on the
 * container's end tag.
 */
package com.braleno.sdk.util;

import static org.junit.Assert.*;

import android.util.Xml;

import com.braleno.sdk.models.MediaSourceData;
import com.braleno.sdk.models.TrackingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilsTest {

    /**
     * The parser starts before the document, and nextTag moves it onto the root start tag, which
     * is the position readList is called from in every test.
     */
    private static XmlPullParser containerOf(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        return parser;
    }

    @Test
    public void readsTrackingEventsSkippingOtherTagsAndTrimmingUrls() throws Exception {
        // The spaces around the first URL test trimming, and the nested x element inside Other
        // tests that a skipped element's whole subtree is consumed.
        XmlPullParser parser = containerOf("<TrackingEvents>\n"
                + "  <Tracking event=\"start\"> http://a/start </Tracking>\n"
                + "  <Other><x/></Other>\n"
                + "  <Tracking event=\"complete\">http://a/c</Tracking>\n"
                + "</TrackingEvents>");
        List<TrackingEvent> events = XmlUtils.readList(parser, "Tracking", TrackingEvent.class);
        assertEquals(2, events.size());
        assertEquals("start", events.get(0).event);
        assertEquals("http://a/start", events.get(0).url);
        assertEquals("complete", events.get(1).event);
        assertEquals("http://a/c", events.get(1).url);
        // readList stops on the container's own closing tag, so a caller can go on parsing from
        // there.
        assertEquals(XmlPullParser.END_TAG, parser.getEventType());
        assertEquals("TrackingEvents", parser.getName());
    }

    @Test
    public void readsMediaFileWithMissingHeightAsMinusOne() throws Exception {
        XmlPullParser parser = containerOf("<MediaFiles>"
                + "<MediaFile type=\"video/mp4\" width=\"640\">http://a/v.mp4</MediaFile>"
                + "</MediaFiles>");
        List<MediaSourceData> files = XmlUtils.readList(parser, "MediaFile", MediaSourceData.class);
        assertEquals(1, files.size());
        MediaSourceData file = files.get(0);
        assertEquals("video/mp4", file.type);
        assertEquals(640, file.width);
        // The height attribute is absent, and it comes back as -1 rather than 0.
        assertEquals(-1, file.height);
        assertEquals("http://a/v.mp4", file.url);
    }

    @Test
    public void noMatchingChildOrUnsupportedTypeGivesNull() throws Exception {
        // A container with no matching child gives null, not an empty list, and the self-closing
        // container in the next assertion behaves the same way.
        assertNull(XmlUtils.readList(containerOf("<TrackingEvents><Other>x</Other></TrackingEvents>"),
                "Tracking", TrackingEvent.class));
        assertNull(XmlUtils.readList(containerOf("<TrackingEvents/>"), "Tracking", TrackingEvent.class));
        // A matching Tracking child is present, yet String is not a supported target type, so the
        // result is still null.
        assertNull(XmlUtils.readList(containerOf("<TrackingEvents><Tracking>http://a</Tracking></TrackingEvents>"),
                "Tracking", String.class));
    }
}
