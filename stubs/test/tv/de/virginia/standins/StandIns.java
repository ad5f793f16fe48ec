// Starts the stand-ins for the app's servers (the Xtream provider, then the device portal pointing at it)
// once per Robolectric sandbox (whose class loader holds this class) and points ShadowApiClient at the
// portal through the system property "portal.url".
package tv.de.virginia.standins;

import java.io.IOException;

public class StandIns {
    public static XtreamServer xtream;
    public static PortalServer portal;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stop));
    }

    /**
     * Starts both servers on first use; later calls return at once.
     */
    public static synchronized void start() throws IOException {
        if (portal != null) return;
        xtream = XtreamServer.start();
        portal = PortalServer.start(xtream.baseUrl);
        System.setProperty("portal.url", portal.baseUrl);
    }

    /**
     * Stops both servers, if running.
     */
    public static synchronized void stop() {
        if (portal == null) return;
        portal.stop();
        xtream.stop();
        portal = null;
        xtream = null;
    }
}
