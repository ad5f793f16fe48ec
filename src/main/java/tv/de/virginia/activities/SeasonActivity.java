/*
 * Shows a series' seasons and episodes and plays a chosen episode. onCreate resolves the
 * SeriesModel from GetRealmModels with the same category, key and sort the calling list used, then
 * branches on the stored M3U flag. M3U seasons come from the episodes held in memory; Xtream
 * seasons and episodeMap come from a get_series_info request. showSeasons installs the season
 * adapter and opens the first season, showEpisodes installs an episode adapter per season, and
 * playEpisode records the series as recent and builds the play URL. episodeMap stays null in M3U
 * mode, and showEpisodes relies on that.
 */
package tv.de.virginia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.virginia.R;
import tv.de.virginia.adapter.EpisodeRecyclerAdapter;
import tv.de.virginia.adapter.SeasonRecyclerAdapter;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.EpisodeModel;
import tv.de.virginia.models.SeasonModel;
import tv.de.virginia.models.SeriesInfoResponse;
import tv.de.virginia.models.SeriesModel;
import tv.de.virginia.remote.RetroClass;
import tv.de.virginia.utils.Utils;

/**
 * Seasons and episodes of one series. The series is looked up as SeriesActivity lists it: the
 * stored series category, the "key" extra and the series sort, at the "position" extra. A season
 * click shows its episodes; an episode click plays it in MoviePlayerActivity.
 */
public class SeasonActivity extends AppCompatActivity {
    SharedPreferenceHelper sharedPreferenceHelper;
    SeriesModel seriesModel;
    /**
     * Replaced as a whole by showSeasons rather than filled in place.
     */
    List<SeasonModel> seasonModels = new ArrayList<>();
    /**
     * Xtream only: the episodes by season number as a string, e.g. "1".
     */
    Map<String, List<EpisodeModel>> episodeMap;
    RecyclerView season_list, episode_list;
    TextView txt_name, txt_season;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.getSharedPreferenceAppInfo().setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        txt_name = findViewById(R.id.txt_name);
        txt_season = findViewById(R.id.txt_season);
        season_list = findViewById(R.id.season_list);
        episode_list = findViewById(R.id.episode_list);
        season_list.setLayoutManager(new LinearLayoutManager(this));
        episode_list.setLayoutManager(new LinearLayoutManager(this));

        // Rebuilds the filtered series categories from the stored hidden ones before the next
        // statement indexes series_categories_filter with the stored position.
        Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        // The "position" extra only points at the intended series if category, key and sort give
        // the same list as on the calling screen; an index past the end throws here.
        seriesModel = GetRealmModels.getSeriesModels(this,
                XtreamPlayerAPP.series_categories_filter.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()),
                getIntent().getStringExtra("key"), Utils.getSeriesSortKey(this)).get(getIntent().getIntExtra("position", 0));
        txt_name.setText(seriesModel.getName());

        // In M3U mode no request is made, because the seasons are derived from the episodes loaded
        // at start.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            showSeasons(GetRealmModels.getSeasonsBySeries(this, seriesModel.getName()));
        } else {
            getSeriesInfo();
        }
    }

    private void getSeriesInfo() {
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                .get_series_info(sharedPreferenceHelper.getSharedPreferenceUsername(),
                        sharedPreferenceHelper.getSharedPreferencePassword(), seriesModel.getSeries_id())
                .enqueue(new Callback<SeriesInfoResponse>() {
                    @Override
                    public void onResponse(Call<SeriesInfoResponse> call, Response<SeriesInfoResponse> response) {
                        SeriesInfoResponse info = response.body();
                        // A missing body or episode map leaves both lists empty without any
                        // message.
                        if (isFinishing() || info == null || info.getEpisodes() == null)
                            return;
                        episodeMap = info.getEpisodes();
                        List<SeasonModel> seasons = info.getSeasons();
                        // Without a "seasons" list the seasons come from the episode map's keys.
                        if (seasons == null || seasons.isEmpty()) {
                            seasons = new ArrayList<>();
                            for (String number : episodeMap.keySet())
                                seasons.add(new SeasonModel(Integer.parseInt(number), "Season " + number));
                            // The map's key order is not relied on. Keys "2" and "1" give "Season
                            // 2" and "Season 1", which are sorted into 1, 2.
                            Collections.sort(seasons, (a, b) -> Integer.compare(a.getSeason_number(), b.getSeason_number()));
                        }
                        // A seasons list sent by the server is used unsorted, in the order it
                        // arrived.
                        showSeasons(seasons);
                    }

                    @Override
                    public void onFailure(Call<SeriesInfoResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Lists the seasons and shows the first one's episodes.
     */
    private void showSeasons(List<SeasonModel> seasons) {
        seasonModels = seasons;
        season_list.setAdapter(new SeasonRecyclerAdapter(this, seasonModels, (model, position, is_click) -> {
            // Only clicks switch the season; focus callbacks are ignored.
            if (is_click)
                showEpisodes(model);
            return null;
        }));
        // With no seasons, no episode adapter is set and txt_season keeps its layout text.
        if (!seasonModels.isEmpty())
            showEpisodes(seasonModels.get(0));
    }

    /**
     * In M3U mode the adapter reads the season's episodes itself by series and season name.
     */
    private void showEpisodes(SeasonModel seasonModel) {
        txt_season.setText(seasonModel.getName());
        // Xtream looks up by the season number as text, so season 3 uses key "3" and a missing key
        // gives null. In M3U mode episodeMap is null, so null is passed and the adapter reads the
        // episodes by names.
        List<EpisodeModel> episodes = episodeMap == null ? null : episodeMap.get(String.valueOf(seasonModel.getSeason_number()));
        episode_list.setAdapter(new EpisodeRecyclerAdapter(this, episodes, seriesModel.getName(), seasonModel.getName(), false, (model, position, is_click) -> {
            // Unlike the season list, is_click is not checked, so every event the adapter reports
            // starts playback.
            playEpisode(model);
            return null;
        }));
    }

    private void playEpisode(EpisodeModel episodeModel) {
        // Recorded before playback starts. A series already among the recents keeps its place
        // instead of moving to the front.
        GetRealmModels.setRecentSeries(this, seriesModel.getSeries_id());
        String url;
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            // M3U entries carry their own full stream URL.
            url = episodeModel.getUrl();
        } else {
            // Xtream form is server + "series/user/password/id.extension", for example
            // ".../series/u/p/456.mkv".
            url = sharedPreferenceHelper.getSharedPreferenceServerUrl() + "series/" + sharedPreferenceHelper.getSharedPreferenceUsername() + "/"
                    + sharedPreferenceHelper.getSharedPreferencePassword() + "/" + episodeModel.getId() + "." + episodeModel.getContainer_extension();
        }
        Intent intent = new Intent(this, MoviePlayerActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
