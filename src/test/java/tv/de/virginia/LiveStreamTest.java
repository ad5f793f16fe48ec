/*
 * Drives LiveStreamActivity at TV qualifiers through the real app path. open logs in with
 * AppDriver and stores the saved category, channel and hidden categories, and openFrom clicks the
 * home menu so the activity reads them when it starts. Tests then tap rows, send keys and advance
 * time, asserting on the ExoPlayer's URL, row texts, the guide line and toasts. The helpers share
 * live, categories and channels, which openFrom sets; delayed work such as number entry, hiding
 * the info bar or EPG fetches runs only when a test calls tick.
 */
package tv.de.virginia;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import tv.de.virginia.activities.*;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.*;
import tv.de.virginia.player.ExtendExoplayerFragment;
import tv.de.virginia.remote.*;
import tv.de.virginia.standins.StandIns;
import tv.de.virginia.utils.Utils;

/**
 * Live TV as HomeActivity opens it after a login to the Xtream stand-in (playlist 0). Live categories:
 * 0 Recently Viewed, 1 News (101-103, numbers 1-3), 2 Sports (201-203), 3 Kids, 4 XXX Adult (401), 5 Favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LiveStreamTest {
    /**
     * The last test replaces this with each newly built activity, so the helpers act on the latest
     * screen.
     */
    LiveStreamActivity live;
    RecyclerView categories, channels;

    /** Logs in, saves the category and channel positions and the hidden categories, opens live TV. */
    void open(int category, int channel, String... hidden) throws Exception {
        HomeActivity home = AppDriver.login(0);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(home);
        // Hidden ids are category ids: in the first test "3" hides Kids, so the list shrinks from
        // 6 to 5 and XXX Adult moves from position 4 to 3.
        prefs.setSharedPreferenceInvisibleLiveCategory(Arrays.asList(hidden));
        // These are written before openFrom so LiveStreamActivity finds them when it starts.
        prefs.setSharedPreferenceLiveCategoryPos(category);
        prefs.setSharedPreferenceLiveChannelPos(channel);
        openFrom(home);
    }

    /** Clicks the "live" menu entry. */
    void openFrom(HomeActivity home) {
        RecyclerView menu = home.findViewById(R.id.home_list);
        // The home menu fills only after the app's data arrives, so the click waits for its first
        // row.
        AppDriver.waitFor(() -> menu.getChildCount() > 0);
        menu.getChildAt(0).performClick();
        live = AppDriver.next(home, LiveStreamActivity.class);
        categories = live.findViewById(R.id.category_list);
        channels = live.findViewById(R.id.channel_list);
        // The helpers below dereference the player without a null check, so every test waits here
        // until the fragment has created it.
        AppDriver.waitFor(() -> player() != null);
    }

    ExoPlayer player() {
        Object f = live.getSupportFragmentManager().findFragmentById(R.id.exo_fragment);
        return f == null ? null : ((ExtendExoplayerFragment) f).player;
    }

    String playing() {
        // Runs the main-looper work that is already due, so a channel switch just triggered
        // reaches the player before its media item is read.
        tick(0);
        return player().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static String url(int id) {
        // Same form as Utils.getLiveChannelUrl for the demo account: url(202) is the base URL plus
        // live/demo/secret/202.m3u8.
        return StandIns.xtream.baseUrl + "live/demo/secret/" + id + ".m3u8";
    }

    static View row(RecyclerView list, int pos) {
        // Rows bind only after layout; waitFor fails with an AssertionError if pos gets no holder
        // within ten seconds.
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String name(RecyclerView list, int pos) {
        return ((TextView) row(list, pos).findViewById(R.id.txt_name)).getText().toString();
    }

    static void tap(RecyclerView list, int pos) {
        row(list, pos).performClick();
        tick(0);
    }

    int fav(int pos) {
        // The tests expect VISIBLE for a favourite channel's row and GONE otherwise.
        return row(channels, pos).findViewById(R.id.image_fav).getVisibility();
    }

    void click(int id) {
        live.findViewById(id).performClick();
        tick(0);
    }

    void key(int code) {
        live.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
        tick(0);
    }

    static void tick(long ms) {
        // Moves the paused looper's clock on by ms and runs every task due by then, so tick(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /** The typed number over the player (rows have a txt_num too). */
    String number() {
        return ((TextView) live.findViewById(R.id.ly_surface).findViewById(R.id.txt_num)).getText().toString();
    }

    float guide() {
        // 0.5 while the lists share the screen and 0 in full screen, as the first test checks.
        return ((ConstraintLayout.LayoutParams) live.findViewById(R.id.guide_line).getLayoutParams()).guidePercent;
    }

    /** Types the PIN into the open PinDlg and clicks OK. */
    static Dialog pin(String code) {
        // A wrong PIN leaves the same dialog open, so a second call types into it again.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edit_pin)).setText(code);
        dlg.findViewById(R.id.btn_ok).performClick();
        tick(0);
        return dlg;
    }

    static List<CatchUpEpg> listings(boolean full, String id) throws Exception {
        APIService api = RetroClass.getAPIService(StandIns.xtream.baseUrl);
        // Runs the request synchronously on the test thread, so expected times and starts come
        // from the server's own data instead of fixed values; full picks the full table over the
        // short EPG.
        return (full ? api.get_simple_data_table("demo", "secret", id) : api.get_short_epg("demo", "secret", id))
                .execute().body().getEpg_listings();
    }

    @Test
    public void browsesPlaysZapsAndLeavesFullScreen() throws Exception {
        // With Kids hidden, saved category 2 is Sports and saved channel 1 is 202.
        open(2, 1, "3");
        assertEquals(5, categories.getAdapter().getItemCount());
        assertEquals("XXX Adult", name(categories, 3));
        assertTrue(row(categories, 2).isSelected() && row(channels, 1).isSelected());
        assertEquals(url(202), playing());
        // A tap on a row that is not playing switches to it, and the lists stay shown.
        tap(channels, 2);
        assertEquals(url(203), playing());
        assertEquals(0.5f, guide(), 0);
        // A second tap on the playing row goes full screen.
        tap(channels, 2);
        assertEquals(0f, guide(), 0);
        // In full screen DOWN steps to the previous channel of the list and UP to the next.
        key(KEYCODE_DPAD_DOWN);
        assertEquals(url(202), playing());
        key(KEYCODE_DPAD_UP);
        assertEquals(url(203), playing());
        // PAUSE clears playWhenReady, PLAY_PAUSE toggles it and PLAY sets it.
        key(KEYCODE_MEDIA_PAUSE);
        assertFalse(player().getPlayWhenReady());
        key(KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player().getPlayWhenReady());
        key(KEYCODE_MEDIA_PAUSE);
        key(KEYCODE_MEDIA_PLAY);
        assertTrue(player().getPlayWhenReady());
        View info = live.findViewById(R.id.bottom_lay);
        assertEquals(View.VISIBLE, info.getVisibility());
        // Eleven seconds is past the delay after which the info bar hides.
        tick(11000);
        assertEquals(View.GONE, info.getVisibility());
        // BACK from full screen brings the lists back instead of leaving the activity.
        key(KEYCODE_BACK);
        assertEquals(0.5f, guide(), 0);
        // The saved category counts as shown, so Recently Viewed (0) opens: the channel first played last leads.
        tap(categories, 0);
        // Two entries: 202 and 203, the channels played in this run.
        assertEquals(2, channels.getAdapter().getItemCount());
        assertEquals("Court Side", name(channels, 0));
    }

    @Test
    public void digitsJumpToTheNumberedChannelOfTheShownCategory() throws Exception {
        open(1, 0);
        // The digit shows over the player at once, and the channel with that number plays once the
        // entry delay has passed, within 3000 ms here.
        key(KEYCODE_3);
        assertEquals("3", number());
        tick(3000);
        assertEquals(url(103), playing());
        // News numbers only 1-3, so 5 ends in a toast and the playing channel stays.
        key(KEYCODE_5);
        tick(3000);
        assertEquals("No Channel", ShadowToast.getTextOfLatestToast());
        assertEquals(url(103), playing());
        // Index 4 is XXX Adult, opened with the right PIN, and its channel answers to 9.
        tap(categories, 4);
        pin("0000");
        key(KEYCODE_9);  // the last of the 9 channels
        tick(3000);
        assertEquals(url(401), playing());
    }

    @Test
    public void focusedChannelShowsItsShortEpg() throws Exception {
        open(1, 1);
        // Fetched here to derive the expected times: start_timestamp is in seconds, so it is
        // multiplied by 1000 and formatted as the screen does.
        List<CatchUpEpg> epg = listings(false, "102");
        int[] lines = {R.id.txt_first_pro, R.id.txt_second_pro, R.id.txt_third_pro, R.id.txt_fourth_pro};
        // Lets the focus delay pass before the fetch; the answer is posted back to the main thread
        // later, hence the wait for the last line.
        tick(300);
        AppDriver.waitFor(() -> !text(R.id.txt_fourth_pro).isEmpty());
        String[] titles = {"Weather Watch", "Nature Hour", "Talk of the Town", "Evening Film"};
        for (int i = 0; i < 4; i++) {
            // Each line is the start as HH:mm, two spaces, then the title.
            assertEquals(Utils.getDateFromMillisecond("HH:mm", epg.get(i).getStart_timestamp() * 1000) + "  " + titles[i], text(lines[i]));
        }
        assertEquals(text(R.id.txt_first_pro), text(R.id.txt_current_pro));
        assertEquals(text(R.id.txt_second_pro), text(R.id.txt_next_pro));
        // The header joins the channel's number and name with a dot and two spaces.
        assertEquals("2.  World Report", text(R.id.channel_name));
    }

    @Test
    public void favouriteMarksListInFavouritesAndLastAcrossARestart() throws Exception {
        open(1, 0);
        // Marks the playing channel 101, whose row is 0.
        click(R.id.btn_favorite);
        assertEquals(View.VISIBLE, fav(0));
        row(channels, 1).performLongClick();
        // After the long press on row 1 and this second click, Favourites holds World Report
        // alone, so 101 is unmarked again.
        click(R.id.btn_favorite);
        tap(categories, 5);
        assertEquals(1, channels.getAdapter().getItemCount());
        assertEquals("World Report", name(channels, 0));
        live.finish();
        new SharedPreferenceHelper(live).setSharedPreferenceLastPlaylistPosition(-1);  // pick from the grid again
        // The saved category is now Favourites, so the new live screen opens it, still marked, and
        // plays its one channel, 102.
        openFrom(AppDriver.login(0));
        assertEquals(1, channels.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fav(0));
        assertEquals(url(102), playing());
    }

    @Test
    public void lockedCategoryOpensOnlyWithThePin() throws Exception {
        open(1, 0);
        tap(categories, 4);
        Dialog dlg = pin("1234");
        // The expected text is the pin_incorrect word of the first language in the stored app
        // info.
        assertEquals(new SharedPreferenceHelper(live).getSharedPreferenceAppInfo().getLanguageModels().get(0).getWordModel().getPin_incorrect(),
                ShadowToast.getTextOfLatestToast());
        assertTrue(dlg.isShowing());
        // The list stays on News until the PIN is right.
        assertEquals("City News", name(channels, 0));
        pin("0000");
        assertFalse(dlg.isShowing());
        assertEquals(1, channels.getAdapter().getItemCount());
        assertEquals("Night Lounge", name(channels, 0));
    }

    /** Phone layout: there a row does not take focus on its own, so only the pick moves channel_pos. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void searchFiltersTheShownCategoryAndPlaysThePick() throws Exception {
        // Sports is saved, but the search works on News, the category shown after the tap.
        open(2, 0);
        tap(categories, 1);
        click(R.id.btn_search);
        View dlg = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_search")).requireView();
        EditText edit = dlg.findViewById(R.id.edit_search);
        ListView list = dlg.findViewById(R.id.list_search);
        edit.setText("r");
        // "r" matches two of the three News names and "MAR" matches Market Channel, so matching
        // ignores case.
        assertEquals(2, list.getAdapter().getCount());
        edit.setText("MAR");
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the row to click, since the dialog's list may not have laid out any
        // children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(url(103), playing());
        click(R.id.btn_favorite);
        // The pick moved channel_pos to 2, so the favourite button marks Market Channel's row.
        assertEquals(View.VISIBLE, fav(2));
    }

    @Test
    public void catchUpPlaysArchivedProgrammesOfThePlayingChannel() throws Exception {
        open(1, 0);
        row(channels, 1).requestFocus();
        // Neither the focused row nor the shown category changes the playing channel, so catch-up
        // opens for 101.
        tap(categories, 2);  // Sports shown, City News still plays
        click(R.id.btn_catch);
        CatchUpActivity catchUp = AppDriver.next(live, CatchUpActivity.class);
        RecyclerView programs = catchUp.findViewById(R.id.program_list);
        // The programme list fills from an asynchronous request, so the test waits for all ten
        // entries.
        AppDriver.waitFor(() -> programs.getAdapter().getItemCount() == 10);
        assertEquals("1.  City News", ((TextView) catchUp.findViewById(R.id.txt_name)).getText().toString());
        tap(programs, 4);
        // A tap on entry 4 starts no activity.
        assertNull(shadowOf(catchUp).getNextStartedActivity());
        tap(programs, 0);
        Intent intent = shadowOf(catchUp).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());
        String start = listings(true, "101").get(0).getStart();
        // The timeshift path takes the fixed 60, then the start's date and time, so a start of
        // YYYY-MM-DD hh:mm:ss becomes YYYY-MM-DD:hh-mm, followed by 101.ts.
        assertEquals(StandIns.xtream.baseUrl + "timeshift/demo/secret/60/" + start.substring(0, 10) + ":"
                + start.substring(11, 16).replace(':', '-') + "/101.ts", intent.getStringExtra("url"));
    }

    @Test
    public void digitEntryIgnoresALeadingZeroAndClearsPastTheChannelCount() throws Exception {
        open(1, 0);
        // A leading 0 is dropped, so nothing shows.
        key(KEYCODE_0);
        assertEquals("", number());
        key(KEYCODE_8);
        assertEquals("8", number());
        // "81" is past the channel count, so the entry clears at once instead of waiting for the
        // delay.
        key(KEYCODE_1);
        assertEquals("", number());
        key(KEYCODE_1);
        key(KEYCODE_0);  // 10, past the 9 channels
        assertEquals("", number());
        tick(3000);
        // A cleared entry neither toasts nor switches channel, so 101 still plays.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(url(101), playing());
    }

    @Test
    public void epgTimesShiftByServerOffsetAndMissingListingsShowNoInformation() throws Exception {
        open(1, 0);
        tick(300);
        // Waits for the first EPG answer before the server changes, so it cannot arrive later and
        // overwrite what is checked below.
        AppDriver.waitFor(() -> !text(R.id.txt_next_pro).isEmpty());
        // A server of its own: one listing ("Late Show" at 20:00) for 102, none for the others.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path answers; a query naming stream_id=102 gets one listing and any other gets
            // an empty epg_listings array.
            byte[] body = ("{\"epg_listings\":[" + (ex.getRequestURI().getQuery().contains("stream_id=102")
                    ? "{\"title\":\"TGF0ZSBTaG93\",\"start\":\"2024-01-01 20:00:00\"}" : "") + "]}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // Port 0 let the system choose a free port, read back here; the activity takes this
            // URL from preferences for its next fetch.
            new SharedPreferenceHelper(live).setSharedPreferenceServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // 90 minutes is 5,400,000 ms, so the 20:00 listing is shown at 21:30 because the
            // offset is added to each start.
            XtreamPlayerAPP.SEVER_OFFSET = 90 * 60000L;
            String none = live.getString(R.string.no_information);
            row(channels, 1).requestFocus();
            tick(300);
            AppDriver.waitFor(() -> text(R.id.txt_current_pro).startsWith("21:30"));
            assertEquals("21:30  Late Show", text(R.id.txt_current_pro));
            // With a single listing there is no next programme, so no_information shows instead.
            assertEquals(none, text(R.id.txt_next_pro));
            row(channels, 2).requestFocus();
            tick(300);
            // Stream 103 gets an empty list, so every programme line shows no_information.
            AppDriver.waitFor(() -> text(R.id.txt_current_pro).equals(none));
            assertEquals(none, text(R.id.txt_next_pro));
            assertEquals(none, text(R.id.txt_first_pro));
        } finally {
            // SEVER_OFFSET is static and would otherwise carry into later tests.
            XtreamPlayerAPP.SEVER_OFFSET = 0;
            server.stop(0);
        }
    }

    @Test
    public void lockedCategoryChannelsAreNeitherRecentNorFavourite() throws Exception {
        open(1, 0);
        tap(categories, 4);
        pin("0000");
        tap(channels, 0);
        assertEquals(url(401), playing());
        // Neither the favourite button nor a long press marks the locked channel.
        click(R.id.btn_favorite);
        row(channels, 0).performLongClick();
        assertEquals(View.GONE, fav(0));
        // The queries with ids -1000 and -2000 return one channel and none, so playing and marking
        // 401 added nothing to either.
        assertEquals(1, GetRealmModels.getLiveChannels(live, new CategoryModel("-1000", ""), "").size());
        assertTrue(GetRealmModels.getLiveChannels(live, new CategoryModel("-2000", ""), "").isEmpty());
    }

    /** A saved category past the list or behind the PIN opens Recently Viewed; a resume plays what played before. */
    @Test
    public void savedCategoryThatNoLongerFitsAndResumeAfterAnotherCategory() throws Exception {
        open(1, 2);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(live);
        ActivityController<LiveStreamActivity> controller = null;
        for (int saved : new int[]{4, 6}) {  // XXX Adult, then past the 6 categories
            prefs.setSharedPreferenceLiveCategoryPos(saved);
            prefs.setSharedPreferenceLiveChannelPos(0);
            // Built without an intent, the new activity starts from the saved positions, and both
            // saved values give a first row of Market Channel, the channel played last.
            controller = Robolectric.buildActivity(LiveStreamActivity.class).setup();
            live = controller.get();
            channels = live.findViewById(R.id.channel_list);
            assertEquals("Market Channel", name(channels, 0));
            assertEquals(url(103), playing());
        }
        tap(live.findViewById(R.id.category_list), 2);  // Sports shown, Market Channel still plays
        // A pause and resume keeps the playing channel instead of taking one from the shown
        // category.
        controller.pause().resume();
        assertEquals(url(103), playing());
        // The last build asserts nothing; it passes if setup, pause and resume run without
        // throwing when the saved channel does not exist.
        prefs.setSharedPreferenceLiveChannelPos(5);  // past the 3 News channels: nothing plays
        prefs.setSharedPreferenceLiveCategoryPos(1);
        Robolectric.buildActivity(LiveStreamActivity.class).setup().pause().resume();
    }
}
