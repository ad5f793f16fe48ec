package tv.de.virginia.apps;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.models.EpisodeModel;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.models.SeasonModel;
import tv.de.virginia.models.SeriesModel;

/**
 * The loaded channels, movies, series and M3U episodes, kept in memory (LoadingActivity fills them
 * at each start). Favourites and recents persist in SharedPreferences by stream id. The same model
 * objects are handed out, so a favourite toggled on one shows at once.
 * Category "-1000" is the recently viewed list, "-2000" the favourites and "-3000" all items of the
 * type; a key filters names, ignoring case ("" = no filter). Recent channels keep the order in which
 * they were first played, newest first; recent movies and series follow the sort key.
 */
public class GetRealmModels {
    private static final String RECENT = "-1000";
    private static final String FAVORITE = "-2000";
    private static final String ALL = "-3000";
    private static final String FAV_CHANNELS = "fav_channels";
    private static final String FAV_MOVIES = "fav_movies";
    private static final String RECENT_CHANNELS = "recent_channels";
    private static final String RECENT_MOVIES = "recent_movies";
    private static final String RECENT_SERIES = "recent_series";

    private static volatile List<EPGChannel> channels = new ArrayList<>();
    private static volatile List<MovieModel> movies = new ArrayList<>();
    private static volatile List<SeriesModel> series = new ArrayList<>();
    private static volatile List<EpisodeModel> episodes = new ArrayList<>();

    private interface Getter<T> {
        String get(T item);
    }

    /**
     * Replaces the loaded lists and marks the stored favourite channels and movies.
     */
    public static void setModels(Context context, List<EPGChannel> channelList, List<MovieModel> movieList,
                                 List<SeriesModel> seriesList, List<EpisodeModel> episodeList) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        Set<String> favChannels = new HashSet<>(helper.getSharedPreferenceIds(FAV_CHANNELS));
        for (EPGChannel channel : channelList) channel.setIs_favorite(favChannels.contains(channel.getStream_id()));
        Set<String> favMovies = new HashSet<>(helper.getSharedPreferenceIds(FAV_MOVIES));
        for (MovieModel movie : movieList) movie.setIs_favorite(favMovies.contains(movie.getStream_id()));
        channels = channelList;
        movies = movieList;
        series = seriesList;
        episodes = episodeList;
    }

    public static List<EPGChannel> getLiveChannels(Context context, CategoryModel categoryModel, String key) {
        String id = categoryModel.getId();
        List<EPGChannel> result = new ArrayList<>();
        if (RECENT.equals(id)) {
            result = recent(context, RECENT_CHANNELS, channels, EPGChannel::getStream_id);
        } else {
            for (EPGChannel channel : channels) {
                if (ALL.equals(id) || (FAVORITE.equals(id) ? channel.is_favorite() : id.equals(channel.getCategory_id())))
                    result.add(channel);
            }
        }
        return byName(result, key, EPGChannel::getName);
    }

    public static List<EPGChannel> getAllChannels(Context context, String key) {
        return byName(channels, key, EPGChannel::getName);
    }

    /**
     * Puts a new channel at the front of the recently viewed list; one already there keeps its place.
     */
    public static void setRecentChannel(Context context, String streamId) {
        toFront(context, RECENT_CHANNELS, streamId);
    }

    /**
     * Adds the channel to the favourites or removes it.
     */
    public static void setFavChannel(Context context, String streamId) {
        boolean favorite = toggle(context, FAV_CHANNELS, streamId);
        for (EPGChannel channel : channels) {
            if (streamId.equals(channel.getStream_id())) channel.setIs_favorite(favorite);
        }
    }

    /**
     * sortKey: "num", "name", "-name" or "-added" (see Utils.getSortKey).
     */
    public static List<MovieModel> getMovieModels(Context context, CategoryModel categoryModel, String key, String sortKey) {
        String id = categoryModel.getId();
        List<MovieModel> result = new ArrayList<>();
        if (RECENT.equals(id)) {
            result = recent(context, RECENT_MOVIES, movies, MovieModel::getStream_id);
        } else {
            for (MovieModel movie : movies) {
                if (ALL.equals(id) || (FAVORITE.equals(id) ? movie.isIs_favorite() : id.equals(movie.getCategory_id())))
                    result.add(movie);
            }
        }
        result = byName(result, key, MovieModel::getName);
        sort(result, sortKey, MovieModel::getNum, MovieModel::getName, MovieModel::getAdded);
        return result;
    }

    /**
     * Adds the movie to the recently viewed list. That list follows the sort key, so the time it was
     * played at (epochSeconds) is not kept.
     */
    public static void setRecentMovies(Context context, String streamId, long epochSeconds) {
        toFront(context, RECENT_MOVIES, streamId);
    }

    /**
     * Adds the movie to the favourites or removes it.
     */
    public static void setFavMovie(Context context, String streamId) {
        boolean favorite = toggle(context, FAV_MOVIES, streamId);
        for (MovieModel movie : movies) {
            if (streamId.equals(movie.getStream_id())) movie.setIs_favorite(favorite);
        }
    }

    /**
     * sortKey: "num", "name", "-name" or "-last_modified" (see Utils.getSeriesSortKey).
     */
    public static List<SeriesModel> getSeriesModels(Context context, CategoryModel categoryModel, String key, String sortKey) {
        String id = categoryModel.getId();
        List<SeriesModel> result = new ArrayList<>();
        if (RECENT.equals(id)) {
            result = recent(context, RECENT_SERIES, series, SeriesModel::getSeries_id);
        } else {
            for (SeriesModel seriesModel : series) {
                if (ALL.equals(id) || (FAVORITE.equals(id) ? seriesModel.isIs_favorite() : id.equals(seriesModel.getCategory_id())))
                    result.add(seriesModel);
            }
        }
        result = byName(result, key, SeriesModel::getName);
        sort(result, sortKey, SeriesModel::getNum, SeriesModel::getName, SeriesModel::getLast_modified);
        return result;
    }

    /**
     * Adds the series to the recently viewed list.
     */
    public static void setRecentSeries(Context context, String seriesId) {
        toFront(context, RECENT_SERIES, seriesId);
    }

    /**
     * The seasons of an M3U series, in number order.
     */
    public static List<SeasonModel> getSeasonsBySeries(Context context, String seriesName) {
        List<SeasonModel> seasons = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (EpisodeModel episode : episodes) {
            if (seriesName.equals(episode.getSeries_name()) && names.add(episode.getSeason_name()))
                seasons.add(new SeasonModel(episode.getSeason(), episode.getSeason_name()));
        }
        Collections.sort(seasons, (a, b) -> Integer.compare(a.getSeason_number(), b.getSeason_number()));
        return seasons;
    }

    /**
     * The episodes of a season of an M3U series, in number order.
     */
    public static List<EpisodeModel> getEpisodesBySeason(Context context, String seriesName, String seasonName) {
        List<EpisodeModel> result = new ArrayList<>();
        for (EpisodeModel episode : episodes) {
            if (seriesName.equals(episode.getSeries_name()) && seasonName.equals(episode.getSeason_name()))
                result.add(episode);
        }
        Collections.sort(result, (a, b) -> Integer.compare(a.getEpisode_num(), b.getEpisode_num()));
        return result;
    }

    private static List<String> getIds(Context context, String prefKey) {
        return new SharedPreferenceHelper(context).getSharedPreferenceIds(prefKey);
    }

    /**
     * The items whose ids are stored under prefKey, in the stored order.
     */
    private static <T> List<T> recent(Context context, String prefKey, List<T> items, Getter<T> itemId) {
        List<T> result = new ArrayList<>();
        for (String id : getIds(context, prefKey)) {
            for (T item : items) {
                if (id.equals(itemId.get(item))) {
                    result.add(item);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Puts a new id at the front of the stored list; one already there keeps its place.
     */
    private static void toFront(Context context, String prefKey, String id) {
        List<String> ids = getIds(context, prefKey);
        if (ids.contains(id)) return;
        ids.add(0, id);
        new SharedPreferenceHelper(context).setSharedPreferenceIds(prefKey, ids);
    }

    /**
     * Adds id to the stored list or removes it; true when it was added.
     */
    private static boolean toggle(Context context, String prefKey, String id) {
        List<String> ids = getIds(context, prefKey);
        boolean added = !ids.remove(id);
        if (added) ids.add(id);
        new SharedPreferenceHelper(context).setSharedPreferenceIds(prefKey, ids);
        return added;
    }

    private static <T> List<T> byName(List<T> list, String key, Getter<T> name) {
        List<T> result = new ArrayList<>();
        String lowerKey = key == null ? "" : key.toLowerCase();
        for (T item : list) {
            if (lowerKey.isEmpty() || (name.get(item) != null && name.get(item).toLowerCase().contains(lowerKey)))
                result.add(item);
        }
        return result;
    }

    /**
     * Sorts by numeric num, by name ignoring case ("-name" descending) or newest first by the time
     * field ("-added", "-last_modified").
     */
    private static <T> void sort(List<T> list, String sortKey, Getter<T> num, Getter<T> name, Getter<T> time) {
        switch (sortKey) {
            case "name":
                Collections.sort(list, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(text(name.get(a)), text(name.get(b))));
                break;
            case "-name":
                Collections.sort(list, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(text(name.get(b)), text(name.get(a))));
                break;
            case "-added":
            case "-last_modified":
                Collections.sort(list, (a, b) -> Long.compare(number(time.get(b)), number(time.get(a))));
                break;
            default:
                Collections.sort(list, (a, b) -> Long.compare(number(num.get(a)), number(num.get(b))));
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The number in value; 0 when it is missing or not a number.
     */
    private static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
