// Stand-in for the Firebase Realtime Database server on this machine: GET /<path>.json answers
// the JSON at that path of a JSON file, read anew each time; other paths serve files beside it.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseServer {

    public static HttpServer start(int port, final File database) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Every method is answered as a read, so PUT, PATCH and DELETE change nothing, unlike
        // Firebase's REST API.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int code = 200;
            try {
                if (path.endsWith(".json")) {
                    Object node = new JSONTokener(new String(Files.readAllBytes(database.toPath()), StandardCharsets.UTF_8)).nextValue();
                    for (String name : path.substring(0, path.length() - ".json".length()).split("/")) {
                        if (!name.isEmpty()) node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
                    }
                    body = (node instanceof String ? JSONObject.quote((String) node) : String.valueOf(node)).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = Files.readAllBytes(new File(database.getParentFile(), path).toPath());
                }
            } catch (Exception e) {
                // Failures give 404 with the exception text, whereas Firebase answers errors as
                // JSON {"error": ...}.
                code = 404;
                body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
