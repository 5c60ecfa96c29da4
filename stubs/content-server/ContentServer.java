import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Content stand-in for the app's feed hosts. Answers GET and POST on 127.0.0.1:80 (HTTP) and
 * 127.0.0.1:443 (HTTPS) from files under a data directory; nothing it answers is written here.
 *
 * <pre>java stubs/content-server/ContentServer.java &lt;data-dir&gt; &lt;keystore.p12&gt; &lt;password&gt;</pre>
 *
 * A request for http(s)://HOST/DIR/NAME?params is answered from data/HOST/DIR/ by these rules:
 * <ol>
 * <li>a variant file NAME.k1-v1,k2-v2.json whose every condition equals a request parameter
 *     (query parameters, plus form fields of a POST); the one with most conditions wins;</li>
 * <li>else the file NAME itself, then NAME.json;</li>
 * <li>else, for an image name (.png .jpg .jpeg .gif .webp), data/images/NAME.</li>
 * </ol>
 * A path ending in "/" uses NAME "index". The query is split on both '&amp;' and '?', so a URL with
 * a second '?' still gives its parameters. Each request line is printed to stdout; each POST is
 * appended to posts.log in the directory named by the system property content.server.out or the
 * environment variable CONTENT_SERVER_OUT (default "target").
 */
public class ContentServer {

    static Path data;
    static Path postsLog;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java ContentServer.java <data-dir> <keystore.p12> <password>");
            System.exit(2);
        }
        data = Paths.get(args[0]).toAbsolutePath().normalize();
        String out = System.getProperty("content.server.out", System.getenv().getOrDefault("CONTENT_SERVER_OUT", "target"));
        Files.createDirectories(Paths.get(out));
        postsLog = Paths.get(out, "posts.log").toAbsolutePath();

        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> handle(ex, "https"));
        https.setExecutor(Executors.newCachedThreadPool());

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", ex -> handle(ex, "http"));
        http.setExecutor(Executors.newCachedThreadPool());

        https.start();
        http.start();
        System.out.println("content server: data " + data + ", posts " + postsLog + ", listening on 127.0.0.1:80 and :443");
        // With content.server.watch=<pid> (the build that started it) the server ends when that process ends.
        String watch = System.getProperty("content.server.watch", "");
        if (!watch.isEmpty()) {
            ProcessHandle.of(Long.parseLong(watch)).ifPresentOrElse(
                    p -> p.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        }
    }

    static void handle(HttpExchange ex, String scheme) throws IOException {
        int status = 500;
        Path file = null;
        String host = "";
        String rawQuery = "";
        try {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            Map<String, String> params = parse(rawQuery);
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String form = new String(body, StandardCharsets.UTF_8);
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (contentType.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parse(form));
                }
                String headers = ex.getRequestHeaders().entrySet().stream()
                        .map(e -> e.getKey() + "=" + String.join(",", e.getValue()))
                        .collect(Collectors.joining("; "));
                String record = Instant.now() + " POST " + scheme + "://" + host + ex.getRequestURI()
                        + "\n  headers: " + headers + "\n  fields: " + (contentType.startsWith("application/x-www-form-urlencoded") ? parse(form) : form) + "\n";
                synchronized (ContentServer.class) {
                    Files.writeString(postsLog, record, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
            }
            file = find(host, ex.getRequestURI().getPath(), params);
            if (file == null) {
                status = 404;
                send(ex, status, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            } else {
                status = 200;
                send(ex, status, contentType(file), Files.readAllBytes(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, status, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            System.out.println(Instant.now() + " " + ex.getRequestMethod() + " " + scheme + "://" + host + ex.getRequestURI()
                    + " -> " + status + (file != null ? " " + data.relativize(file) : ""));
            ex.close();
        }
    }

    /** Parameters of a query or form body; both '&' and '?' separate them. */
    static Map<String, String> parse(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String part : raw.split("[&?]")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static Path find(String host, String path, Map<String, String> params) throws IOException {
        Path target = data.resolve(host + "/" + (path.endsWith("/") ? path + "index" : path)).normalize();
        if (!target.startsWith(data.resolve(host)) || host.isEmpty()) return null;
        Path dir = target.getParent();
        String name = target.getFileName().toString();
        if (Files.isDirectory(dir)) {
            Path best = null;
            int bestCount = 0;
            List<Path> files;
            try (Stream<Path> listing = Files.list(dir)) {
                files = listing.collect(Collectors.toList());
            }
            for (Path candidate : files) {
                String fileName = candidate.getFileName().toString();
                if (!fileName.startsWith(name + ".") || !fileName.endsWith(".json")
                        || fileName.length() <= name.length() + ".json".length() + 1) continue;
                String conditions = fileName.substring(name.length() + 1, fileName.length() - ".json".length());
                int count = 0;
                for (String condition : conditions.split(",")) {
                    int dash = condition.indexOf('-');
                    if (dash <= 0 || !condition.substring(dash + 1).equals(params.get(condition.substring(0, dash)))) {
                        count = -1;
                        break;
                    }
                    count++;
                }
                if (count > bestCount) {
                    best = candidate;
                    bestCount = count;
                }
            }
            if (best != null) return best;
            if (Files.isRegularFile(target)) return target;
            if (Files.isRegularFile(dir.resolve(name + ".json"))) return dir.resolve(name + ".json");
            if (Files.isRegularFile(dir.resolve(name + ".html"))) return dir.resolve(name + ".html");
        }
        if (name.matches("(?i).+\\.(png|jpe?g|gif|webp)") && Files.isRegularFile(data.resolve("images").resolve(name))) {
            return data.resolve("images").resolve(name);
        }
        return null;
    }

    static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase();
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
