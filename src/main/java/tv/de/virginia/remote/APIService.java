/*
 * Declares the Retrofit calls against one server's player_api.php. Every method sends the username
 * and password as query parameters, and all but authenticate fix the action in the path. Each
 * returns an unsent Call that the caller runs with execute or enqueue, and Gson turns the JSON
 * body into the model type the Call names.
 */
package tv.de.virginia.remote;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.de.virginia.models.CatchUpEpgResponse;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.models.LoginModel;
import tv.de.virginia.models.MovieInfoResponse;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.models.SeriesInfoResponse;
import tv.de.virginia.models.SeriesModel;

/**
 * The Xtream player API of a server: player_api.php with the account's username and password and
 * the action in the path.
 */
public interface APIService {
    /**
     * With no action, the server answers with the account's login data, read as LoginModel.
     */
    @GET("player_api.php")
    Call<LoginModel> authenticate(@Query("username") String username, @Query("password") String password);

    /**
     * This call and the next two differ only in action; each returns a JSON array of categories.
     */
    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String username, @Query("password") String password);

    /**
     * The stream_id of each EPGChannel is what Utils.getLiveChannelUrl puts into the live URL.
     */
    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String username, @Query("password") String password);

    /**
     * series_id names the series whose details are fetched.
     */
    @GET("player_api.php?action=get_series_info")
    Call<SeriesInfoResponse> get_series_info(@Query("username") String username, @Query("password") String password, @Query("series_id") String series_id);

    /**
     * Same response type as get_simple_data_table, so callers read either one's programmes through
     * getEpg_listings.
     */
    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> get_short_epg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String stream_id);

    /**
     * The full EPG of a stream, with the programmes that can be watched again.
     */
    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> get_simple_data_table(@Query("username") String username, @Query("password") String password, @Query("stream_id") String stream_id);

    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vod_id);
}
