// Stand-in for the native (Go) side of jalriren.ApiClient under Robolectric: serves the two natives the
// app calls. macPortal GETs <portal.url>/<path> from the device-portal stand-in (standins.PortalServer).
package tv.de.virginia.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jalriren.ApiClient;

@Implements(value = ApiClient.class, isInAndroidSdk = false)
public class ShadowApiClient {
    /**
     * The system property holding the portal's base URL, e.g. "http://127.0.0.1:PORT".
     */
    public static final String PORTAL_URL = "portal.url";

    @Implementation
    protected static int __NewApiClient() {
        return 0;
    }

    /**
     * The body of a GET of the portal's base URL + "/" + path; throws on a connection error or a
     * status other than 200.
     */
    @Implementation
    protected String macPortal(String path) throws Exception {
        String base = System.getProperty(PORTAL_URL);
        if (base == null) throw new Exception(PORTAL_URL + " is not set");
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code != 200) throw new Exception("portal answered " + code);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
