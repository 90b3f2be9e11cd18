/*
 * Runs CdnDownload against a local JDK HttpServer and checks its return codes. It expects 200
 * after writing a fresh body, 304 when the stored validators still match, and -1 when the file
 * cannot be written or the server cannot be reached. One handler records the If-None-Match and
 * If-Modified-Since headers of every request. Another serves gzip bytes for useGzip.
 */
package com.garlatia.patch.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CdnDownloadTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // The only test creates the server first thing, so it is set by the time this runs.
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileThenRevalidatesWithItsETagAndLastModified() throws Exception {
        // Holds "If-None-Match|If-Modified-Since" for each request, with "null" where a header was
        // absent.
        List<String> validators = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plain", exchange -> {
            String etag = exchange.getRequestHeaders().getFirst("If-None-Match");
            validators.add(etag + "|" + exchange.getRequestHeaders().getFirst("If-Modified-Since"));
            // Only the exact quoted ETag "v1" gets 304; a missing or different one gets the body
            // along with fresh validators.
            if ("\"v1\"".equals(etag)) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("ETag", "\"v1\"");
                exchange.getResponseHeaders().add("Last-Modified", "Sat, 19 Dec 2026 08:00:00 GMT");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        // Sends gzip bytes without a Content-Encoding header, so decoding depends on useGzip, not
        // on the response.
        server.createContext("/gzip", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write("zipped".getBytes(StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dest = new File(app.getFilesDir(), "cdn/plain.txt");

        assertEquals(200, new CdnDownload(app, base + "/plain", dest).start());
        assertEquals("hello", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
        // A new CdnDownload for the same destination still sends the ETag and Last-Modified from
        // the first response, so they are kept outside the object; the 304 leaves the file's text
        // as it was.
        assertEquals(304, new CdnDownload(app, base + "/plain", dest).start());
        assertEquals("hello", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
        // The destination's parent is an existing file, so the download cannot be written and
        // start reports -1 instead of throwing.
        assertEquals(-1, new CdnDownload(app, base + "/plain", new File(dest, "under-a-file.txt")).start());
        // Entry 0 is the first request, which had no validators; entry 1 is the revalidation
        // carrying both.
        assertEquals("null|null", validators.get(0));
        assertEquals("\"v1\"|Sat, 19 Dec 2026 08:00:00 GMT", validators.get(1));

        File zipped = new File(app.getFilesDir(), "zipped.txt");
        // The body is gzip-compressed, and with useGzip(true) the file holds the decoded text.
        assertEquals(200, new CdnDownload(app, base + "/gzip", zipped).useGzip(true).start());
        assertEquals("zipped", new String(Files.readAllBytes(zipped.toPath()), StandardCharsets.UTF_8));

        int deadPort;
        // Binding port 0 and closing the socket leaves a port nothing listens on, so the
        // connection is refused and start returns -1.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        assertEquals(-1, new CdnDownload(app, "http://127.0.0.1:" + deadPort + "/x", dest).start());
    }
}
