// Stand-in for the IPTV provider's Xtream-style server: player_api.php (login and the actions the app
// calls) and get.php (an M3U playlist, also at /playlist.m3u?u=..&p=..), all from xtream.json.
// Stream URLs (live/, movie/, series/, timeshift/) answer 404.
package tv.de.virginia.standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads xtream.json once when it is built and serves it from a loopback HttpServer on a port the
 * system picks, routing every request path through handle, which answers either with player_api
 * JSON or with the M3U text. Episodes and programme guides are not stored in the data but are
 * generated on each request, from season and episode counts and from the current clock.
 */
public class XtreamServer {
    static final File DATA = new File("stubs/test/tv/de/virginia/standins/xtream.json");

    final HttpServer server;
    final JsonObject data;
    /**
     * "http://127.0.0.1:PORT/", ending with "/".
     */
    public final String baseUrl;
    public final String username, password;

    XtreamServer() throws IOException {
        data = JsonParser.parseString(Files.readString(DATA.toPath())).getAsJsonObject();
        username = data.get("username").getAsString();
        password = data.get("password").getAsString();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static XtreamServer start() throws IOException {
        return new XtreamServer();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = null, type = "application/json";
        int code = 200;
        if (path.equals("/player_api.php")) {
            body = api(q).toString();
        } else if (path.equals("/get.php") || path.equals("/playlist.m3u")) {
            // Any type or output parameter is ignored: the playlist always carries tvg attributes
            // and .ts live URLs, whereas the real get.php chooses its format and stream extension
            // from them.
            String u = q.getOrDefault("username", q.get("u")), p = q.getOrDefault("password", q.get("p"));
            if (username.equals(u) && password.equals(p)) {
                body = m3u();
                type = "audio/x-mpegurl";
            } else {
                code = 401;
                body = "";
            }
        }
        if (body == null) {
            code = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    JsonElement api(Map<String, String> q) {
        if (!username.equals(q.get("username")) || !password.equals(q.get("password"))) {
            return JsonParser.parseString("{\"user_info\":{\"auth\":0}}");
        }
        String action = q.getOrDefault("action", ""), category = q.get("category_id");
        switch (action) {
            case "": return login();
            case "get_live_categories": return data.get("live_categories");
            case "get_vod_categories": return data.get("vod_categories");
            case "get_series_categories": return data.get("series_categories");
            case "get_live_streams": return list("live_streams", category);
            case "get_vod_streams": return list("vod_streams", category);
            case "get_series": return list("series", category);
            case "get_series_info": return seriesInfo(q.get("series_id"));
            case "get_vod_info": return vodInfo(q.get("vod_id"));
            // A limit parameter is never read, so the short guide is always capped at four
            // entries, whereas the real get_short_epg action takes its count from limit.
            case "get_short_epg": return epg(q.get("stream_id"), 4);
            case "get_simple_data_table": return epg(q.get("stream_id"), Integer.MAX_VALUE);
            default: return new JsonArray();
        }
    }

    ZoneId zone() {
        return ZoneId.of(data.get("timezone").getAsString());
    }

    String time(long epochSeconds) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zone()).format(Instant.ofEpochSecond(epochSeconds));
    }

    /**
     * A JSON object of the given key, value pairs.
     */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    JsonObject login() {
        long now = System.currentTimeMillis() / 1000;
        return obj("user_info", obj("username", username, "password", password, "auth", 1, "status", "Active",
                        "exp_date", data.get("exp_date").getAsString(), "active_cons", "0",
                        "max_connections", data.get("max_connections").getAsString()),
                "server_info", obj("url", "127.0.0.1", "port", String.valueOf(server.getAddress().getPort()),
                        "timezone", zone().getId(), "time_now", time(now), "timestamp_now", now));
    }

    /**
     * The items of a data list in the category (all when category is null), without the data-only
     * keys ("info", "seasons", "episodes").
     */
    JsonArray list(String key, String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (category != null && !category.equals(item.get("category_id").getAsString())) continue;
            item.remove("info");
            item.remove("seasons");
            item.remove("episodes");
            out.add(item);
        }
        return out;
    }

    JsonObject find(String key, String idKey, String id) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonElement vodInfo(String id) {
        JsonObject movie = find("vod_streams", "stream_id", id);
        if (movie == null) return new JsonObject();
        JsonObject movieData = movie.deepCopy();
        movieData.remove("info");
        return obj("info", movie.has("info") ? movie.get("info") : new JsonObject(), "movie_data", movieData);
    }

    /**
     * Episode "<series id><season><episode, 2 digits>" is named "<series> S01 E02".
     */
    static String episodeId(JsonObject series, int season, int episode) {
        return series.get("series_id").getAsString() + season + String.format("%02d", episode);
    }

    static String episodeName(JsonObject series, int season, int episode) {
        return String.format("%s S%02d E%02d", series.get("name").getAsString(), season, episode);
    }

    JsonElement seriesInfo(String id) {
        JsonObject series = find("series", "series_id", id);
        if (series == null) return new JsonObject();
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (int s = 1; s <= series.get("seasons").getAsInt(); s++) {
            seasons.add(obj("season_number", s, "name", "Season " + s));
            JsonArray list = new JsonArray();
            for (int n = 1; n <= series.get("episodes").getAsInt(); n++) {
                list.add(obj("id", episodeId(series, s, n), "episode_num", n, "title", episodeName(series, s, n),
                        "container_extension", "mp4", "season", s));
            }
            episodes.add(String.valueOf(s), list);
        }
        JsonObject info = obj("name", series.get("name"), "plot", series.get("plot"), "category_id", series.get("category_id"));
        return obj("seasons", seasons, "info", info, "episodes", episodes);
    }

    /**
     * Programmes of epg_minutes each around the request time (epg_past before the running one,
     * epg_future from it on), titles cycling through epg_titles; at most max of those not yet over.
     */
    JsonElement epg(String id, int max) {
        JsonObject out = new JsonObject();
        JsonArray listings = new JsonArray();
        out.add("epg_listings", listings);
        JsonArray streams = data.getAsJsonArray("live_streams");
        int index = -1;
        for (int i = 0; i < streams.size(); i++) {
            if (streams.get(i).getAsJsonObject().get("stream_id").getAsString().equals(id)) index = i;
        }
        if (index < 0) return out;
        JsonObject stream = streams.get(index).getAsJsonObject();
        JsonArray titles = data.getAsJsonArray("epg_titles");
        long length = data.get("epg_minutes").getAsLong() * 60, now = System.currentTimeMillis() / 1000;
        long base = now - now % length;
        int past = data.get("epg_past").getAsInt(), future = data.get("epg_future").getAsInt();
        for (int k = max == Integer.MAX_VALUE ? -past : 0; k < future && listings.size() < max; k++) {
            long start = base + k * length, stop = start + length;
            String title = titles.get(Math.floorMod(index + k, titles.size())).getAsString();
            listings.add(obj("title", Base64.getEncoder().encodeToString(title.getBytes(StandardCharsets.UTF_8)),
                    "start", time(start), "end", time(stop), "start_timestamp", start, "stop_timestamp", stop,
                    "now_playing", k == 0 ? 1 : 0, "has_archive", k < 0 && stream.get("tv_archive").getAsInt() == 1 ? 1 : 0));
        }
        return out;
    }

    /**
     * An M3U playlist of every channel, movie and series episode.
     */
    String m3u() {
        StringBuilder m = new StringBuilder("#EXTM3U\n");
        String auth = username + "/" + password + "/";
        for (JsonElement e : data.getAsJsonArray("live_streams")) {
            JsonObject c = e.getAsJsonObject();
            entry(m, c.get("epg_channel_id").getAsString(), c.get("name").getAsString(), group("live_categories", c),
                    baseUrl + "live/" + auth + c.get("stream_id").getAsString() + ".ts");
        }
        for (JsonElement e : data.getAsJsonArray("vod_streams")) {
            JsonObject v = e.getAsJsonObject();
            entry(m, "", v.get("name").getAsString(), group("vod_categories", v),
                    baseUrl + "movie/" + auth + v.get("stream_id").getAsString() + "." + v.get("container_extension").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            for (int season = 1; season <= s.get("seasons").getAsInt(); season++) {
                for (int n = 1; n <= s.get("episodes").getAsInt(); n++) {
                    entry(m, "", episodeName(s, season, n), group("series_categories", s),
                            baseUrl + "series/" + auth + episodeId(s, season, n) + ".mp4");
                }
            }
        }
        return m.toString();
    }

    static void entry(StringBuilder m, String tvgId, String name, String group, String url) {
        m.append("#EXTINF:-1 tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name)
                .append("\" tvg-logo=\"\" group-title=\"").append(group).append("\",").append(name).append('\n')
                .append(url).append('\n');
    }

    String group(String categories, JsonObject item) {
        JsonObject c = find(categories, "category_id", item.get("category_id").getAsString());
        return c == null ? "" : c.get("category_name").getAsString();
    }
}
