package adservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad service, which can't be had here. Bound to 127.0.0.1 on the given port:
 * POST display_ads answers with the JSON of the data file, where {server} stands for this
 * server's address; POST download_app answers "ok"; GET serves files from the data file's folder
 * (app icons). Each request is printed (method, path, form fields) and kept in REQUESTS.
 * Run: java stubs/adservice/AdService.java PORT DATA_FILE
 */
public class AdService {

    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port, Path data) throws IOException {
        Path folder = data.toAbsolutePath().getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String request = exchange.getRequestMethod() + " " + path + " " + URLDecoder.decode(form, StandardCharsets.UTF_8);
            REQUESTS.add(request);
            System.out.println(request);
            Path file = folder.resolve(path.substring(1)).normalize();
            byte[] body = null;
            if (path.endsWith("/display_ads")) {
                body = Files.readString(data).replace("{server}", address).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/download_app")) {
                body = "ok".getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestMethod().equals("GET") && file.startsWith(folder) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        System.out.println("Ad service stand-in at " + address + "/");
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}
