// Stand-in for jalriren.Jalriren, the gomobile package class of the Go library behind ApiClient.
// Like the real one it loads "gojni" when initialised; under Robolectric (instrumentedPackages=jalriren)
// that load is a no-op and ShadowApiClient serves ApiClient's native methods.
package jalriren;

public abstract class Jalriren {
    static {
        System.loadLibrary("gojni");
    }

    /**
     * Makes sure the class, and so the library, is initialised.
     */
    public static void touch() {
    }
}
