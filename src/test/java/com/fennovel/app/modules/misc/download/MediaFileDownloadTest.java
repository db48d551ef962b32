/*
 * Tests DownLoadXUtilImpl against a small HTTP server that serves a ten-byte body and honours the
 * start offset of a Range header. Each download records its listener callbacks as strings in
 * events. The helper then waits, idling the main looper, until a finish or an error appears. One
 * test checks that a partly written file is completed and that the callbacks arrive in order. The
 * other checks that an unknown path ends in exactly one error event.
 */
package com.fennovel.app.modules.misc.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J33/J35: a media file is downloaded over HTTP, resumed where a partial file stopped. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileDownloadTest {
    /**
     * The body is ten ASCII bytes, so lengths and offsets can be read straight off the digits.
     */
    private static final byte[] BODY = "0123456789".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;
    /**
     * Filled by the listener's callbacks in the order they run and checked as strings such as
     * "state N" or "progress N".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which download reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped from the Range header, so bytes=4- becomes 4; without a
            // header the body is sent from 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A start of 0 is answered 200 with all ten bytes; any other start is answered 206
            // with the rest, for example 6 bytes from offset 4.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, BODY.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY, from, BODY.length - from);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private IDownloadListener recorder() {
        return new IDownloadListener() {
            public void onFinish() { events.add("finish"); }
            public void onProgress(long progress) { events.add("progress " + progress); }
            public void onStateChange(int state) { events.add("state " + state); }
            public void onError(int error) { events.add("error " + error); }
            // FLAG_ALL asks for every kind of callback, so state, progress, finish and error
            // events are all recorded.
            public int getNotifyFlags() { return FLAG_ALL; }
        };
    }

    private void download(String path, File target) throws InterruptedException {
        DownLoadXUtilImpl download = new DownLoadXUtilImpl();
        download.setOnDownloadListener(recorder());
        download.download("http://127.0.0.1:" + server.getAddress().getPort() + path, target.getAbsolutePath());
        // Up to 200 rounds of 20 ms, about four seconds; each round idles the main looper so
        // callbacks posted there run before the next check.
        for (int i = 0; i < 200 && !events.contains("finish") && events.stream().noneMatch(e -> e.startsWith("error")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resumesAPartialFileAndReportsEachStep() throws Exception {
        File target = File.createTempFile("video", ".mp4.tmp");
        // The target already holds the first four bytes, so a resumed download needs only 456789
        // to end with the full body.
        Files.write(target.toPath(), "0123".getBytes(StandardCharsets.US_ASCII));
        download("/video.mp4", target);
        assertEquals("0123456789", new String(Files.readAllBytes(target.toPath()), StandardCharsets.US_ASCII));
        assertEquals("state 1", events.get(0));
        // The last progress reported is 10, the full length, and it comes just before finish.
        assertEquals("progress 10", events.get(events.size() - 2));
        assertEquals("finish", events.get(events.size() - 1));
    }

    @Test
    public void aMissingFileIsAnIoError() throws Exception {
        // The server has no context for this path, so HttpServer answers 404 and the download
        // reports an error.
        download("/missing.mp4", File.createTempFile("photo", ".jpg"));
        assertEquals(List.of("state 1", "error 16"), events);
    }
}
