/*
 * Turns M3U playlist text into lists of live channels, movies, series, episodes and their
 * categories. parse walks the lines and keeps the attributes and name of the latest "#EXTINF" line
 * until a URL line arrives. It then passes all three to add, which sorts the entry by its URL and
 * appends it to the matching lists. Each kind of entry has its own category list, with no group
 * repeated. series_names makes sure each show gets only one SeriesModel however many episodes it
 * has. Ids are 1-based positions in their list at the time of insertion.
 */
package tv.de.virginia.apps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.models.EpisodeModel;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.models.SeriesModel;

/**
 * An M3U playlist read into the app's models. Each "#EXTINF" line and the URL line after it make
 * one entry: a movie when the URL holds "/movie/", a series episode when it holds "/series/", else
 * a live channel. The entry's group-title is its category; the URL is its stream id.
 */
public class M3UPlaylist {
    public static final String NO_GROUP = "Uncategorized";
    /**
     * Matches key="value" pairs, where keys may hold word characters and hyphens. For example,
     * tvg-logo="a.png" group-title="News" yields two map entries.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    /**
     * "Show Name S01 E02" or "Show Name S01E02": series name, season, episode.
     */
    private static final Pattern EPISODE = Pattern.compile("^(.*?)[\\s._-]*\\bS(\\d+)\\s*E(\\d+)", Pattern.CASE_INSENSITIVE);

    public final List<EPGChannel> channels = new ArrayList<>();
    public final List<MovieModel> movies = new ArrayList<>();
    public final List<SeriesModel> series = new ArrayList<>();
    public final List<EpisodeModel> episodes = new ArrayList<>();
    public final List<CategoryModel> live_categories = new ArrayList<>();
    public final List<CategoryModel> vod_categories = new ArrayList<>();
    public final List<CategoryModel> series_categories = new ArrayList<>();
    /**
     * Shows that already have a SeriesModel; HashSet.add returns false for a repeat, and that
     * return value decides whether add creates a new series.
     */
    private final Set<String> series_names = new HashSet<>();

    public static M3UPlaylist parse(String text) {
        M3UPlaylist playlist = new M3UPlaylist();
        Map<String, String> attributes = null;
        String name = null;
        // Splits on LF or CRLF, so playlists with either line ending parse the same way.
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            // A new "#EXTINF" replaces any pending attributes, so an "#EXTINF" with no URL line
            // after it is dropped.
            if (line.startsWith("#EXTINF")) {
                // The display name follows the first comma outside quotes; the attributes come before it.
                int comma = line.length();
                boolean quoted = false;
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    // Toggling on quotes keeps commas inside values, such as group-title="A, B",
                    // from being read as the start of the name.
                    if (c == '"') quoted = !quoted;
                    else if (c == ',' && !quoted) {
                        comma = i;
                        break;
                    }
                }
                attributes = new HashMap<>();
                Matcher matcher = ATTRIBUTE.matcher(line.substring(0, comma));
                while (matcher.find()) attributes.put(matcher.group(1), matcher.group(2));
                // With no comma outside quotes, comma stays at line.length() and the name is
                // empty.
                name = comma < line.length() ? line.substring(comma + 1).trim() : "";
                // The name can still be empty here when the line has no tvg-name either.
                if (name.isEmpty() && attributes.containsKey("tvg-name")) name = attributes.get("tvg-name");
            } else if (attributes != null && !line.isEmpty() && !line.startsWith("#")) {
                // Only the first URL line after an "#EXTINF" is used. Clearing attributes skips
                // later URL lines and any line that comes before the first "#EXTINF".
                playlist.add(attributes, name, line);
                attributes = null;
            }
        }
        return playlist;
    }

    private void add(Map<String, String> attributes, String name, String url) {
        String group = attributes.get("group-title");
        // A missing or empty group-title falls back to NO_GROUP.
        if (group == null || group.isEmpty()) group = NO_GROUP;
        String logo = attributes.get("tvg-logo");
        // "/movie/" is checked first, so a URL holding both "/movie/" and "/series/" becomes a
        // movie.
        if (url.contains("/movie/")) {
            addCategory(vod_categories, group);
            // The id is the 1-based position, e.g. "1" for the first movie; the URL fills both the
            // stream field and the last field.
            movies.add(new MovieModel(String.valueOf(movies.size() + 1), name, url, logo, group, url));
        } else if (url.contains("/series/")) {
            Matcher matcher = EPISODE.matcher(name);
            // For "Show Name S01E02", group 1 is "Show Name", the season is 1 and the episode is
            // 2.
            boolean numbered = matcher.find();
            String series_name = numbered ? matcher.group(1).trim() : name;
            // A name that starts with the code, like "S01E02", gives an empty group 1, so the
            // whole name is used instead.
            if (series_name.isEmpty()) series_name = name;
            int season = numbered ? Integer.parseInt(matcher.group(2)) : 1;
            // Entries without a season and episode code count as season 1, episode 0.
            int episode = numbered ? Integer.parseInt(matcher.group(3)) : 0;
            episodes.add(new EpisodeModel(url, name, url, series_name, "Season " + season, season, episode, group));
            // The series category, logo and group come from the first episode seen; later episodes
            // only add to episodes.
            if (series_names.add(series_name)) {
                addCategory(series_categories, group);
                series.add(new SeriesModel(String.valueOf(series.size() + 1), series_name, series_name, logo, group));
            }
        } else {
            addCategory(live_categories, group);
            channels.add(new EPGChannel(String.valueOf(channels.size() + 1), name, url, logo, group, url));
        }
    }

    /**
     * A linear scan by id, so categories keep the order in which they were first seen.
     */
    private static void addCategory(List<CategoryModel> categories, String group) {
        for (CategoryModel category : categories) {
            if (category.getId().equals(group)) return;
        }
        categories.add(new CategoryModel(group, group));
    }
}
