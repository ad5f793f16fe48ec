/*
 * Robolectric tests that log in through AppDriver against StandIns.xtream and check what the app
 * keeps. They cover the account fields and category lists in SharedPreferenceHelper, the server
 * time offset, and the adult category ids in static fields. They also cover the screens a login
 * leads to: MainActivity's playlist grid, HomeActivity's menu tiles and its recently watched row.
 * Category lists wrap the server's ids in -1000 (Recently Viewed) and -2000 (Favourites), with
 * -3000 (All) added for movies and series. The private helpers turn lists into strings, find menu
 * tiles and row items, and search a view tree for an exact text.
 */
package tv.de.virginia;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.de.virginia.AppDriver.*;
import static tv.de.virginia.apps.GetRealmModels.*;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.Function;

import tv.de.virginia.activities.*;
import tv.de.virginia.apps.*;
import tv.de.virginia.dialog.ExitDlg;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.*;
import tv.de.virginia.standins.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LoadingTest {
    /**
     * c is the Robolectric application, and p reads and writes the preference store that the
     * assertions check after each login.
     */
    final Context c = RuntimeEnvironment.getApplication();
    final SharedPreferenceHelper p = new SharedPreferenceHelper(c);

    @Test
    public void xtreamLoginStoresAccountCategoriesOffsetAndAdultIds() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped so that the offset computed at login is the same on every
        // machine; the finally block puts it back so later tests in the same JVM keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // the server's time is UTC: 5:30 behind
        try {
            for (int playlist = 0; playlist < 2; playlist++) { // credentials in the URL, then in the fields
                // SEVER_OFFSET and the adult lists are static and would keep the first pass's
                // values, so the second pass resets them before its login or its assertions could
                // pass without the login writing anything.
                XtreamPlayerAPP.SEVER_OFFSET = 0;
                Constants.xxx_categories = Constants.xxx_vod_categories = new ArrayList<>();
                p.setSharedPreferenceLastPlaylistPosition(-1);
                login(playlist);
                assertEquals(asList(StandIns.xtream.baseUrl, "demo", "secret"), asList(p.getSharedPreferenceServerUrl(),
                        p.getSharedPreferenceUsername(), p.getSharedPreferencePassword()));
                // Server categories sit between -1000 and -2000 in server order; live lists end
                // there, while VOD and series lists add -3000 after them.
                assertEquals(asList("-1000", "1", "2", "3", "4", "-2000"), ids(p.getSharedLiveCategoryModels()));
                assertEquals(asList("-1000", "10", "11", "12", "-2000", "-3000"), ids(p.getSharedVodCategoryModels()));
                assertEquals(asList("-1000", "20", "21", "-2000", "-3000"), ids(p.getSharedSeriesCategoryModels()));
                // 330 minutes × 60,000 ms = 19,800,000 ms, the lead of Asia/Kolkata over UTC.
                assertEquals(330 * 60_000L, XtreamPlayerAPP.SEVER_OFFSET);
                // Only the ids of the adult categories land in these lists: "4" for live and "12"
                // for VOD.
                assertEquals(asList("4"), Constants.xxx_categories);
                assertEquals(asList("12"), Constants.xxx_vod_categories);
                // An empty key returns all 9 channels, and the -3000 category holds all 6 movies
                // and both series.
                assertEquals(asList(9, 6, 2), asList(getAllChannels(c, "").size(),
                        getMovieModels(c, cat("-3000"), "", "num").size(), getSeriesModels(c, cat("-3000"), "", "num").size()));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void failedLoginsAndBadPlaylistsEndInToastAndGrid() throws Exception {
        MainActivity main = startMain();
        String x = StandIns.xtream.baseUrl;
        // Each row holds url, playlist_type, username and password, in the order of the JSON
        // template below.
        String[][] bad = {{x, "xc", "demo", "wrong"},
                {x + "get.php?username=demo&password=wrong", "xc", "demo", "secret"}, // the URL's credentials win
                {x + "playlist.m3u?u=demo&p=wrong", "m3u", "", ""}, // refused
                {x + "player_api.php?list=m3u", "m3u", "", ""}}; // answers, but holds no entries
        for (String[] b : bad) {
            GridView grid = waitForGrid(main);
            // Entry 1 of the app info result is replaced before the click, so the grid's second
            // tile logs in with the bad playlist; the cast to Object[] spreads the row over the
            // format arguments.
            main.appInfoModel.getResult().set(1, new Gson().fromJson(String.format(
                    "{url:'%s',playlist_type:'%s',username:'%s',password:'%s'}", (Object[]) b), AppInfoModel.UrlModels.class));
            // The toast is reset so that the wait below only sees a toast from this attempt and
            // not one left by the previous row.
            ShadowToast.reset();
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(main.getString(R.string.pls_check_your_url), ShadowToast.getTextOfLatestToast());
            // A failed login leaves MainActivity on its grid and starts no activity.
            assertEquals(View.VISIBLE, main.findViewById(R.id.layNecessary).getVisibility());
            assertNull(shadowOf(main).peekNextStartedActivity());
        }
    }

    @Test
    public void m3uPlaylistFillsTheStore() throws Exception {
        // Playlist 2 is M3U, where group titles serve as the category ids and the adult check
        // matches the group name.
        login(2);
        assertEquals(asList("-1000", "News", "Sports", "Kids", "XXX Adult", "-2000"), ids(p.getSharedLiveCategoryModels()));
        assertEquals(asList("XXX Adult"), Constants.xxx_categories);
        List<EPGChannel> news = getLiveChannels(c, cat("News"), "");
        assertEquals(asList("City News", "World Report", "Market Channel"), names(news, EPGChannel::getName));
        assertEquals(StandIns.xtream.baseUrl + "live/demo/secret/101.ts", news.get(0).getUrl());
        assertEquals(asList("Iron Harbour", "Blue Runner", "Zero Hour"),
                names(getMovieModels(c, cat("Action"), "", "num"), MovieModel::getName));
        assertEquals(asList("Harbour Lights", "Flat Share"),
                names(getSeriesModels(c, cat("-3000"), "", "num"), SeriesModel::getName));
        assertEquals(asList("Harbour Lights S02 E01", "Harbour Lights S02 E02"),
                names(getEpisodesBySeason(c, "Harbour Lights", "Season 2"), EpisodeModel::getTitle));
    }

    @Test
    public void homeMenuOpensScreensAndHandsBackToMain() throws Exception {
        MainActivity main = startMain();
        GridView grid = waitForGrid(main);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        HomeActivity home = next(main, HomeActivity.class);
        // Entries 3 and 4 stay empty because those tiles finish HomeActivity with a result instead
        // of starting a screen.
        String[] screens = {"LiveStream", "Movie", "Series", "", "", "Setting"};
        for (int i : new int[]{0, 1, 2, 5}) {
            tile(home, i).performClick();
            assertEquals("tv.de.virginia.activities." + screens[i] + "Activity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        tile(home, 3).performClick(); // change playlist
        // The result is fed to MainActivity by hand with request code 1000; is_reload 1 brings the
        // playlist grid back.
        main.onActivityResult(1000, Activity.RESULT_OK, result(home, 1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNecessary).getVisibility());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        home = next(main, HomeActivity.class);
        tile(home, 4).performClick(); // refresh
        // With is_reload 2, MainActivity starts HomeActivity again, which the next line waits for.
        main.onActivityResult(1000, Activity.RESULT_OK, result(home, 2));
        home = next(main, HomeActivity.class);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDlg);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        result(home, 0); // MainActivity would end the process on 0
    }

    @Test
    public void recentRowFollowsTheMenuAndOpensItsItems() throws Exception {
        HomeActivity home = login(1);
        // Category position 1 is News; each pass saves channel position 0 or 1 and opens the live
        // screen on it, which adds that channel to the recent list.
        p.setSharedPreferenceLiveCategoryPos(1); // News: City News, World Report
        for (int row = 0; row < 2; row++) {
            p.setSharedPreferenceLiveChannelPos(row);
            tile(home, 0).performClick();
            next(home, LiveStreamActivity.class);
        }
        p.setSharedPreferenceVodCategoryPos(1); // Action, as MovieActivity opens a movie
        for (int row = 0; row < 2; row++) {
            // MainInfoActivity is opened with the position of the movie in the saved Action
            // category; its play button records the movie as recently viewed.
            Intent intent = new Intent(c, MainInfoActivity.class).putExtra("key", "").putExtra("position", row);
            Robolectric.buildActivity(MainInfoActivity.class, intent).setup().get().findViewById(R.id.btn_play).performClick();
        }
        // Series are marked recent in the order 502 then 501, yet row 2 lists Harbour Lights
        // first.
        setRecentSeries(c, "502"); // as SeasonActivity does when an episode plays
        setRecentSeries(c, "501");
        setFavMovie(c, "1001");
        // Recent movies and series follow the sort order (by number here); channels, the order first played.
        assertEquals(asList("Iron Harbour", "Blue Runner"), row(home, 1));
        assertEquals(asList("Harbour Lights", "Flat Share"), row(home, 2));
        RecyclerView recentRow = home.findViewById(R.id.recyclerViewRecently);
        for (int i = 0; i < 2; i++)  // the rows that showed the movies, the favourite one among them
            assertEquals(View.GONE, recentRow.getChildAt(i).findViewById(R.id.image_fav).getVisibility());
        assertEquals(asList("World Report", "City News"), row(home, 0));
        // Item 1 of the channel row opens the live screen with City News shown at number 1.
        assertTrue(shows(open(home, 1, LiveStreamActivity.class), "1.  City News"));
        // A fresh LiveStreamActivity still shows City News, so the channel picked from the row was
        // saved.
        assertTrue(shows(Robolectric.buildActivity(LiveStreamActivity.class).setup().get(), "1.  City News")); // reopened
        // The movies tile is focused again so that the row holds movies before item 1 is opened.
        row(home, 1);
        Activity info = open(home, 1, MainInfoActivity.class);
        assertTrue(shows(info, "Blue Runner"));
        info.findViewById(R.id.btn_play).performClick();
        assertEquals(MovieSeriesTest.url("movie/demo/secret/1002.mkv"), MovieSeriesTest.played(info));
        // Category 0 of MovieActivity is Recently Viewed, and its first movie is 1001.
        MainInfoActivity recent = MovieSeriesTest.detail(MovieSeriesTest.open(home, 1, MovieActivity.class), 0, 0);
        recent.findViewById(R.id.btn_play).performClick();
        assertEquals(MovieSeriesTest.url("movie/demo/secret/1001.mp4"), MovieSeriesTest.played(recent));
        row(home, 2);
        assertTrue(shows(open(home, 0, SeasonActivity.class), "Harbour Lights"));
    }

    @Test
    public void m3uEntriesAreReadAndClassified() {
        // Entry 1 has commas inside quoted attributes and in its title, entry 2 has no group and a
        // CRLF line end, and the #EXTVLCOPT line is skipped. URLs under /movie/ become movies and
        // URLs under /series/ become episodes.
        M3UPlaylist m = M3UPlaylist.parse("#EXTM3U\n"
                + "#EXTINF:-1 tvg-name=\"One, Two\" tvg-logo=\"http://l/1.png\" group-title=\"News, Local\",One, Two HD\n"
                + "http://h/1.ts\n#EXTINF:-1,No Group\r\nhttp://h/2.ts\n"
                + "#EXTINF:-1 group-title=\"Films\",Big Film\n#EXTVLCOPT:x=y\nhttp://h/movie/3.mp4\n"
                + "#EXTINF:-1 group-title=\"Shows\",My Show S02E03\nhttp://h/series/4.mp4\n"
                + "#EXTINF:-1 group-title=\"Shows\",My Show s01 e10\nhttp://h/series/5.mp4\n"
                + "#EXTINF:-1 group-title=\"Shows\",Special\nhttp://h/series/6.mp4\n");
        assertEquals(asList("One, Two HD", "No Group"), names(m.channels, EPGChannel::getName));
        assertEquals(asList("News, Local", M3UPlaylist.NO_GROUP), ids(m.live_categories));
        assertEquals(asList("Big Film"), names(m.movies, MovieModel::getName));
        assertEquals("http://h/movie/3.mp4", m.movies.get(0).getUrl());
        assertEquals(asList("My Show", "Special"), names(m.series, SeriesModel::getName));
        // S02E03 and "s01 e10" both give season and episode numbers; a title without a marker
        // keeps its whole name and lands in Season 1 as episode 0.
        assertEquals(asList("My Show/Season 2/3", "My Show/Season 1/10", "Special/Season 1/0"),
                names(m.episodes, e -> e.getSeries_name() + "/" + e.getSeason_name() + "/" + e.getEpisode_num()));
    }

    @Test
    public void keyFilterIgnoresCaseAndFavouritesAndRecentsOutliveARestart() throws Exception {
        login(1);
        // The key "NEWS" matches "City News", so the filter ignores case.
        assertEquals(asList("City News"), names(getLiveChannels(c, cat("1"), "NEWS"), EPGChannel::getName));
        assertEquals(asList("Iron Harbour"), names(getMovieModels(c, cat("-3000"), "IRON", "name"), MovieModel::getName));
        // Channel 101 is added and then removed by the third call, so 201 (Goal TV) is the only
        // favourite channel left.
        setFavChannel(c, "101");
        setFavChannel(c, "201");
        setFavChannel(c, "101");
        setFavMovie(c, "1101");
        setRecentChannel(c, "301");
        setRecentMovies(c, "1003", 1);
        // The saved playlist position is cleared before the second login.
        p.setSharedPreferenceLastPlaylistPosition(-1);
        login(1); // a new start loads new model objects
        assertEquals(asList("Goal TV"), names(getLiveChannels(c, cat("-2000"), ""), EPGChannel::getName));
        assertEquals(asList("Cake Wars"), names(getMovieModels(c, cat("-2000"), "", "num"), MovieModel::getName));
        assertEquals(asList("Cartoon Land"), names(getLiveChannels(c, cat("-1000"), ""), EPGChannel::getName));
        assertEquals(asList("Zero Hour"), names(getMovieModels(c, cat("-1000"), "", "num"), MovieModel::getName));
    }

    private static CategoryModel cat(String id) {
        // The id doubles as the name; the calls below pass it where a category is selected by id.
        return new CategoryModel(id, id);
    }

    private static List<String> ids(List<CategoryModel> list) {
        return names(list, CategoryModel::getId);
    }

    private static <T> List<String> names(List<T> list, Function<T, String> name) {
        List<String> out = new ArrayList<>();
        for (T item : list) out.add(name.apply(item));
        return out;
    }

    private static View tile(HomeActivity home, int position) {
        RecyclerView menu = home.findViewById(R.id.home_list);
        // The menu holds six tiles once it is bound, and positions 0 to 5 are only valid after
        // that.
        waitFor(() -> menu.getChildCount() == 6);
        return menu.getChildAt(position);
    }

    // home finished with RESULT_OK and is_reload
    private static Intent result(HomeActivity home, int isReload) {
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals(isReload, shadowOf(home).getResultIntent().getIntExtra("is_reload", -1));
        return shadowOf(home).getResultIntent();
    }

    // focuses the menu tile at position and reads the recently watched row
    private static List<String> row(HomeActivity home, int position) {
        tile(home, position).requestFocus();
        RecyclerView row = home.findViewById(R.id.recyclerViewRecently);
        List<String> names = new ArrayList<>();
        // Each try clears the names and reads the row again; the wait ends once layout is done and
        // every adapter item has a view, so a half-drawn row is never returned.
        waitFor(() -> {
            names.clear();
            for (int i = 0; i < row.getChildCount(); i++)
                names.add(((TextView) row.getChildAt(i).findViewById(R.id.movie_name)).getText().toString());
            return !row.isLayoutRequested() && !names.isEmpty() && names.size() == row.getAdapter().getItemCount();
        });
        return names;
    }

    // clicks the row's item at index and returns the screen it opens
    private static Activity open(HomeActivity home, int index, Class<? extends Activity> type) {
        ((RecyclerView) home.findViewById(R.id.recyclerViewRecently)).getChildAt(index).performClick();
        return next(home, type);
    }

    private static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // This is a depth-first search for an exact match of the whole text, returning true at the
        // first TextView that matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
