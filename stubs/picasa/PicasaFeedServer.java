// Stands in for the Picasa Web Albums data API (picasaweb.google.com, shut down): serves on 127.0.0.1 the
// album feed and each album's photo feed in the JSON shape GooglePhotosFragment parses, plus the image files,
// computed from a folder tree (each sub-folder of root is an album named after it). Feeds need a token header.
// Point the app at it with System.setProperty("picasa.base", "http://127.0.0.1:" + port).
package picasa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicasaFeedServer {
    private static final String FEED = "/data/feed/api/user/";
    private final File root;
    private HttpServer server;

    public PicasaFeedServer(File root) {
        this.root = root;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/image/")) {
                File file = new File(root, path.substring(7));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty token passes this check, whereas the real service rejected tokens that
            // were invalid or expired.
            if (auth == null || auth.replaceFirst("^(GoogleLogin auth=|Bearer )", "").trim().isEmpty()) {
                send(ex, 401, "text/plain", "Token required".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Whatever follows the user segment's first part serves the same folder tree, unlike
            // the real service, which returned the albums of the named user; the query string is
            // ignored, so JSON comes back even without the alt=json parameter the real API needed
            // instead of its default Atom feed.
            String[] parts = path.startsWith(FEED) ? path.substring(FEED.length()).split("/") : new String[0];
            JSONObject feed;
            if (parts.length == 1) {
                feed = albumFeed();
            } else if (parts.length == 3 && parts[1].equals("albumid") && new File(root, parts[2]).isDirectory()) {
                feed = photoFeed(new File(root, parts[2]));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "application/json", new JSONObject().put("feed", feed).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | URISyntaxException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject albumFeed() throws JSONException, URISyntaxException {
        JSONArray entries = new JSONArray();
        for (File dir : sorted(root)) {
            if (dir.isDirectory() && !dir.isHidden()) {
                File[] images = images(dir);
                String thumb = images.length > 0 ? imageUrl(images[0]) : "";
                entries.put(entry(encode(dir.getName()), dir.getName(), null, thumb));
            }
        }
        return withEntries(entries);
    }

    private JSONObject photoFeed(File album) throws JSONException, URISyntaxException {
        JSONArray entries = new JSONArray();
        for (File image : images(album)) {
            String url = imageUrl(image);
            entries.put(entry(encode(image.getName()), image.getName(), url, url));
        }
        return withEntries(entries);
    }

    // Picasa left "entry" out of an empty feed
    private static JSONObject withEntries(JSONArray entries) throws JSONException {
        JSONObject feed = new JSONObject();
        if (entries.length() > 0) {
            feed.put("entry", entries);
        }
        return feed;
    }

    private static JSONObject entry(String id, String title, String url, String thumb) throws JSONException {
        JSONObject group = new JSONObject()
                .put("media$thumbnail", new JSONArray().put(new JSONObject().put("url", thumb)));
        if (url != null) {
            group.put("media$content", new JSONArray().put(new JSONObject().put("url", url)));
        }
        // Entries carry only an id, a title and the media group, far fewer fields than the real
        // feed's entries.
        return new JSONObject()
                .put("gphoto$id", new JSONObject().put("$t", id))
                .put("title", new JSONObject().put("$t", title))
                .put("media$group", group);
    }

    private static File[] images(File dir) {
        return Arrays.stream(sorted(dir)).filter(f -> f.isFile()
                && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")).toArray(File[]::new);
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private String imageUrl(File image) throws URISyntaxException {
        String rel = root.toURI().relativize(image.toURI()).getPath();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/image/" + encode(rel);
    }

    // percent-encodes a path so it can be put into a URL as is
    private static String encode(String path) throws URISyntaxException {
        return new URI(null, null, "/" + path, null).toASCIIString().substring(1);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
