// Stand-in for go.Seq, the gomobile runtime class of the Go library behind jalriren.ApiClient
// (its native code can't be had): the members ApiClient uses, keeping no references.
package go;

public class Seq {
    /**
     * A Java object that stands for a Go object.
     */
    public interface Proxy extends GoObject {
    }

    public interface GoObject {
        int incRefnum();
    }

    /**
     * Raises the Go-side reference count of a Go object; nothing to count here.
     */
    public static void incGoRef(int refnum, GoObject ref) {
    }

    /**
     * Ties a Go object's lifetime to its Java proxy; nothing to track here.
     */
    public static void trackGoRef(int refnum, GoObject obj) {
    }
}
