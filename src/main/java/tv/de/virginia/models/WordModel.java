/*
 * Gson fills each field from the JSON key with the same name, since no field carries
 * SerializedName. Renaming a field therefore makes its getter return null. A key missing in one
 * language also leaves its getter null for that language.
 */
package tv.de.virginia.models;

/**
 * The words of one language of the portal, named after its JSON keys.
 */
public class WordModel {
    /**
     * Each word belongs to one language, so the selected text follows the language position saved
     * in preferences.
     */
    String live_tv;
    String movies;
    String series;
    String change_playlist;
    String refresh;
    String settings;
    String add_correct_alert;
    String pin_incorrect;
    String favorite;
    String search;
    String catch_up;
    String remove_favorites;
    String add_to_favorite;
    String trailer;
    String play;
    String release_date;
    String vod_series_duration;
    String cast;
    String director;
    String no_trailer;
    String install_player;
    String want_external_player;
    String string_default;
    String vlc_player;
    String mx_player;
    String parent_control;
    String hide_live_category;
    String hide_vod_category;
    String hide_series_category;
    String user_account;
    String change_theme;
    String change_language;
    String external_player;

    public String getLive_tv() {
        return live_tv;
    }

    public String getMovies() {
        return movies;
    }

    public String getSeries() {
        return series;
    }

    public String getChange_playlist() {
        return change_playlist;
    }

    public String getRefresh() {
        return refresh;
    }

    public String getSettings() {
        return settings;
    }

    public String getAdd_correct_alert() {
        return add_correct_alert;
    }

    public String getPin_incorrect() {
        return pin_incorrect;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getSearch() {
        return search;
    }

    public String getCatch_up() {
        return catch_up;
    }

    public String getRemove_favorites() {
        return remove_favorites;
    }

    public String getAdd_to_favorite() {
        return add_to_favorite;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getPlay() {
        return play;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getVod_series_duration() {
        return vod_series_duration;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getNo_trailer() {
        return no_trailer;
    }

    public String getInstall_player() {
        return install_player;
    }

    public String getWant_external_player() {
        return want_external_player;
    }

    /**
     * The field is named string_default because default is a Java keyword; the JSON key must also
     * be "string_default".
     */
    public String getString_default() {
        return string_default;
    }

    /**
     * Labels for the player choices. Their order in the option list must match the stored
     * positions 0, 1 and 2 that mean default, VLC and MX.
     */
    public String getVlc_player() {
        return vlc_player;
    }

    public String getMx_player() {
        return mx_player;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getHide_live_category() {
        return hide_live_category;
    }

    public String getHide_vod_category() {
        return hide_vod_category;
    }

    public String getHide_series_category() {
        return hide_series_category;
    }

    public String getUser_account() {
        return user_account;
    }

    public String getChange_theme() {
        return change_theme;
    }

    public String getChange_language() {
        return change_language;
    }

    /**
     * The dialog above uses this word as its title.
     */
    public String getExternal_player() {
        return external_player;
    }
}
