/*
 * Holds one episode. Gson fills it from the server answer, or the constructor builds it for M3U
 * items. The constructor sets every field except container_extension, which then stays null.
 */
package tv.de.virginia.models;

/**
 * An episode, as in the "episodes" map of the Xtream get_series_info answer. url, series_name and
 * season_name are set only for episodes of an M3U playlist.
 */
public class EpisodeModel {
    String id;
    /**
     * 0 when Gson finds no value.
     */
    int episode_num;
    String title;
    String container_extension;
    int season;
    String url;
    String series_name;
    String season_name;
    String category_id;

    /**
     * season comes before episode_num here, the reverse of the field order; both are int, so
     * swapped arguments still compile.
     */
    public EpisodeModel(String id, String title, String url, String series_name, String season_name, int season, int episode_num, String category_id) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.series_name = series_name;
        this.season_name = season_name;
        this.season = season;
        this.episode_num = episode_num;
        this.category_id = category_id;
    }

    public String getId() {
        return id;
    }

    public int getEpisode_num() {
        return episode_num;
    }

    public String getTitle() {
        return title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public int getSeason() {
        return season;
    }

    public String getUrl() {
        return url;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getSeason_name() {
        return season_name;
    }

    public String getCategory_id() {
        return category_id;
    }
}
