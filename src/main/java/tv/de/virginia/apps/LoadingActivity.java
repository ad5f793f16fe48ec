package tv.de.virginia.apps;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.models.EpisodeModel;
import tv.de.virginia.models.LoginModel;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.models.SeriesModel;
import tv.de.virginia.remote.APIService;
import tv.de.virginia.remote.RetroClass;
import tv.de.virginia.utils.Utils;

/**
 * Loads a playlist: logs in to an Xtream server or reads an M3U playlist, stores the category lists
 * and fills GetRealmModels. The work runs on a worker thread; doNextTask then reports the outcome
 * on the UI thread.
 */
public abstract class LoadingActivity extends AppCompatActivity {

    /**
     * Called on the UI thread once goToLogin or reloadM3UData is done; true when the playlist loaded.
     */
    protected abstract void doNextTask(boolean success);

    /**
     * Logs in to the Xtream server of url. The credentials come from the url's query (username,
     * password; the server is then scheme://host:port/) or else from urlModels with url as server.
     */
    protected void goToLogin(String url, AppInfoModel.UrlModels urlModels) {
        new Thread(() -> {
            boolean success = loginXtream(url, urlModels);
            runOnUiThread(() -> doNextTask(success));
        }).start();
    }

    /**
     * Downloads and reads the M3U playlist at url. A playlist that cannot be had or has no entries
     * fails.
     */
    protected void reloadM3UData(String url) {
        new Thread(() -> {
            boolean success = loadM3U(url);
            runOnUiThread(() -> doNextTask(success));
        }).start();
    }

    private boolean loginXtream(String url, AppInfoModel.UrlModels urlModels) {
        try {
            Uri uri = Uri.parse(url);
            String username = uri.getQueryParameter("username");
            String password = uri.getQueryParameter("password");
            String server;
            if (username != null && password != null) {
                server = uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
            } else {
                username = urlModels.getUsername();
                password = urlModels.getPassword();
                server = url.endsWith("/") ? url : url + "/";
            }
            APIService service = RetroClass.getAPIService(server);
            LoginModel loginModel = body(service.authenticate(username, password));
            if (loginModel.getUser_info() == null || loginModel.getUser_info().getAuth() != 1) return false;
            List<CategoryModel> live_categories = body(service.get_live_categories(username, password));
            List<CategoryModel> vod_categories = body(service.get_vod_categories(username, password));
            List<CategoryModel> series_categories = body(service.get_series_categories(username, password));
            List<EPGChannel> channels = body(service.get_live_streams(username, password));
            List<MovieModel> movies = body(service.get_vod_streams(username, password));
            List<SeriesModel> series = body(service.get_series(username, password));

            SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
            helper.setSharedPreferenceServerUrl(server);
            helper.setSharedPreferenceUsername(username);
            helper.setSharedPreferencePassword(password);
            helper.setSharedPreferenceUserInfo(loginModel.getUser_info());
            XtreamPlayerAPP.SEVER_OFFSET = serverOffset(loginModel.getServer_info());
            storePlaylist(live_categories, vod_categories, series_categories, channels, movies, series, new ArrayList<>());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean loadM3U(String url) {
        try {
            M3UPlaylist playlist = M3UPlaylist.parse(download(url));
            if (playlist.channels.isEmpty() && playlist.movies.isEmpty() && playlist.episodes.isEmpty()) return false;
            // An M3U playlist has no account, so the account dialog shows none.
            new SharedPreferenceHelper(this).setSharedPreferenceUserInfo(null);
            storePlaylist(playlist.live_categories, playlist.vod_categories, playlist.series_categories,
                    playlist.channels, playlist.movies, playlist.series, playlist.episodes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The body of a successful answer; anything else throws.
     */
    private static <T> T body(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        if (!response.isSuccessful() || response.body() == null)
            throw new IOException("HTTP " + response.code());
        return response.body();
    }

    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        try (InputStream input = connection.getInputStream()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) output.write(buffer, 0, count);
            return output.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Device time minus the server's local time, rounded to 15 minutes; 0 when the server sent none.
     */
    private static long serverOffset(LoginModel.ServerInfo serverInfo) {
        Date server_time = serverInfo == null ? null : Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", serverInfo.getTime_now());
        if (server_time == null) return 0;
        long quarter = 15 * 60 * 1000L;
        return Math.round((System.currentTimeMillis() - server_time.getTime()) / (double) quarter) * quarter;
    }

    /**
     * Stores the three category lists with their special entries, the adult category ids and the
     * filtered lists, and hands the items to GetRealmModels.
     */
    private void storePlaylist(List<CategoryModel> live_categories, List<CategoryModel> vod_categories,
                               List<CategoryModel> series_categories, List<EPGChannel> channels, List<MovieModel> movies,
                               List<SeriesModel> series, List<EpisodeModel> episodes) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
        helper.setSharedLiveCategoryModels(withSpecialCategories(live_categories, false));
        helper.setSharedVodCategoryModels(withSpecialCategories(vod_categories, true));
        helper.setSharedSeriesCategoryModels(withSpecialCategories(series_categories, true));
        Constants.xxx_categories = adultCategoryIds(live_categories);
        Constants.xxx_vod_categories = adultCategoryIds(vod_categories);
        Utils.getLiveFilter(helper.getSharedPreferenceInvisibleLiveCategory());
        Utils.getVodFilter(helper.getSharedPreferenceInvisibleVodCategory());
        Utils.getSeriesFilter(helper.getSharedPreferenceInvisibleSeriesCategory());
        GetRealmModels.setModels(this, channels, movies, series, episodes);
    }

    /**
     * "Recently Viewed" first, then the given categories, then "Favourites" and, with all, "All".
     */
    private static List<CategoryModel> withSpecialCategories(List<CategoryModel> categories, boolean all) {
        List<CategoryModel> result = new ArrayList<>();
        result.add(new CategoryModel("-1000", "Recently Viewed"));
        result.addAll(categories);
        result.add(new CategoryModel("-2000", "Favourites"));
        if (all) result.add(new CategoryModel("-3000", "All"));
        return result;
    }

    /**
     * Ids of the categories whose names mark them adult: "xxx", "adult" or "18+", ignoring case.
     */
    private static List<String> adultCategoryIds(List<CategoryModel> categories) {
        List<String> ids = new ArrayList<>();
        for (CategoryModel category : categories) {
            String name = category.getName().toLowerCase();
            if (name.contains("xxx") || name.contains("adult") || name.contains("18+")) ids.add(category.getId());
        }
        return ids;
    }
}
