// Stand-in for the device portal (the licence server behind ApiClient.macPortal): GET /<device id>/android
// answers the AppInfoModel JSON built from portal.json, with playlists pointing at the Xtream stand-in.
// Its licence part always refuses: success is true, is_trial 0 and expired_date the day before the request,
// whatever override holds; override may change the other fields, such as urls.
// GET /download/update.apk serves a few bytes that are not an APK.
package tv.de.virginia.standins;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HexFormat;

public class PortalServer {
    static final File DATA = new File("stubs/test/tv/de/virginia/standins/portal.json");

    final HttpServer server;
    final JsonObject data;
    /**
     * "http://127.0.0.1:PORT/", ending with "/".
     */
    public final String baseUrl;
    /**
     * The android_version_code served, "1.0" from the data (no update offered); a test may raise it.
     */
    public volatile String versionCode;
    /**
     * Fields a test sets to replace those of the answer (e.g. urls), but never success, is_trial or expired_date;
     * null serves the data as is.
     */
    public volatile JsonObject override;

    PortalServer(String xtreamUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String json = Files.readString(DATA.toPath()).replace("{xtream}", xtreamUrl).replace("{portal}", baseUrl);
        data = JsonParser.parseString(json).getAsJsonObject();
        versionCode = data.get("android_version_code").getAsString();
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1 whose playlists point at xtreamUrl ("http://host:port/").
     */
    public static PortalServer start(String xtreamUrl) throws IOException {
        return new PortalServer(xtreamUrl);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The device key of a device id: the first 8 hex digits of its SHA-256, upper case.
     */
    public static String deviceKey(String deviceId) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(hash, 0, 4);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        if (path.equals("/download/update.apk")) {
            body = "not an apk".getBytes(StandardCharsets.US_ASCII);
        } else if (path.matches("/[^/]+/android")) {
            JsonObject info = data.deepCopy();
            info.addProperty("android_version_code", versionCode);
            info.addProperty("device_key", deviceKey(path.substring(1, path.length() - "/android".length())));
            JsonObject extra = override;
            if (extra != null) extra.entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
            info.addProperty("success", true);
            info.addProperty("is_trial", 0);
            info.addProperty("expired_date", LocalDate.now().minusDays(1).toString());
            body = info.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            body = new byte[0];
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
