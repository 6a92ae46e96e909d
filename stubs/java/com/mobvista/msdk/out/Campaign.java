// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk.out;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A fixed sample campaign whose icon is a local file: URL, so nothing goes over the network. */
public class Campaign {
    // An 8x8 solid blue PNG.
    private static final byte[] ICON_PNG = {
            -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 8, 0, 0, 0, 8,
            8, 2, 0, 0, 0, 75, 109, 41, -36, 0, 0, 0, 17, 73, 68, 65, 84, 120, -38, 99, 48, -98,
            121, 6, 43, 98, 24, 90, 18, 0, -76, -47, 102, 1, 45, 121, 65, 120, 0, 0, 0, 0, 73, 69,
            78, 68, -82, 66, 96, -126};
    private static String iconUrl;

    Campaign() {
    }

    public String getAppName() {
        return "Sample app";
    }

    public String getAppDesc() {
        return "A sample campaign";
    }

    public String getAdCall() {
        return "Install";
    }

    /** A file: URL of the icon, written once per process to java.io.tmpdir; "" if it can't be written. */
    public String getIconUrl() {
        synchronized (Campaign.class) {
            if (iconUrl == null) {
                try {
                    // The .bin suffix maps to application/octet-stream, so URLConnection.getContent()
                    // returns an InputStream; with no suffix the JDK sniffs the PNG bytes and returns
                    // an ImageProducer instead.
                    File file = File.createTempFile("mobvista-icon-", ".bin");
                    file.deleteOnExit();
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(ICON_PNG);
                    }
                    iconUrl = file.toURI().toString();
                } catch (IOException e) {
                    return "";
                }
            }
            return iconUrl;
        }
    }
}
