/*
 * Tests ImageLoader against a local HTTP server that serves a 7 by 5 red PNG and a short
 * plain-text body on a free loopback port. Each test gets a fresh server from startServer, and
 * stopServer shuts it down afterwards. The tests check that the served image decodes to its true
 * size, that null, empty, missing, non-image and refused URLs all give null, and that the
 * image-view load thread sets a drawable and runs its callback exactly once after the main looper
 * has run.
 */
package com.braleno.sdk.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native graphics mode makes Bitmap encoding and decoding run real image code, so the PNG round
 * trip yields actual pixels and dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private HttpServer server;
    private String imageUrl;

    @Before
    public void startServer() throws Exception {
        // Width and height differ, so the size assertions in loadBitmapDecodesTheServedImage would
        // catch swapped dimensions.
        Bitmap source = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // compress returns false on failure, and asserting here makes a failed encode show up now
        // rather than later as a puzzling null load.
        assertTrue(source.compress(Bitmap.CompressFormat.PNG, 100, png));
        // Port 0 lets the system pick a free port, and the real port is read back when imageUrl is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/img.png", png.toByteArray());
        serve("/text", "nope".getBytes());
        server.start();
        imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // The Content-Length header equals the body size, so the client reads exactly these
            // bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void loadBitmapDecodesTheServedImage() {
        Bitmap bitmap = ImageLoader.loadBitmap(imageUrl);
        assertNotNull(bitmap);
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
    }

    @Test
    public void emptyUrlOrFailedRequestGivesNull() throws Exception {
        // The port is bound and then released, so nothing should be listening on it and a
        // connection to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertNull(ImageLoader.loadBitmap(null));
        assertNull(ImageLoader.loadBitmap(""));
        // No context matches /missing.png, so the server answers 404.
        assertNull(ImageLoader.loadBitmap(imageUrl.replace("img.png", "missing.png")));
        // /text answers 200 with bytes that are not an image, so this null comes from failed
        // decoding rather than from the HTTP status.
        assertNull(ImageLoader.loadBitmap(imageUrl.replace("img.png", "text")));
        assertNull(ImageLoader.loadBitmap("http://127.0.0.1:" + closedPort + "/img.png"));
    }

    @Test
    public void imageViewLoadThreadSetsBitmapAndRunsOnLoadedOnce() throws Exception {
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        AtomicInteger loaded = new AtomicInteger();
        ImageLoader.ImageViewLoadThread thread =
                new ImageLoader.ImageViewLoadThread(imageUrl, imageView, loaded::incrementAndGet);
        thread.start();
        // The 10-second limit makes a hung load fail at the isAlive check instead of blocking the
        // test run.
        thread.join(10_000);
        assertFalse(thread.isAlive());
        // Robolectric runs queued main-looper tasks only when the looper is idled, so anything the
        // thread posted to the main thread runs here, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(imageView.getDrawable());
        assertEquals(1, loaded.get());
    }
}
