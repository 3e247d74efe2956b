// Stand-in for the app's version page server (www.camera-app.example), which can't be had here:
// serves /camera/analog/ver2.html with the release, major and minor versions given to it.
// Start: java stubs/versionserver/VersionServer.java PORT RELEASE MAJOR MINOR
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("version page on port " + server.getAddress().getPort());
    }

    /** Serves the page on the port (0 for any free one) until stopped. */
    public static HttpServer start(int port, String release, String major, String minor) throws IOException {
        byte[] page = ("<html><body>"
                + "<span itemprop=\"softwareVersion1\">" + release + "</span>"
                + "<span itemprop=\"softwareVersion2\">" + major + "</span>"
                + "<span itemprop=\"softwareVersion3\">" + minor + "</span>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/camera/analog/ver2.html", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        server.start();
        return server;
    }
}
