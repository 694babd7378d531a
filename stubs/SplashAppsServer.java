// Stand-in for the promoted-apps server (the real one can't be had): a small HTTPS server that
// answers the app's search, https://splashapps.example/api/search.php?category=..., with the JSON
// array of the apps of that category in its data file, and serves their icons. A program of its own,
// not compiled into the app; the build makes its key (target/splash.p12). From the project's root:
//     java stubs/SplashAppsServer.java [data file, default stubs/splash-apps.tsv]
// It listens on 127.0.0.1:443 (root only); the tests reach splashapps.example there through the
// hosts file and trust store that the build makes (target/hosts, target/trust.p12).
// The data file has one app a line: name, link, icon file (in stubs/icons), category, tab-separated.
// It is read at each search; if it can't be read, the search answers 500.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SplashAppsServer {
    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/splash-apps.tsv");
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/splash.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("Promoted-apps server listening on https://127.0.0.1:443, data " + data);
    }

    static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            if (path.equals("/api/search.php")) {
                String category = parameter(exchange.getRequestURI().getRawQuery(), "category");
                String icons = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
                StringBuilder json = new StringBuilder("[");
                for (String[] app : apps(data)) {
                    if (app[3].equals(category)) {
                        json.append(json.length() > 1 ? "," : "").append("{\"app_name\":").append(quote(app[0]))
                                .append(",\"url\":").append(quote(app[1]))
                                .append(",\"app_img\":").append(quote(icons + app[2])).append('}');
                    }
                }
                body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/icons/") && apps(data).stream().anyMatch(app -> path.equals("/icons/" + app[2]))) {
                type = "image/png";
                body = Files.readAllBytes(data.resolveSibling("icons").resolve(path.substring(7)));
            } else {
                status = 404;
                type = "text/plain";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            status = 500;
            type = "text/plain";
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static List<String[]> apps(Path data) throws IOException {
        return Files.readAllLines(data).stream().filter(line -> !line.isBlank()).map(line -> line.split("\t")).toList();
    }

    static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
