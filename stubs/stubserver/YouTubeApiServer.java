// Replacement for the YouTube Data API v3, which no machine here reaches: a small JDK-only HTTP
// server over the catalogue stubs/videos.tsv (videoId, publishedAt, viewCount, title, description,
// a video a line). It answers the two calls that ListActivity makes, search and videos, and serves
// each thumbnail as a small solid placeholder image.
// Start: java stubs/stubserver/YouTubeApiServer.java [port], from the project folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class YouTubeApiServer {
    private static final int ID = 0, PUBLISHED_AT = 1, VIEW_COUNT = 2, TITLE = 3, DESCRIPTION = 4;

    private final List<String[]> videos = new ArrayList<>();
    private final byte[] thumbnail;

    YouTubeApiServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "videos.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                videos.add(line.split("\t"));
            }
        }
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(70, 110, 160));
        graphics.fillRect(0, 0, 120, 90);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        thumbnail = png.toByteArray();
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        YouTubeApiServer api = new YouTubeApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/youtube/v3/search", api::search);
        server.createContext("/youtube/v3/videos", api::videos);
        server.createContext("/thumbnails/", api::thumbnail);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("youtube.api.url=http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3");
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // Only videos matching at least one word of q are kept, so a blank or missing q returns no
        // items, while the real API treats q as optional.
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<String[]> found = new ArrayList<>();
        for (String[] video : videos) {
            if (score(video, words) > 0) {
                found.add(video);
            }
        }
        Comparator<String[]> order;
        switch (query.getOrDefault("order", "relevance")) {
            case "date":
                order = Comparator.comparing((String[] video) -> video[PUBLISHED_AT]).reversed();
                break;
            case "title":
                order = Comparator.comparing((String[] video) -> video[TITLE], String.CASE_INSENSITIVE_ORDER);
                break;
            case "viewCount":
                order = Comparator.comparingLong((String[] video) -> -Long.parseLong(video[VIEW_COUNT]));
                break;
            default:
                // Relevance is just the match count from score: for q "red car", a title holding
                // both words and a description holding "car" scores 3 and sorts before a 2.
                order = Comparator.comparingInt((String[] video) -> -score(video, words));
        }
        found.sort(order);

        String pageToken = query.getOrDefault("pageToken", "");
        // The token is a plain offset, so with five results a page the second page asks for "5",
        // whereas the real API's tokens are opaque.
        int start = pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken);
        // maxResults is not held to the real API's range of 0 to 50.
        int end = Math.min(found.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("{");
        if (end < found.size()) {
            json.append("\"nextPageToken\":").append(string(String.valueOf(end))).append(',');
        }
        json.append("\"items\":[");
        for (int i = start; i < end; i++) {
            String[] video = found.get(i);
            json.append(i > start ? "," : "")
                    .append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(string(video[ID]))
                    .append("},\"snippet\":{\"publishedAt\":").append(string(video[PUBLISHED_AT]))
                    .append(",\"title\":").append(string(video[TITLE]))
                    .append(",\"description\":").append(string(video[DESCRIPTION]))
                    .append(",\"thumbnails\":{\"high\":{\"url\":")
                    .append(string(host + "/thumbnails/" + video[ID] + ".png")).append("}}}}");
        }
        send(exchange, "application/json; charset=UTF-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void videos(HttpExchange exchange) throws IOException {
        List<String> ids = List.of(query(exchange).getOrDefault("id", "").split(","));
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (String[] video : videos) {
            // Items carry only statistics.viewCount, without the id and kind that the real API
            // includes.
            if (ids.contains(video[ID])) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"statistics\":{\"viewCount\":").append(string(video[VIEW_COUNT])).append("}}");
            }
        }
        send(exchange, "application/json; charset=UTF-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void thumbnail(HttpExchange exchange) throws IOException {
        send(exchange, "image/png", thumbnail);
    }

    /** How often q's words stand in the title and in the description. */
    private static int score(String[] video, String[] words) {
        int score = 0;
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            score += video[TITLE].toLowerCase(Locale.ROOT).contains(word) ? 1 : 0;
            score += video[DESCRIPTION].toLowerCase(Locale.ROOT).contains(word) ? 1 : 0;
        }
        return score;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String string(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Every answer is 200 and no key is checked, unlike the real API, which rejects requests
     * without a valid key.
     */
    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
