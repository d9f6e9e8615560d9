// Stand-in for the content server, the SelneRa platform and the usage-log upload: one small HTTP server on localhost.
// Run from the repo root: java stubs/server/StubServer.java [port] [uploadsDir]   (defaults 8089, target/uploads)
//   GET  /jsons/                                -> names of the .json files in src/main/assets, one a line
//   GET  /jsons/<file>                          -> that file of src/main/assets
//   GET  /audioguide/<appName>/<lang>/<nuid>.mp3 -> stubs/server/audioguide/<appName>/<lang>/<nuid>.mp3
//   GET  /platform/<appName>                    -> stubs/server/platform/<appName>.json
//   POST /upload/<installId>                    -> body kept as <uploadsDir>/<installId>.csv
// Anything else, or a missing file: 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class StubServer {

    static final File ASSETS = new File("src/main/assets");
    static final File AUDIO = new File("stubs/server/audioguide");
    static final File PLATFORM = new File("stubs/server/platform");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        final File uploads = new File(args.length > 1 ? args[1] : "target/uploads");
        uploads.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.contains("..")) {
                send(exchange, 404, null, new byte[0]);
            } else if (method.equals("GET") && path.equals("/jsons/")) {
                String[] names = ASSETS.list((dir, name) -> name.endsWith(".json"));
                if (names == null) names = new String[0];
                Arrays.sort(names);
                send(exchange, 200, "text/plain; charset=utf-8", (String.join("\n", names) + "\n").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/jsons/")) {
                sendFile(exchange, new File(ASSETS, path.substring("/jsons/".length())), "application/json; charset=utf-8");
            } else if (method.equals("GET") && path.startsWith("/audioguide/")) {
                sendFile(exchange, new File(AUDIO, path.substring("/audioguide/".length())), "audio/mpeg");
            } else if (method.equals("GET") && path.startsWith("/platform/")) {
                sendFile(exchange, new File(PLATFORM, path.substring("/platform/".length()) + ".json"), "application/json; charset=utf-8");
            } else if (method.equals("POST") && path.matches("/upload/[^/]+")) {
                // La ultima subida de cada instalacion sustituye a la anterior
                try (InputStream body = exchange.getRequestBody()) {
                    Files.copy(body, new File(uploads, path.substring("/upload/".length()) + ".csv").toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
                send(exchange, 200, "text/plain; charset=utf-8", "OK\n".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, null, new byte[0]);
            }
        });
        server.start();
        System.out.println("StubServer on http://localhost:" + port + "/ (uploads in " + uploads + ")");
    }

    static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, null, new byte[0]);
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
