/*
 * Drives MainActivity's start-up under Robolectric through the AppDriver helpers and checks what
 * it shows and saves against the answers of PortalServer. Each test shares static state:
 * StandIns.portal with its versionCode and override fields, and the portal.url system property.
 * Tests that change these put them back, in restorePortal or in a finally block, so later tests
 * see the default portal. PortalServer always reports the licence as expired, so the saved last
 * playlist position chooses the path: -1 leaves the playlist grid on screen, and a saved position
 * such as 0 or 2 leads to the fragment_no_register dialog.
 */
package tv.de.virginia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.de.virginia.AppDriver.startMain;
import static tv.de.virginia.AppDriver.waitFor;
import static tv.de.virginia.AppDriver.waitForGrid;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import tv.de.virginia.activities.HomeActivity;
import tv.de.virginia.dialog.ExitDlg;
import tv.de.virginia.dialog.UpdateDlg;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.standins.PortalServer;
import tv.de.virginia.standins.StandIns;

/**
 * Start-up from MainActivity against the portal stand-in: device id, playlist grid, licence check,
 * update offer and Back handling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartupTest {
    /**
     * JUnit builds a new instance for each test and Robolectric a new application, so these
     * preferences start empty in every test.
     */
    final SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());

    /**
     * Only versionCode and override are reset, to the data's "1.0" and to null. Without this, a
     * raised version or replaced urls would carry over to later tests through the static portal.
     */
    @After
    public void restorePortal() {
        // Tests that never call StandIns.start may leave portal null.
        if (StandIns.portal == null) return;
        StandIns.portal.versionCode = "1.0";
        StandIns.portal.override = null;
    }

    @Test
    public void firstStartKeepsDeviceIdAndShowsPortalGrid() throws Exception {
        // The positions are deliberately out of range: 3 with 3 themes (valid 0–2) and 2 with 2
        // languages (valid 0–1). The asserts below expect both to fall back to 0.
        prefs.setSharedPreferenceThemePosition(3);     // the portal has 3 themes
        prefs.setSharedPreferenceLanguagePosition(2);  // and 2 languages
        MainActivity main = startMain();
        GridView grid = waitForGrid(main);
        String id = prefs.getSharedPreferenceMacAddress();
        assertFalse(id.isEmpty());
        assertEquals("ID: " + id, text(main, R.id.txt_mac_address));
        // The portal's device_key for this id is the first 8 hex digits of its SHA-256, so the
        // screen must show what the portal computed for the stored id.
        assertEquals("Key: " + PortalServer.deviceKey(id), text(main, R.id.txt_device_key));
        assertEquals("Welcome", text(main, R.id.notiTitle));
        assertEquals("Pick a playlist to start watching.", text(main, R.id.notiContent));
        String[] names = {"Demo TV (link)", "Demo TV", "Demo M3U"};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        assertEquals(0, prefs.getSharedPreferenceThemePosition());
        assertEquals(0, prefs.getSharedPreferenceLanguagePosition());

        // A second start must reuse the id saved in preferences rather than make a new one.
        MainActivity again = startMain();
        waitForGrid(again);
        assertEquals("ID: " + id, text(again, R.id.txt_mac_address));
    }

    @Test
    public void expiredDeviceShowsNoRegisterAndOkLoadsFirstPlaylist() throws Exception {
        // A saved position sends start-up to the licence check instead of the grid. There the
        // expired licence brings up the no-register dialog.
        prefs.setSharedPreferenceLastPlaylistPosition(2);  // the M3U playlist
        MainActivity main = startMain();
        DialogFragment dlg = waitForNoRegister(main);
        String info = ((TextView) dlg.requireView().findViewById(R.id.txt_device)).getText().toString();
        String id = prefs.getSharedPreferenceMacAddress();
        assertTrue(info, info.contains(id) && info.contains(PortalServer.deviceKey(id)));
        dlg.requireView().findViewById(R.id.btn_ok).performClick();
        AppDriver.next(main, HomeActivity.class);
        // OK resets the saved position from 2 to 0 and selects the first playlist, "Demo TV
        // (link)", which is not M3U.
        assertEquals(0, prefs.getSharedPreferenceLastPlaylistPosition());
        assertFalse(prefs.getSharedPreferenceISM3U());
    }

    @Test
    public void unreachableOrUnreadablePortalEndsInAnErrorToast() throws Exception {
        StandIns.start();
        // With urls a string instead of an array, the answer can no longer be read as playlists.
        StandIns.portal.override = json("{'urls': 'none'}");
        startMain();
        waitFor(() -> "Invalid Server Response!".equals(ShadowToast.getTextOfLatestToast()));
        String url = System.getProperty("portal.url");
        int port;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the next start gets a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("portal.url", "http://127.0.0.1:" + port + "/");
        try {
            startMain();
            waitFor(() -> "Network Error!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("portal.url", url);
        }
    }

    @Test
    public void updateSkipGoesOnAndUpdateNowFails() throws Exception {
        StandIns.start();
        // "99" is above the installed version, so an update is offered.
        StandIns.portal.versionCode = "99";
        // Sets a saved playlist so that skipping the update ends at the no-register dialog.
        prefs.setSharedPreferenceLastPlaylistPosition(0);
        MainActivity main = startMain();
        Dialog update = waitForDialog(UpdateDlg.class);
        update.findViewById(R.id.btn_cancel).performClick();
        waitForNoRegister(main);

        startMain();
        update = waitForDialog(UpdateDlg.class);
        // The portal answers the update download with a few bytes that are not an APK, so the
        // install must fail and the progress dialog close.
        update.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> "Update Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOpensExitDlgAndAfterChangePlaylistReopensHome() throws Exception {
        MainActivity main = startMain();
        GridView grid = waitForGrid(main);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDlg && exit.isShowing());
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());

        // Opening a playlist starts another activity. Its intent is taken off the queue below, so
        // the later getNextStartedActivity returns only what Back starts.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent home = shadowOf(main).getNextStartedActivity();
        // Acts as if the opened screen finished with is_reload 1. After that, Back reopens
        // HomeActivity instead of the exit dialog.
        shadowOf(main).receiveResult(home, Activity.RESULT_OK, new Intent().putExtra("is_reload", 1));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), reopened.getComponent().getClassName());
    }

    @Test
    public void playlistKindIsXtreamM3UOrInvalid() throws Exception {
        StandIns.start();
        String x = StandIns.xtream.baseUrl;
        // No playlist_type, so the URL decides; the first holds both "username" and "m3u": Xtream comes first.
        StandIns.portal.override = json("{'urls': [" + playlist(x + "get.php?username=demo&password=secret&type=m3u_plus")
                + ", " + playlist(x + "playlist.m3u?u=demo&p=secret") + ", " + playlist("http://127.0.0.1:1/list.txt") + "]}");
        MainActivity main = startMain();
        // The third URL holds neither "username" nor "m3u", so no kind applies and no activity may
        // start.
        pick(main, 2);
        waitFor(() -> "Invalid Server URL!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).peekNextStartedActivity());
        pick(main, 0);
        AppDriver.next(main, HomeActivity.class);
        assertFalse(prefs.getSharedPreferenceISM3U());
        // Clears the position saved by the first pick, so the next start shows the grid again.
        prefs.setSharedPreferenceLastPlaylistPosition(-1);  // back to the grid, as on a first start
        main = startMain();
        pick(main, 1);
        AppDriver.next(main, HomeActivity.class);
        assertTrue(prefs.getSharedPreferenceISM3U());
    }

    /**
     * playlist_type is left empty so that the URL alone decides the kind. The URL goes inside
     * single quotes, which the lenient Gson parse in json accepts.
     */
    static String playlist(String url) {
        return "{'url': '" + url + "', 'playlist_name': 'P', 'playlist_type': '', 'username': '', 'password': ''}";
    }

    static void pick(MainActivity main, int position) {
        GridView grid = waitForGrid(main);
        // Passes the position as the id as well.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static DialogFragment waitForNoRegister(MainActivity main) {
        // The dialog is shown asynchronously, so the fragment appears first and its view later.
        // requireView would throw before the view exists.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_no_register") != null);
        DialogFragment dlg = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_no_register");
        waitFor(() -> dlg.getView() != null);
        return dlg;
    }

    static Dialog waitForDialog(Class<? extends Dialog> type) {
        // Both the type and isShowing are checked, so an earlier or dismissed dialog does not
        // count.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
