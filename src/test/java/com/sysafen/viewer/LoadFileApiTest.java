/*
 * Checks that LoadFileApi.loadPdfFile fetches from the full URL it is given. A JDK HttpServer on a
 * free local port serves a fixed body at one path, and the test compares the returned body text
 * with that body.
 */
package com.sysafen.viewer;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.sysafen.viewer.office.LoadFileApi;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import retrofit2.Retrofit;

public class LoadFileApiTest {

    @Test
    public void fetchesTheBodyAtAFullUrl() throws Exception {
        // Port 0 asks the system for a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.pdf", exchange -> {
            byte[] body = "%PDF-1.4 report".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The base URL points at /api/, a path the server doesn't serve, so a matching body
            // shows the full URL argument was used.
            LoadFileApi api = new Retrofit.Builder().baseUrl(base + "/api/").build().create(LoadFileApi.class);
            assertEquals("%PDF-1.4 report", api.loadPdfFile(base + "/files/report.pdf").execute().body().string());
        } finally {
            // stop(0) closes at once, and it sits in finally so the port is freed even when the
            // assert fails.
            server.stop(0);
        }
    }
}
