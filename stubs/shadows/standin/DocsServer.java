/*
 * Stand-in for the server of the legal documents (http://docs.example/PrivacyContents/...), which
 * can't be had: it serves the files of stubs/docs over HTTP on this machine. The run points the name
 * docs.example here with the JVM's hosts file (pom.xml: jdk.net.hosts.file), so the app's URLs stay.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocsServer {
    public static final File FOLDER = new File("stubs/docs");
    /** The paths asked for, in order, as a server's log keeps them. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** Serves the files below the given folder on port 80 until stop. */
    public static void start(File folder) throws IOException {
        requests.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
