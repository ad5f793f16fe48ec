package tv.de.virginia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Base64;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.models.MovieModel;

public class Utils {

    /**
     * The sort orders offered by the order dialog, by index: the server's order, name A-Z, name
     * Z-A, newest first.
     */
    private static final List<String> ORDER_LISTS = Arrays.asList("Default", "A-Z", "Z-A", "Newest");
    private static final String[] MOVIE_SORT_KEYS = {"num", "name", "-name", "-added"};
    private static final String[] SERIES_SORT_KEYS = {"num", "name", "-name", "-last_modified"};

    public static class MXPackageInfo {
        public String packageName;
        public String activityName;

        MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * True on a device in television UI mode; it picks the TV layouts over the phone ones.
     */
    public static boolean checkIsTelevision(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Hides the status and navigation bars for an immersive full-screen window.
     */
    public static void FullScreenCall(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * A new random id in MAC-address form, for example "3a:0f:9c:12:7e:b4".
     */
    public static String getDeviceId(Context context) {
        Random random = new Random();
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) id.append(':');
            id.append(String.format(Locale.US, "%02x", random.nextInt(256)));
        }
        return id.toString();
    }

    /**
     * The date in value, read with pattern; null when it does not parse.
     */
    public static Date getDateFromString(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDateFromMillisecond(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String decode64String(String value) {
        if (value == null) return "";
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * A programme's time for display: "HH:mm" when only_time is set, else "yyyy-MM-dd HH:mm".
     */
    public static String Offset(long millis, boolean only_time) {
        return getDateFromMillisecond(only_time ? "HH:mm" : "yyyy-MM-dd HH:mm", millis);
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Fills XtreamPlayerAPP.live_categories_filter with the stored live categories whose ids are
     * not hidden.
     */
    public static void getLiveFilter(List<String> hidden_ids) {
        XtreamPlayerAPP.live_categories_filter = filter(getHelper().getSharedLiveCategoryModels(), hidden_ids);
    }

    public static void getVodFilter(List<String> hidden_ids) {
        XtreamPlayerAPP.vod_categories_filter = filter(getHelper().getSharedVodCategoryModels(), hidden_ids);
    }

    public static void getSeriesFilter(List<String> hidden_ids) {
        XtreamPlayerAPP.series_categories_filter = filter(getHelper().getSharedSeriesCategoryModels(), hidden_ids);
    }

    private static List<CategoryModel> filter(List<CategoryModel> categoryModels, List<String> hidden_ids) {
        List<CategoryModel> result = new ArrayList<>();
        for (CategoryModel categoryModel : categoryModels) {
            if (!hidden_ids.contains(categoryModel.getId())) result.add(categoryModel);
        }
        return result;
    }

    private static SharedPreferenceHelper getHelper() {
        return new SharedPreferenceHelper(XtreamPlayerAPP.getInstance());
    }

    public static List<String> getOrderLists(Context context) {
        return ORDER_LISTS;
    }

    /**
     * The movie field to sort by for the stored order; a leading "-" sorts descending.
     */
    public static String getSortKey(Context context) {
        return MOVIE_SORT_KEYS[new SharedPreferenceHelper(context).getSharedPreferenceVodOrder()];
    }

    public static String getSeriesSortKey(Context context) {
        return SERIES_SORT_KEYS[new SharedPreferenceHelper(context).getSharedPreferenceVodOrder()];
    }

    /**
     * The channel's own URL for an M3U playlist, else the Xtream live URL
     * server/live/username/password/stream_id.m3u8.
     */
    public static String getLiveChannelUrl(Context context, EPGChannel epgChannel) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        if (helper.getSharedPreferenceISM3U()) return epgChannel.getUrl();
        return helper.getSharedPreferenceServerUrl() + "live/" + helper.getSharedPreferenceUsername() + "/"
                + helper.getSharedPreferencePassword() + "/" + epgChannel.getStream_id() + ".m3u8";
    }

    /**
     * The movie's own URL for an M3U playlist, else server/movie/username/password/stream_id.ext.
     */
    public static String getMovieUrl(MovieModel movieModel, String username, String password, boolean is_m3u) {
        if (is_m3u) return movieModel.getUrl();
        return getHelper().getSharedPreferenceServerUrl() + "movie/" + username + "/" + password + "/"
                + movieModel.getStream_id() + "." + movieModel.getContainer_extension();
    }

    public static PackageInfo getVlcPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("org.videolan.vlc", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The installed MX Player, paid or free, with its player activity; null when neither is there.
     */
    public static MXPackageInfo getMXPackageInfo(Context context) {
        for (String packageName : new String[]{"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad"}) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return new MXPackageInfo(packageName, "com.mxtech.videoplayer.ActivityScreen");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }
}
