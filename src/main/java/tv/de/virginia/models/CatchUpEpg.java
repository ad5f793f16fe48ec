package tv.de.virginia.models;

/**
 * One EPG listing of the Xtream get_short_epg and get_simple_data_table answers. The title is base64;
 * start is "yyyy-MM-dd HH:mm:ss" in the server's time, start_timestamp in seconds.
 */
public class CatchUpEpg {
    String title;
    String start;
    long start_timestamp;
    long stop_timestamp;
    int now_playing;
    int has_archive;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public long getStop_timestamp() {
        return stop_timestamp;
    }

    public int getNow_playing() {
        return now_playing;
    }

    public int getHas_archive() {
        return has_archive;
    }
}
