// Stand-in for the wiki server (https://namu.wiki and https://search.namu.wiki), which can't be had here.
// Serves a data folder over HTTPS on 127.0.0.1:443 for both hosts (GET and HEAD, each file with its content type)
// and computes from that folder what the page scripts and the app ask: /random, /go/<word>, /search/<word>,
// /backlink/<word>, /Complete?q=<word> (title suggestions), /RecentChanges.json (newest pages first) and /api/ranking.
// Pages are the files under <dataDir>/w/, named by their titles (spaces and Korean as they are; the path is URL-decoded).
// Run: java stubs/wikiserver/WikiServer.java <dataDir> <keystore.p12> <password>   (stubs/wikiserver/start.sh does this)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WikiServer {
    private static final String HTML = "text/html; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Map<String, String> TYPES = Map.of("css", "text/css", "js", "application/javascript",
            "json", JSON, "png", "image/png", "gif", "image/gif", "svg", "image/svg+xml", "jpg", "image/jpeg",
            "webp", "image/webp", "mp4", "video/mp4", "html", HTML);
    private static final Pattern LINK = Pattern.compile("href=\"/w/([^\"#?]*)");
    private static Path data;
    private static Path pages;

    public static void main(String[] args) throws Exception {
        data = Path.of(args[0]).toAbsolutePath();
        pages = data.resolve("w");
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[1]))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", WikiServer::handle);
        server.start();
        System.out.println("listening on https://127.0.0.1:443, data " + data);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            List<String> titles = titles();
            if (path.equals("/random")) {
                redirect(ex, "/w/" + encode(titles.get(ThreadLocalRandom.current().nextInt(titles.size()))));
            } else if (path.startsWith("/go/")) {
                String word = path.substring(4);
                redirect(ex, (titles.contains(word) ? "/w/" : "/search/") + encode(word));
            } else if (path.startsWith("/search/")) {
                String word = path.substring(8).toLowerCase();
                send(ex, 200, HTML, list("\"" + path.substring(8) + "\" 검색 결과", titles.stream()
                        .filter(t -> t.toLowerCase().contains(word) || text(t).toLowerCase().contains(word))));
            } else if (path.startsWith("/backlink/")) {
                String word = path.substring(10);
                send(ex, 200, HTML, list("\"" + word + "\"의 역링크", titles.stream().filter(t -> links(t).contains(word))));
            } else if (path.equals("/Complete")) {
                String word = query(ex, "q").toLowerCase();
                send(ex, 200, JSON, json(titles.stream().filter(t -> t.toLowerCase().contains(word))
                        .sorted(Comparator.comparing(t -> !t.toLowerCase().startsWith(word))).limit(10)));
            } else if (path.equals("/RecentChanges.json")) {
                send(ex, 200, JSON, titles.stream().sorted(Comparator.comparing(WikiServer::modified).reversed())
                        .map(t -> "{\"document\":" + quote(t) + ",\"status\":\"normal\",\"date\":" + modified(t) + "}")
                        .collect(Collectors.joining(",", "[", "]")));
            } else if (path.equals("/api/ranking")) {
                // Titles ranked by how many pages link to them
                Map<String, Long> counts = titles.stream().flatMap(t -> links(t).stream().distinct())
                        .collect(Collectors.groupingBy(t -> t, Collectors.counting()));
                send(ex, 200, JSON, json(titles.stream().filter(counts::containsKey)
                        .sorted(Comparator.comparing(counts::get).reversed()).limit(10)));
            } else {
                Path file = data.resolve(path.substring(1));
                String type = file.startsWith(pages) ? HTML
                        : TYPES.getOrDefault(path.substring(path.lastIndexOf('.') + 1), "application/octet-stream");
                if (Files.isRegularFile(file)) {
                    send(ex, 200, type, Files.readAllBytes(file));
                } else {
                    send(ex, 404, HTML, "<!DOCTYPE html><html><body><h1>404 Not Found</h1><p>" + escape(path) + "</p></body></html>");
                }
            }
        }
    }

    private static List<String> titles() throws IOException {
        try (Stream<Path> files = Files.walk(pages)) {
            return files.filter(Files::isRegularFile).map(p -> pages.relativize(p).toString()).sorted().collect(Collectors.toList());
        }
    }

    private static String text(String title) {
        try {
            return Files.readString(pages.resolve(title)).replaceAll("<[^>]*>", " ");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> links(String title) {
        try {
            Matcher m = LINK.matcher(Files.readString(pages.resolve(title)));
            return m.results().map(r -> URLDecoder.decode(r.group(1), StandardCharsets.UTF_8)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static long modified(String title) {
        try {
            return Files.getLastModifiedTime(pages.resolve(title)).toMillis() / 1000;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static String list(String heading, Stream<String> titles) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(heading) + "</title>"
                + "<link rel=\"stylesheet\" href=\"/css/wiki.css\"></head><body><h1>" + escape(heading) + "</h1><ul>"
                + titles.map(t -> "<li><a class=\"wiki-link-internal\" href=\"/w/" + encode(t) + "\" title=\"" + escape(t) + "\">"
                        + escape(t) + "</a></li>").collect(Collectors.joining()) + "</ul></body></html>";
    }

    private static String json(Stream<String> strings) {
        return strings.map(WikiServer::quote).collect(Collectors.joining(",", "[", "]"));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, HTML, "");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }
}
