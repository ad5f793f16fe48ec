package tv.de.virginia.apps;

import android.app.Application;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import jalriren.ApiClient;
import tv.de.virginia.BuildConfig;
import tv.de.virginia.models.CategoryModel;

public class XtreamPlayerAPP extends Application {
    public static XtreamPlayerAPP instance;
    public static String version_name;
    /**
     * Milliseconds to add to a server time to get the device's time, set at login.
     */
    public static long SEVER_OFFSET = 0;
    /**
     * The stored categories less the hidden ones, filled by Utils.getLiveFilter, getVodFilter and
     * getSeriesFilter.
     */
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();

    private ApiClient apiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static XtreamPlayerAPP getInstance() {
        return instance;
    }

    public ApiClient getApiClient() {
        if (apiClient == null) apiClient = new ApiClient();
        return apiClient;
    }

    /**
     * Reads the installed version name into version_name.
     */
    public void versionCheck() {
        try {
            version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version_name = null;
        }
    }

    /**
     * Falls back to the build's version name when the installed one could not be read.
     */
    public void loadVersion() {
        if (version_name == null) version_name = BuildConfig.VERSION_NAME;
    }
}
