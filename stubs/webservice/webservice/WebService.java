// Stand-in for the app's web service (HomeMainActivity.MainUrl), which can't be had here. It
// answers the app's three posts from the catalogue in stubs/catalogue (categories.txt names the
// categories in the order it lists them; each category's folder holds <id>.dst with <id>.png, and
// <category>.png is the category's thumbnail) and serves those files on GET and HEAD.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebService {
    private static final int LATEST = 8;
    private final File catalogue;

    private WebService(File catalogue) {
        this.catalogue = catalogue;
    }

    /** Serves the catalogue on 127.0.0.1:port until the JVM ends. */
    public static HttpServer start(File catalogue, int port) throws IOException {
        WebService service = new WebService(catalogue.getCanonicalFile());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webservice/webservice.php", service::answer);
        server.createContext("/files/", service::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String json = "";
        for (String field : body.split("&")) {
            if (field.startsWith("json=")) {
                json = URLDecoder.decode(field.substring(5), "UTF-8");
            }
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        StringBuilder result = new StringBuilder();
        String name = field(json, "name");
        if ("embroidery_categories".equals(name)) {
            for (String category : categories()) {
                append(result, "embcat_category", category, "embcat_file_thumb_path", base + category + ".png");
            }
        } else if ("embroidery_latest".equals(name)) {
            List<String[]> all = new ArrayList<>();
            for (String category : categories()) {
                all.addAll(designs(category));
            }
            all.sort(Comparator.comparingInt((String[] d) -> Integer.parseInt(d[1])).reversed());
            for (String[] design : all.subList(0, Math.min(LATEST, all.size()))) {
                appendDesign(result, design, base);
            }
        } else if ("embroidery".equals(name)) {
            String category = field(json, "category");
            if (categories().contains(category)) {
                for (String[] design : designs(category)) {
                    appendDesign(result, design, base);
                }
            }
        }
        send(exchange, 200, "application/json", ("{\"result\":[" + result + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(catalogue, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(catalogue.getPath() + File.separator)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", type(file));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else {
            send(exchange, 200, type(file), Files.readAllBytes(file.toPath()));
        }
    }

    private List<String> categories() throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(new File(catalogue, "categories.txt").toPath())) {
            if (!line.trim().isEmpty()) {
                names.add(line.trim());
            }
        }
        return names;
    }

    /** The category's designs as {category, id}, by id. */
    private List<String[]> designs(String category) {
        List<String[]> designs = new ArrayList<>();
        File[] files = new File(catalogue, category).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".dst")) {
                    designs.add(new String[]{category, file.getName().replace(".dst", "")});
                }
            }
        }
        designs.sort(Comparator.comparingInt(d -> Integer.parseInt(d[1])));
        return designs;
    }

    private static void appendDesign(StringBuilder result, String[] design, String base) {
        String file = base + design[0] + "/" + design[1];
        append(result, "id", design[1], "emb_file_path", file + ".dst", "emb_file_thumb_path", file + ".png");
    }

    private static void append(StringBuilder result, String... keysAndValues) {
        result.append(result.length() == 0 ? "{" : ",{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        result.append('}');
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A string field of the app's one-level JSON request, or null. */
    private static String field(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static String type(File file) {
        return file.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
