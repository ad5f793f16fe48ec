package tv.de.virginia.models;

import java.util.List;
import java.util.Map;

/**
 * The Xtream get_series_info answer: the seasons and, by season number, their episodes.
 */
public class SeriesInfoResponse {
    List<SeasonModel> seasons;
    Map<String, List<EpisodeModel>> episodes;

    public List<SeasonModel> getSeasons() {
        return seasons;
    }

    public Map<String, List<EpisodeModel>> getEpisodes() {
        return episodes;
    }
}
