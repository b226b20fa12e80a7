/*
 * Stand-in for the app's content server, which can't be had here. It serves the config, the live
 * lists, the video and audio indexes, the per-show playlists, thumbnails, media files, the privacy
 * page and takes picture uploads, all on 127.0.0.1. The tests and the start example use it.
 *
 * Data lives in stubs/contentserver/data/ (relative to the working directory, the project root).
 * Text files may hold {base}, replaced by url() when served, and config.json holds {minAppVersion}. The media files are
 * made up here with ffmpeg: a 3 s sine tone (audio.mp3), a 3 s 160x90 test pattern with tone
 * (video.mp4, and the same as one HLS segment, segment0.ts), a 255x143 test-pattern JPEG.
 * Needs Gson (on the project class path) to filter the indexes.
 *
 * URL layout (all under url()):
 *   GET  /applications/rtejr/config/config-jnr-android-2-3.js   config (500 while failConfig(true))
 *   GET  /live/video.json, /live/audio.json                      live lists ([] while emptyLive(true))
 *   GET  /index/video.json, /index/audio.json                    video collections, audio shows
 *                                                                (audio 500 while failAudioIndex(true))
 *   GET  /playlist/<showid>                                      {"shows":[Show]} or 404 (late after
 *                                                                delayPlaylist(showid))
 *   GET  /images/<name>.jpg (e.g. <thumbnail>-255.jpg)           a small JPEG
 *   GET  /privacy.html, /help.html                               small pages
 *   GET  any path under /media/, /live/, /vod/, /pd/ ending in
 *        .mp3, .mp4, .m3u8 or .ts                                the media files (by extension, so
 *                                                                token-wrapped stream paths work;
 *                                                                see chunkedMedia and cutMedia)
 *   POST /upload                                                 multipart picture upload
 *   anything else                                                404
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    private static final String CONFIG_PATH = "/applications/rtejr/config/config-jnr-android-2-3.js";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> droppedShows = ConcurrentHashMap.newKeySet();
    private final Set<String> delayedShows = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile boolean failConfig;
    private volatile boolean emptyShows;
    private volatile boolean failAudioIndex;
    private volatile boolean emptyLive;
    private volatile boolean chunkedMedia;
    private volatile boolean cutMedia;
    private volatile String minAppVersion = "2.2.9";

    public ContentServer(int port) {
        File dir = new File("stubs/contentserver/data");
        String[] names = {"config.json", "live-video.json", "live-audio.json", "video-index.json",
                "audio-index.json", "playlists.json", "privacy.html", "help.html", "thumb.jpg",
                "audio.mp3", "video.mp4", "index.m3u8", "segment0.ts"};
        try {
            for (String name : names) {
                files.put(name, Files.readAllBytes(new File(dir, name).toPath()));
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("content server: cannot set up from " + dir.getAbsolutePath(), e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** A server on the port named by the system property content.server.port (default 0: any free port). */
    public static ContentServer fromSetting() {
        return new ContentServer(Integer.getInteger("content.server.port", 0));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The video index stops listing this show (and its playlist answers 404). */
    public void dropVideoShow(String showid) {
        droppedShows.add(showid);
    }

    /** This show's playlist answers half a second late. */
    public void delayPlaylist(String showid) {
        delayedShows.add(showid);
    }

    /** While set, the config request answers 500. */
    public void failConfig(boolean fail) {
        failConfig = fail;
    }

    /** While set, the video collections hold no shows and the audio index has no shows. */
    public void emptyShows(boolean empty) {
        emptyShows = empty;
    }

    /** While set, the audio index answers 500. */
    public void failAudioIndex(boolean fail) {
        failAudioIndex = fail;
    }

    /** While set, both live lists are empty. */
    public void emptyLive(boolean empty) {
        emptyLive = empty;
    }

    /** While set, media files are sent chunked, with no length. */
    public void chunkedMedia(boolean chunked) {
        chunkedMedia = chunked;
    }

    /** While set, a media answer declares 1 MB more than the file and the connection drops after the file. */
    public void cutMedia(boolean cut) {
        cutMedia = cut;
    }

    /** The minAppVersion the config serves (default "2.2.9"). */
    public void minAppVersion(String version) {
        minAppVersion = version;
    }

    /** The text fields of each upload received, in order; the image part is "image" = its byte length. */
    public List<Map<String, String>> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && path.equals("/upload")) {
                upload(ex);
            } else if (!"GET".equals(method)) {
                send(ex, 404, "text/plain", bytes("not found"));
            } else if (path.equals(CONFIG_PATH)) {
                if (failConfig) {
                    send(ex, 500, "text/plain", bytes("config unavailable"));
                } else {
                    sendText(ex, "application/json", text("config.json").replace("{minAppVersion}", minAppVersion));
                }
            } else if (path.equals("/live/video.json")) {
                sendText(ex, "application/json", emptyLive ? "[]" : text("live-video.json"));
            } else if (path.equals("/live/audio.json")) {
                sendText(ex, "application/json", emptyLive ? "[]" : text("live-audio.json"));
            } else if (path.equals("/index/audio.json") && failAudioIndex) {
                send(ex, 500, "text/plain", bytes("audio index unavailable"));
            } else if (path.equals("/index/video.json")) {
                sendText(ex, "application/json", videoIndex());
            } else if (path.equals("/index/audio.json")) {
                JsonObject index = JsonParser.parseString(text("audio-index.json")).getAsJsonObject();
                if (emptyShows) {
                    index.add("shows", new JsonArray());
                }
                sendText(ex, "application/json", GSON.toJson(index));
            } else if (path.startsWith("/playlist/")) {
                String showid = path.substring("/playlist/".length());
                if (delayedShows.contains(showid)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                JsonElement show = JsonParser.parseString(text("playlists.json")).getAsJsonObject().get(showid);
                if (show == null || droppedShows.contains(showid) || emptyShows) {
                    send(ex, 404, "text/plain", bytes("no such show"));
                } else {
                    JsonObject playlist = new JsonObject();
                    playlist.addProperty("feedid", showid);
                    playlist.addProperty("feedtype", "show");
                    playlist.addProperty("platform", "android");
                    playlist.add("shows", new JsonArray());
                    playlist.getAsJsonArray("shows").add(show);
                    sendText(ex, "application/json", GSON.toJson(playlist));
                }
            } else if (path.startsWith("/images/") && path.endsWith(".jpg")) {
                send(ex, 200, "image/jpeg", files.get("thumb.jpg"));
            } else if (path.equals("/privacy.html") || path.equals("/help.html")) {
                sendText(ex, "text/html; charset=utf-8", text(path.substring(1)));
            } else if (path.matches("/(media|live|vod|pd)/.*")) {
                media(ex, path);
            } else {
                send(ex, 404, "text/plain", bytes("not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private String videoIndex() {
        JsonObject index = JsonParser.parseString(text("video-index.json")).getAsJsonObject();
        for (JsonElement c : index.getAsJsonArray("collections")) {
            JsonObject collection = c.getAsJsonObject();
            JsonArray kept = new JsonArray();
            if (!emptyShows) {
                for (JsonElement s : collection.getAsJsonArray("shows")) {
                    if (!droppedShows.contains(s.getAsJsonObject().get("showid").getAsString())) {
                        kept.add(s);
                    }
                }
            }
            collection.add("shows", kept);
            collection.addProperty("episodes_available", kept.size());
        }
        return GSON.toJson(index);
    }

    private void media(HttpExchange ex, String path) throws IOException {
        String type;
        byte[] body;
        if (path.endsWith(".mp3")) {
            type = "audio/mpeg";
            body = files.get("audio.mp3");
        } else if (path.endsWith(".mp4")) {
            type = "video/mp4";
            body = files.get("video.mp4");
        } else if (path.endsWith(".m3u8")) {
            type = "application/vnd.apple.mpegurl";
            body = files.get("index.m3u8");
        } else if (path.endsWith(".ts")) {
            type = "video/mp2t";
            body = files.get("segment0.ts");
        } else {
            send(ex, 404, "text/plain", bytes("not found"));
            return;
        }
        if (chunkedMedia || cutMedia) {
            // Cut: the stream is left short of its length, so closing the exchange drops the connection.
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, chunkedMedia ? 0 : body.length + (1 << 20));
            ex.getResponseBody().write(body);
            ex.getResponseBody().flush();
            return;
        }
        send(ex, 200, type, body);
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            // as a real server: without the boundary in the Content-Type the body can't be read
            send(ex, 400, "text/plain", bytes("not multipart"));
            return;
        }
        String boundary = m.group(1);
        byte[] delimiter = bytes("--" + boundary);
        Map<String, String> fields = new LinkedHashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, bytes("\r\n\r\n"), start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the delimiter
            Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                boolean file = headers.toLowerCase().contains("filename=") || name.group(1).equals("image");
                Matcher charset = Pattern.compile("(?i)charset=\"?([\\w.:-]+)").matcher(headers);
                fields.put(name.group(1), file
                        ? String.valueOf(contentEnd - contentStart)
                        : new String(body, contentStart, contentEnd - contentStart,
                                charset.find() && Charset.isSupported(charset.group(1)) ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8));
            }
            at = next;
        }
        uploads.add(Collections.unmodifiableMap(fields));
        send(ex, 200, "application/json", bytes("{\"status\":\"ok\"}"));
    }

    private String text(String name) {
        return new String(files.get(name), StandardCharsets.UTF_8).replace("{base}", url());
    }

    private void sendText(HttpExchange ex, String type, String text) throws IOException {
        send(ex, 200, type, bytes(text));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
