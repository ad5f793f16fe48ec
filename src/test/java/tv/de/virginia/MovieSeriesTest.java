/*
 * Robolectric tests of the movie and series screens opened from HomeActivity after a login. The
 * static helpers drive a RecyclerView as a TV remote would, focusing a row and then clicking it.
 * They wait with AppDriver.waitFor until rows, fragments or started activities exist, and then
 * read texts back. The tests cover category lists, search, the order dialog, the adult PIN, the
 * detail screen with favourites and trailer, and the series seasons and episodes. Playback is
 * checked either in MoviePlayerActivity's ExoPlayer fragment or through an intent to an external
 * player package. LoadingTest reuses open, detail, url and played.
 */
package tv.de.virginia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.de.virginia.AppDriver.login;
import static tv.de.virginia.AppDriver.next;
import static tv.de.virginia.AppDriver.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.de.virginia.activities.HomeActivity;
import tv.de.virginia.activities.MainInfoActivity;
import tv.de.virginia.activities.MovieActivity;
import tv.de.virginia.activities.MoviePlayerActivity;
import tv.de.virginia.activities.SeasonActivity;
import tv.de.virginia.activities.SeriesActivity;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.player.ExtendExoplayerFragment;
import tv.de.virginia.standins.StandIns;

/**
 * Movies and series as HomeActivity opens them after a login (playlist 1 Xtream, 2 M3U).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MovieSeriesTest {

    static SharedPreferenceHelper prefs() {
        // Each call builds a new helper on the same application, so values set here are the ones
        // the activities read when they start.
        return new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /** Clicks the home tile at pos (1 movies, 2 series) and returns the screen it opens. */
    static <T extends Activity> T open(HomeActivity home, int pos, Class<T> type) {
        click(home.findViewById(R.id.home_list), pos);
        return next(home, type);
    }

    static View focus(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the holder
        // is fetched only after the wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        row.requestFocus();
        return row;
    }

    /** As on a TV: the focus moves to the row, then OK clicks it. */
    static void click(RecyclerView list, int pos) {
        focus(list, pos).performClick();
    }

    static Intent started(Activity a) {
        // peek waits without taking the intent; get then removes it, so the next call sees only a
        // later start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The texts of view id in every row, in order. */
    static List<String> texts(RecyclerView list, int id) {
        waitFor(() -> list.getAdapter() != null);
        // The count is read once, and the wait for the last holder assumes every row fits in the
        // 960×540 window; the count == 0 check keeps an empty list from asking for position -1.
        int count = list.getAdapter().getItemCount();
        waitFor(() -> count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++)
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        return texts;
    }

    static List<String> grid(Activity a) {
        return texts(a.findViewById(R.id.movie_grid), R.id.movie_name);
    }

    static void search(Activity a, String key) {
        ((EditText) a.findViewById(R.id.et_search)).setText(key);
    }

    /** Picks an order in the dialog that the order button opens. */
    static void order(AppCompatActivity a, int pos) {
        press(a, R.id.btn_order);
        // The order dialog is added as a fragment after the click, so it is looked up by its
        // "fragment_order" tag only after the wait.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("fragment_order") != null);
        DialogFragment dlg = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_order");
        click(dlg.getView().findViewById(R.id.recycler_list), pos);
        // The wait ends once the dialog is closed, so the caller reads the grid in the new order.
        waitFor(() -> dlg.getDialog() == null || !dlg.getDialog().isShowing());
    }

    static void press(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for MoviePlayerActivity and returns the URL its ExoPlayer was given. */
    static String played(Activity from) {
        MoviePlayerActivity player = next(from, MoviePlayerActivity.class);
        waitFor(() -> player.getSupportFragmentManager().findFragmentById(R.id.player_container) != null);
        ExtendExoplayerFragment f = (ExtendExoplayerFragment) player.getSupportFragmentManager().findFragmentById(R.id.player_container);
        // The URL is read from the local configuration of the media item the player holds now.
        return f.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static MainInfoActivity detail(MovieActivity movies, int category, int movie) {
        // Both indexes count visible rows, so hiding categories shifts the category index.
        click(movies.findViewById(R.id.category_list), category);
        click(movies.findViewById(R.id.movie_grid), movie);
        return next(movies, MainInfoActivity.class);
    }

    static String url(String path) {
        return StandIns.xtream.baseUrl + path;
    }

    /** Presses OK in the dialog that offers to install the player. */
    static void installOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with Robolectric's package manager makes later checks find it
        // installed, so the play button launches it instead of offering the store.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void moviesBrowseSearchSort() throws Exception {
        HomeActivity home = login(1);
        // Hiding 11 (Comedy) drops it from the category list that the screen builds.
        prefs().setSharedPreferenceInvisibleVodCategory(asList("11"));
        MovieActivity movies = open(home, 1, MovieActivity.class);
        assertEquals(asList("Recently Viewed", "Action", "XXX Adult", "Favourites", "All"),
                texts(movies.findViewById(R.id.category_list), R.id.txt_name));
        click(movies.findViewById(R.id.category_list), 1);
        // The default order is the server number.
        assertEquals(asList("Iron Harbour", "Blue Runner", "Zero Hour"), grid(movies));
        search(movies, "RUN");
        assertEquals(asList("Blue Runner"), grid(movies));
        search(movies, "");
        assertEquals(3, grid(movies).size());
        // Order 1 is A-Z, and the button shows its label.
        order(movies, 1);
        assertEquals("A-Z", text(movies, R.id.btn_order));
        assertEquals(asList("Blue Runner", "Iron Harbour", "Zero Hour"), grid(movies));
        // A new MovieActivity starts with A-Z, so the picked order is saved.
        assertEquals("A-Z", text(open(home, 1, MovieActivity.class), R.id.btn_order));
    }

    /** Search and order act on the opened category, not the focused one, and keep the key; adult titles need the PIN. */
    @Test
    public void searchAndOrderActOnOpenedCategory() throws Exception {
        HomeActivity home = login(1);
        MovieActivity movies = open(home, 1, MovieActivity.class);
        RecyclerView categories = movies.findViewById(R.id.category_list);
        click(categories, 1);  // Action
        // Focusing Comedy without clicking it does not change the category that search filters.
        focus(categories, 2);  // Comedy
        search(movies, "a");
        // "a" matches only Iron Harbour among the Action titles.
        assertEquals(asList("Iron Harbour"), grid(movies));
        assertEquals("Action", text(movies, R.id.txt_category));
        click(movies.findViewById(R.id.movie_grid), 0);
        assertEquals("Iron Harbour", text(next(movies, MainInfoActivity.class), R.id.txt_name));
        focus(categories, 3);  // XXX Adult
        // "e" is applied to Action and keeps Blue Runner and Zero Hour.
        search(movies, "e");
        assertEquals(asList("Blue Runner", "Zero Hour"), grid(movies));
        // Clicking the locked adult row without a PIN leaves the grid on Action's three titles.
        click(categories, 3);
        assertEquals(asList("Iron Harbour", "Blue Runner", "Zero Hour"), grid(movies));
        search(movies, "run");
        // Order 2 (Z-A) keeps both the search key and its filter.
        order(movies, 2);
        assertEquals(asList("Blue Runner"), grid(movies));
        assertEquals("run", text(movies, R.id.et_search));

        SeriesActivity series = open(home, 2, SeriesActivity.class);
        // All is row 4 here, and the search on the next lines filters All even though Sitcoms
        // holds the focus.
        click(series.findViewById(R.id.category_list), 4);  // All
        focus(series.findViewById(R.id.category_list), 2);  // Sitcoms
        search(series, "light");
        assertEquals(asList("Harbour Lights"), grid(series));
        order(series, 2);
        assertEquals(asList("Harbour Lights"), grid(series));
        click(series.findViewById(R.id.movie_grid), 0);
        assertEquals("Harbour Lights", text(next(series, SeasonActivity.class), R.id.txt_name));
    }

    /** A saved category behind the PIN, or past the list once others are hidden, opens Recently Viewed. */
    @Test
    public void savedCategoryLockedOrPastTheListOpensRecentlyViewed() throws Exception {
        HomeActivity home = login(1);
        MovieActivity movies = open(home, 1, MovieActivity.class);
        click(movies.findViewById(R.id.category_list), 3);
        // Once the PIN is accepted, the adult category opens.
        LiveStreamTest.pin("0000");
        assertEquals("XXX Adult", text(movies, R.id.txt_category));
        // A new MovieActivity does not reopen the adult category saved before; it opens Recently
        // Viewed.
        assertEquals("Recently Viewed", text(open(home, 1, MovieActivity.class), R.id.txt_category));
        prefs().setSharedPreferenceVodCategoryPos(5);
        // With 10 and 11 hidden, the rows are Recently Viewed, XXX Adult, Favourites and All,
        // indexes 0 to 3, so the saved position 5 lies past the end.
        prefs().setSharedPreferenceInvisibleVodCategory(asList("10", "11"));  // 4 rows left
        assertEquals("Recently Viewed", text(open(home, 1, MovieActivity.class), R.id.txt_category));
        prefs().setSharedPreferenceSeriesCategoryPos(4);
        // With 20 hidden, the series rows are Recently Viewed, Sitcoms, Favourites and All, so the
        // saved position 4 lies past the end.
        prefs().setSharedPreferenceInvisibleSeriesCategory(asList("20"));  // 4 rows left
        assertEquals("Recently Viewed", text(open(home, 2, SeriesActivity.class), R.id.txt_category));
    }

    @Test
    public void movieDetailInfoFavouriteTrailer() throws Exception {
        HomeActivity home = login(1);
        prefs().setSharedPreferenceInvisibleVodCategory(asList("10"));
        MovieActivity movies = open(home, 1, MovieActivity.class);
        // Comedy is the second row once Action is hidden.
        MainInfoActivity info = detail(movies, 1, 0);
        assertEquals("Cake Wars", text(info, R.id.txt_name));
        // The description is filled in after the screen opens, so it is read only once it is
        // non-empty.
        waitFor(() -> !text(info, R.id.txt_description).isEmpty());
        assertEquals("Two bakers, one wedding.", text(info, R.id.txt_description));
        assertEquals("Eva Brook", text(info, R.id.txt_cast));
        assertEquals("Sam Hill", text(info, R.id.txt_director));
        assertEquals("01:28:00", text(info, R.id.txt_length));
        assertEquals("2022-09-09", text(info, R.id.txt_release));
        assertEquals("5.9", text(info, R.id.txt_rating));
        // -2000 is the Favourites category, used here to read the stored favourites back.
        CategoryModel favourites = new CategoryModel("-2000", "");
        press(info, R.id.btn_favorite);
        assertEquals("Remove from Favorites", text(info, R.id.btn_favorite));
        assertEquals("Cake Wars", GetRealmModels.getMovieModels(info, favourites, "", "num").get(0).getName());
        press(info, R.id.btn_favorite);
        assertEquals("Add to Favorites", text(info, R.id.btn_favorite));
        assertTrue(GetRealmModels.getMovieModels(info, favourites, "", "num").isEmpty());
        // The hidden trailer button still runs its listener on performClick, which shows the
        // toast.
        assertEquals(View.GONE, info.findViewById(R.id.btn_trailer).getVisibility());
        press(info, R.id.btn_trailer);
        assertEquals("No trailer available", ShadowToast.getTextOfLatestToast());

        // "All" (row 4) opens Iron Harbour first, which has a trailer.
        MainInfoActivity trailer = detail(movies, 4, 0);
        assertEquals("Iron Harbour", text(trailer, R.id.txt_name));
        waitFor(() -> trailer.findViewById(R.id.btn_trailer).getVisibility() == View.VISIBLE);
        press(trailer, R.id.btn_trailer);
        Intent intent = started(trailer);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.youtube:dQw4w9WgXcQ", intent.getDataString());
    }

    @Test
    public void moviePlay() throws Exception {
        // Category 1 is Action, and its movie 1 is Blue Runner.
        MainInfoActivity info = detail(open(login(1), 1, MovieActivity.class), 1, 1);
        String movie = url("movie/demo/secret/1002.mkv");
        press(info, R.id.btn_play);
        // Playing puts the movie at the head of Recently Viewed (-1000).
        assertEquals("Blue Runner", GetRealmModels.getMovieModels(info, new CategoryModel("-1000", ""), "", "num").get(0).getName());
        assertEquals(movie, played(info));

        // With external player 1 set and its package missing, play opens a dialog; OK starts the
        // store page for the package.
        prefs().setSharedPreferenceExternalPlayer(1);
        press(info, R.id.btn_play);
        installOk();
        assertTrue(started(info).getDataString().contains("id=org.videolan.vlc"));
        install("org.videolan.vlc");
        press(info, R.id.btn_play);
        // Once installed, play starts an intent to that package with the movie URL as its data.
        Intent vlc = started(info);
        assertEquals("org.videolan.vlc", vlc.getComponent().getPackageName());
        assertEquals(movie, vlc.getDataString());
    }

    @Test
    public void seriesBrowseSeasonsEpisodes() throws Exception {
        HomeActivity home = login(1);
        prefs().setSharedPreferenceInvisibleSeriesCategory(asList("20"));
        SeriesActivity series = open(home, 2, SeriesActivity.class);
        assertEquals(asList("Recently Viewed", "Sitcoms", "Favourites", "All"),
                texts(series.findViewById(R.id.category_list), R.id.txt_name));
        // With 20 hidden, All is row 3.
        click(series.findViewById(R.id.category_list), 3);
        assertEquals(asList("Harbour Lights", "Flat Share"), grid(series));
        search(series, "FLAT");
        assertEquals(asList("Flat Share"), grid(series));
        search(series, "");
        order(series, 1);
        assertEquals("A-Z", text(series, R.id.btn_order));
        assertEquals(asList("Flat Share", "Harbour Lights"), grid(series));
        // After A-Z, item 1 is Harbour Lights.
        click(series.findViewById(R.id.movie_grid), 1);
        SeasonActivity season = next(series, SeasonActivity.class);
        assertEquals("Harbour Lights", text(season, R.id.txt_name));
        RecyclerView seasons = season.findViewById(R.id.season_list), episodes = season.findViewById(R.id.episode_list);
        assertEquals(asList("Season 1", "Season 2"), texts(seasons, R.id.txt_name));
        assertEquals(asList("Harbour Lights S01 E01", "Harbour Lights S01 E02"), texts(episodes, R.id.txt_name));
        click(seasons, 1);
        assertEquals(asList("Harbour Lights S02 E01", "Harbour Lights S02 E02"), texts(episodes, R.id.txt_name));
        click(episodes, 0);
        // Episode id 501201 plays from the series path with the account's credentials.
        assertEquals(url("series/demo/secret/501201.mp4"), played(season));
    }

    /** M3U: seasons and episodes from the playlist; episodes and movies (no vod info) play the entry's URL. */
    @Test
    public void m3uSeriesAndMovie() throws Exception {
        HomeActivity home = login(2);
        SeriesActivity series = open(home, 2, SeriesActivity.class);
        // Category row 2 of the M3U series list holds only Flat Share.
        click(series.findViewById(R.id.category_list), 2);
        assertEquals(asList("Flat Share"), grid(series));
        click(series.findViewById(R.id.movie_grid), 0);
        SeasonActivity season = next(series, SeasonActivity.class);
        RecyclerView seasons = season.findViewById(R.id.season_list), episodes = season.findViewById(R.id.episode_list);
        assertEquals(asList("Season 1", "Season 2"), texts(seasons, R.id.txt_name));
        assertEquals(asList("Flat Share S01 E01", "Flat Share S01 E02"), texts(episodes, R.id.txt_name));
        click(episodes, 1);
        assertEquals(url("series/demo/secret/502102.mp4"), played(season));
        MainInfoActivity info = detail(open(home, 1, MovieActivity.class), 1, 1);
        assertEquals("Blue Runner", text(info, R.id.txt_name));
        press(info, R.id.btn_play);
        assertEquals(url("movie/demo/secret/1002.mkv"), played(info));
        // M3U movies carry no vod info, so the description stays empty.
        assertEquals("", text(info, R.id.txt_description));
    }

    /** The four orders of the dialog on all movies: server number, A-Z, Z-A, newest added first. */
    @Test
    public void sortOrders() throws Exception {
        MovieActivity movies = open(login(1), 1, MovieActivity.class);
        // With nothing hidden, All is row 5 after Recently Viewed, three categories and
        // Favourites.
        click(movies.findViewById(R.id.category_list), 5);
        String[] orders = {"Iron Harbour,Blue Runner,Zero Hour,Cake Wars,Accidental Mayor,Velvet Nights",
                "Accidental Mayor,Blue Runner,Cake Wars,Iron Harbour,Velvet Nights,Zero Hour",
                "Zero Hour,Velvet Nights,Iron Harbour,Cake Wars,Blue Runner,Accidental Mayor",
                "Blue Runner,Cake Wars,Iron Harbour,Velvet Nights,Accidental Mayor,Zero Hour"};
        // Order 0 runs last, so going back to the number order after three other orders is checked
        // too.
        for (int i : new int[]{1, 2, 3, 0}) {
            order(movies, i);
            assertEquals(orders[i], String.join(",", grid(movies)));
        }
    }

    /** External player 2 (MX): the store page while missing, else an explicit intent with the URL. */
    @Test
    public void mxPlayer() throws Exception {
        // Action's movie 0 is Iron Harbour, whose URL ends in 1001.mp4.
        MainInfoActivity info = detail(open(login(1), 1, MovieActivity.class), 1, 0);
        prefs().setSharedPreferenceExternalPlayer(2);
        press(info, R.id.btn_play);
        installOk();
        assertTrue(started(info).getDataString().contains("id=com.mxtech.videoplayer.ad"));
        install("com.mxtech.videoplayer.ad");
        press(info, R.id.btn_play);
        Intent mx = started(info);
        // The intent names the player's activity class explicitly, not just its package.
        assertEquals("com.mxtech.videoplayer.ActivityScreen", mx.getComponent().getClassName());
        assertEquals(url("movie/demo/secret/1001.mp4"), mx.getDataString());
    }
}
