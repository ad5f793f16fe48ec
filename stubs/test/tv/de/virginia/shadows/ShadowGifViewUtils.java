// Stand-in for the native part of pl.droidsonroids.gif.GifViewUtils under Robolectric (the AAR's .so
// files are Android builds): a GifImageView then shows its src as a plain ImageView does.
package tv.de.virginia.shadows;

import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }

    @Implementation
    protected static boolean setGifImageUri(ImageView view, Uri uri) {
        return false;
    }
}
