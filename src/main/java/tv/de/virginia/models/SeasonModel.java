package tv.de.virginia.models;

/**
 * A season of a series, as in the "seasons" list of the Xtream get_series_info answer.
 */
public class SeasonModel {
    int season_number;
    String name;

    public SeasonModel(int season_number, String name) {
        this.season_number = season_number;
        this.name = name;
    }

    public int getSeason_number() {
        return season_number;
    }

    public String getName() {
        return name;
    }
}
