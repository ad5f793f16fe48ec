/*
 * Wraps an object that lives on the Go side of the go.Seq bridge and is identified by an integer
 * reference number. Either constructor obtains or receives that number and registers this instance
 * with Seq, which keeps the Go object alive while the Java wrapper exists. Every other operation
 * is a native method that runs on that Go object, so the static initializer must finish before any
 * of them is called. Methods declared with throws Exception let native failures reach Java callers
 * as exceptions; the URL builders and plain getters do not declare it.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class ApiClient implements Seq.Proxy {
    /**
     * Handle for the Go-side object; it is set once in a constructor and is the value handed to
     * Seq and returned by incRefnum.
     */
    private final int refnum;

    static {
        // Calling a static method of Jalriren forces that class to initialize before any native
        // method here can run.
        Jalriren.touch();
    }

    @Override
    public final int incRefnum() {
        // Raises the Go reference count before the number is returned, so the Go object stays
        // alive while the number is passed across the bridge.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public ApiClient() {
        // Asks native code to create a new Go object and keeps its number; trackGoRef must follow
        // so this wrapper is tied to it.
        this.refnum = __NewApiClient();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Wraps a number that already exists instead of creating a new Go object, then registers this
     * wrapper for it.
     */
    ApiClient(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public native boolean setUrl(String t1);

    public native String getUrl();

    public native String getMainUrl();

    public native boolean setMacPortalUrl(String t1);

    public native String getMacPortalUrl();

    private static native int __NewApiClient();

    public native String getActivateUrl();

    public native String m3UApi(String t1, String t2, String t3) throws Exception;

    public native String streaminyXML(String t1) throws Exception;

    public native String authenticate(String t1, String t2) throws Exception;

    public native String getAppSetting(String t1) throws Exception;

    public native String getLiveCategories(String t1, String t2) throws Exception;

    public native String getLiveStreamsForCategory(String t1, String t2, String t3) throws Exception;

    public native String getLiveStreams(String t1, String t2) throws Exception;

    public native String getVodInfo(String t1, String t2, String t3) throws Exception;

    public native String getShortEPG(String t1, String t2, String t3, long t4) throws Exception;

    public native String getAllEPGOfStream(String t1, String t2, String t3) throws Exception;

    public native String getAllEPG(String t1, String t2) throws Exception;

    public native String getMovieCategories(String t1, String t2) throws Exception;

    public native String getMovies(String t1, String t2) throws Exception;

    public native String getMoviesForCategory(String t1, String t2, String t3) throws Exception;

    public native String getSeries(String t1, String t2) throws Exception;

    public native String getSeriesInfo(String t1, String t2, String t3) throws Exception;

    public native String getSeriesForCategory(String t1, String t2, String t3) throws Exception;

    public native String getSeriesCategories(String t1, String t2) throws Exception;

    public native String buildLiveStreamURL(String t1, String t2, String t3, String t4);

    public native String buildCatchupStreamURL(String t1, String t2, String t3, String t4, long t5);

    public native String buildMovieStreamURL(String t1, String t2, String t3, String t4);

    public native String buildSeriesStreamURL(String t1, String t2, String t3, String t4);

    public native String m3UPlaylist(String t1) throws Exception;

    public native String macGetTokenApi(String t1, String t2) throws Exception;

    public native String macGetVodCategory() throws Exception;

    public native String macGetVodOrderedList(String t1) throws Exception;

    public native String macCmd(String t1) throws Exception;

    public native String macGetOrderedList(String t1) throws Exception;

    public native String getToken();

    public native String macPortal(String t1) throws Exception;

    public native String macVodCmd(String t1) throws Exception;

    public native String macSeriesCmd(String t1, String t2) throws Exception;

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ApiClient)) {
            return false;
        }
        ApiClient that = (ApiClient)o;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing an empty array gives the same constant for every instance, which matches equals,
        // since equals compares no fields.
        return Arrays.hashCode(new Object[] {});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // No fields are appended, so the result is always "ApiClient{}".
        b.append("ApiClient").append("{");
        return b.append("}").toString();
    }
}
