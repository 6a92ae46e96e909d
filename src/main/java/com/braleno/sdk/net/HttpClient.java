/*
 * Performs one blocking HTTP exchange with HttpURLConnection. Without a body it is a GET; with one
 * it is a UTF-8 JSON POST. Both connect and read time out after 15 seconds, and the whole response
 * is returned as UTF-8 text. A non-2xx status becomes an IOException, and the finally block
 * disconnects the connection whether the call returns or throws.
 */
package com.braleno.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {

    /**
     * POSTs body as JSON when it is non-null, else GETs. A status outside 2xx throws IOException.
     *
     * @return the response body.
     */
    public static String request(URL url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // try-with-resources closes the output stream even when the write throws.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone out yet and blocks until the
            // status arrives.
            int status = connection.getResponseCode();
            // Example: 200 and 204 pass while 404 or 500 throw, and the body of a failed response
            // is never read.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character
                // that is split across two 4096-byte reads intact.
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
