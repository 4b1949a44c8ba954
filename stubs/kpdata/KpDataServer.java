// Stand-in for the Kp data server that widgetMagnet downloads its table from: on 127.0.0.1 it
// serves the Kp table file it is given at /kp_index/qlyymm.tab. The app's URL stays as it is: the
// JVM's HTTP proxy settings (http.proxyHost, http.proxyPort), which start sets, lead it here.
package kpdata;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class KpDataServer {

    private final HttpServer server;

    private KpDataServer(HttpServer server) {
        this.server = server;
    }

    /** Serves the file table, read anew for each request, and points the JVM's HTTP proxy here. */
    public static KpDataServer start(Path table) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/kp_index/qlyymm.tab", exchange -> {
            byte[] body = Files.readAllBytes(table);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return new KpDataServer(server);
    }

    public void stop() {
        server.stop(0);
    }
}
