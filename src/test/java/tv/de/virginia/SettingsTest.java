/*
 * Robolectric tests of SettingActivity, opened through HomeActivity's menu entry 5 after logging
 * in with playlist 0. Grid positions 0 to 7 are PIN change, hide dialogs for live, VOD and series,
 * account, theme, language and external player. item() creates and binds a row straight from an
 * adapter, so rows can be clicked without waiting for layout, and rows() marks checked entries
 * with "*". Each test checks that a setting reaches the preferences and shows on other screens, or
 * after a restart through MainActivity.
 */
package tv.de.virginia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.de.virginia.activities.HomeActivity;
import tv.de.virginia.activities.LiveStreamActivity;
import tv.de.virginia.activities.MainInfoActivity;
import tv.de.virginia.activities.MovieActivity;
import tv.de.virginia.activities.SeriesActivity;
import tv.de.virginia.activities.SettingActivity;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.utils.Utils;

/** The settings dialogs as HomeActivity's settings entry opens them after a login to the Xtream stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SettingsTest {
    SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());

    /** A fresh holder of the adapter's item at pos, bound as the list would bind it. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView list, int pos) {
        // A holder is created and bound outside the list's layout, so the listeners set during
        // binding work even for rows that are not on screen; the view is never attached to the
        // list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    static String text(View view, int id) { return ((TextView) view.findViewById(id)).getText().toString(); }

    /** Clicks the home menu entry at pos and returns the activity it starts. */
    static <T extends Activity> T menu(HomeActivity home, int pos, Class<T> type) {
        item(home.findViewById(R.id.home_list), pos).performClick();
        return AppDriver.next(home, type);
    }

    static SettingActivity settings(HomeActivity home) { return menu(home, 5, SettingActivity.class); }

    static void click(SettingActivity settings, int pos) {
        GridView grid = settings.findViewById(R.id.setting_grid);
        // getView makes a new row view, and the grid's item listener receives pos as both position
        // and id.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    /** The names of a list dialog's rows, the checked ones marked with "*". */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            out.add(text(row, R.id.txt_language) + (row.findViewById(R.id.image_check).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return out;
    }

    static List<String> categories(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.category_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(item(list, i), R.id.txt_name));
        return out;
    }

    /** Opens the hide dialog at grid position pos, adds its rows (checked ones with "*") to rows. */
    static ListView hideDialog(SettingActivity settings, int pos, List<String> rows) {
        click(settings, pos);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_category);
        for (int i = 0; i < list.getCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getAdapter().getView(i, null, list);
            rows.add(row.getText() + (row.isChecked() ? "*" : ""));
        }
        return list;
    }

    /** Types a PIN into PinDlg, or current, new and again into ParentControlDlg, and clicks OK. */
    static Dialog ok(String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One text goes to the single PIN field; otherwise the first three texts fill current, new
        // and confirm in that order.
        int[] ids = texts.length == 1 ? new int[]{R.id.edit_pin} : new int[]{R.id.edit_current_pin, R.id.edit_new_pin, R.id.edit_confirm_pin};
        for (int i = 0; i < ids.length; i++) ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    static int background(Activity screen) {
        return ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void changedPinIsTheOnePinDlgAsksFor() throws Exception {
        HomeActivity home = AppDriver.login(0);
        click(settings(home), 0);
        // The dialog closes once the change is accepted.
        assertFalse(ok("0000", "4321", "4321").isShowing());
        MovieActivity movies = menu(home, 1, MovieActivity.class);
        item(movies.findViewById(R.id.category_list), 3).performClick();
        // The old PIN keeps the dialog open, and the new one closes it.
        assertTrue(ok("0000").isShowing());
        assertFalse(ok("4321").isShowing());
        assertEquals("XXX Adult", text(movies.getWindow().getDecorView(), R.id.txt_category));
    }

    @Test
    public void hiddenCategoriesLeaveTheScreensAlsoAfterRestart() throws Exception {
        SettingActivity settings = settings(AppDriver.login(0));
        List<String> rows = new ArrayList<>();
        // Rows are read before each click: checked means shown, so clicking row 1 hides Sports and
        // Comedy, and clicking row 0 hides Drama.
        hideDialog(settings, 1, rows).performItemClick(null, 1, 1);
        hideDialog(settings, 2, rows).performItemClick(null, 1, 1);
        hideDialog(settings, 3, rows).performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("News*", "Sports*", "Kids*", "XXX Adult*", "Action*", "Comedy*", "XXX Adult*",
                "Drama*", "Sitcoms*"), rows);

        MainActivity main = AppDriver.startMain();
        // the portal stand-in refuses the licence: a restart of a used playlist asks first, OK loads playlist 0
        AppDriver.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_no_register") != null);
        main.getSupportFragmentManager().findFragmentByTag("fragment_no_register").requireView().findViewById(R.id.btn_ok).performClick();
        HomeActivity home = AppDriver.next(main, HomeActivity.class);
        rows.clear();
        hideDialog(settings(home), 2, rows);
        // After the restart, Comedy alone stays unchecked.
        assertEquals(Arrays.asList("Action*", "Comedy", "XXX Adult*"), rows);
        assertEquals(Arrays.asList("Recently Viewed", "News", "Kids", "XXX Adult", "Favourites"),
                categories(menu(home, 0, LiveStreamActivity.class)));
        assertEquals(Arrays.asList("Recently Viewed", "Action", "XXX Adult", "Favourites", "All"),
                categories(menu(home, 1, MovieActivity.class)));
        assertEquals(Arrays.asList("Recently Viewed", "Sitcoms", "Favourites", "All"),
                categories(menu(home, 2, SeriesActivity.class)));
    }

    /** A category name that ends with the "!@#%" separator shows as empty in every list and title. */
    @Test
    public void categoryNameEndingInTheSeparatorShowsEmpty() throws Exception {
        HomeActivity home = AppDriver.login(0);
        // Each stored list gets the separator on entry 1's name and is written back before the
        // screens open.
        prefs.setSharedLiveCategoryModels(separated(prefs.getSharedLiveCategoryModels()));
        prefs.setSharedVodCategoryModels(separated(prefs.getSharedVodCategoryModels()));
        prefs.setSharedSeriesCategoryModels(separated(prefs.getSharedSeriesCategoryModels()));
        assertEquals("", categories(menu(home, 0, LiveStreamActivity.class)).get(1));
        for (Activity screen : Arrays.asList(menu(home, 1, MovieActivity.class), menu(home, 2, SeriesActivity.class))) {
            assertEquals("", categories(screen).get(1));
            item(screen.findViewById(R.id.category_list), 1).performClick();
            assertEquals("", text(screen.getWindow().getDecorView(), R.id.txt_category));
        }
        SettingActivity settings = settings(home);
        List<String> rows = new ArrayList<>();
        for (int pos = 1; pos < 4; pos++) hideDialog(settings, pos, rows);
        // Names that end in the separator show empty, so those rows read just "*" and stay
        // checked.
        assertEquals(Arrays.asList("*", "Sports*", "Kids*", "XXX Adult*", "*", "Comedy*", "XXX Adult*", "*", "Sitcoms*"), rows);
    }

    /** The list with the name of its entry 1 ending in the separator. */
    static List<CategoryModel> separated(List<CategoryModel> list) {
        list.set(1, new CategoryModel(list.get(1).getId(), list.get(1).getName() + "!@#%"));
        return list;
    }

    @Test
    public void accountShowsWhatTheServerGaveAtLogin() throws Exception {
        click(settings(AppDriver.login(0)), 4);
        // The expected date is formatted at run time with the default zone rather than written
        // out.
        String expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(1893456000000L));
        assertEquals("Username: demo\nStatus: Active\nExpiry date: " + expiry + "\nMax connections: 1\nActive connections: 0",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_info));
    }

    @Test
    public void pickedThemePaintsThisAndOtherScreens() throws Exception {
        HomeActivity home = AppDriver.login(0);
        SettingActivity settings = settings(home);
        click(settings, 5);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list);
        assertEquals(Arrays.asList("Midnight*", "Forest", "Plum"), rows(list));
        item(list, 2).performClick();
        assertEquals(2, prefs.getSharedPreferenceThemePosition());
        // The decor view's background is a ColorDrawable, and its color is compared for both this
        // screen and a newly opened one.
        assertEquals(0xff33203a, background(settings));
        assertEquals(0xff33203a, background(menu(home, 1, MovieActivity.class)));
    }

    @Test
    public void pickedLanguageRelabelsSettingsAndHome() throws Exception {
        HomeActivity home = AppDriver.login(0);
        SettingActivity settings = settings(home);
        click(settings, 6);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list);
        assertEquals(Arrays.asList("English*", "Deutsch"), rows(list));
        item(list, 1).performClick();
        GridView grid = settings.findViewById(R.id.setting_grid);
        assertEquals("Kindersicherung", text(grid.getAdapter().getView(0, null, grid), R.id.txt_name));
        // Back sets the result with is_changed true; the result is then handed to HomeActivity by
        // hand, and after that the menu shows German labels.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(settings).getResultIntent();
        assertTrue(result.getBooleanExtra("is_changed", false));
        shadowOf(home).receiveResult(settings.getIntent(), Activity.RESULT_OK, result);
        assertEquals("Live-TV", text(item(home.findViewById(R.id.home_list), 0), R.id.txt_name));
    }

    @Test
    public void pickedExternalPlayerPlaysTheMovie() throws Exception {
        HomeActivity home = AppDriver.login(0);
        SettingActivity settings = settings(home);
        click(settings, 7);
        // The player list is a fragment found by the tag "fragment_player", unlike the theme and
        // language dialogs.
        AppDriver.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("fragment_player") != null);
        RecyclerView list = settings.getSupportFragmentManager().findFragmentByTag("fragment_player").requireView().findViewById(R.id.recycler_list);
        assertEquals(Arrays.asList("Default*", "VLC Player", "MX Player"), rows(list));
        item(list, 1).performClick();
        assertEquals(1, prefs.getSharedPreferenceExternalPlayer());

        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vlc);
        MovieActivity movies = menu(home, 1, MovieActivity.class);
        item(movies.findViewById(R.id.category_list), 1).performClick();
        item(movies.findViewById(R.id.movie_grid), 0).performClick();
        MainInfoActivity info = AppDriver.next(movies, MainInfoActivity.class);
        info.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(info).getNextStartedActivity();
        assertEquals("org.videolan.vlc", play.getComponent().getPackageName());
        // Only the path is compared, with the movie's credentials and id.
        assertTrue(play.getDataString(), play.getDataString().endsWith("/movie/demo/secret/1001.mp4"));
    }

    @Test
    public void pinChangeRefusalsKeepTheOldPin() throws Exception {
        click(settings(AppDriver.login(0)), 0);
        // Each case holds the current, new and confirm texts, followed by the toast expected for
        // them.
        String[][] cases = {{"1234", "5555", "5555", "Incorrect PIN"}, {"0000", "5555", "5556", "The new PINs do not match"},
                {"0000", "", "", "Enter a new PIN"}};
        for (String[] c : cases) {
            assertTrue(ok(c[0], c[1], c[2]).isShowing());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertEquals("0000", prefs.getSharedPreferencePinCode());
        }
    }

    static List<String> ids(List<CategoryModel> categories) {
        List<String> out = new ArrayList<>();
        for (CategoryModel category : categories) out.add(category.getId());
        return out;
    }

    @Test
    public void hiddenIdsBecomeFilteredListsWithSpecialEntriesKept() throws Exception {
        SettingActivity settings = settings(AppDriver.login(0));
        ListView live = hideDialog(settings, 1, new ArrayList<>());
        // Two clicks on row 1 hide Sports and then show it again, leaving the hidden list empty.
        live.performItemClick(null, 1, 1);
        live.performItemClick(null, 1, 1);
        assertEquals(new ArrayList<>(), prefs.getSharedPreferenceInvisibleLiveCategory());
        // The filters drop the given ids and keep the -1000, -2000 and, for VOD and series, -3000
        // entries.
        Utils.getLiveFilter(Arrays.asList("2", "4"));
        Utils.getVodFilter(Arrays.asList("10"));
        Utils.getSeriesFilter(new ArrayList<>());
        assertEquals(Arrays.asList("-1000", "1", "3", "-2000"), ids(XtreamPlayerAPP.live_categories_filter));
        assertEquals(Arrays.asList("-1000", "11", "12", "-2000", "-3000"), ids(XtreamPlayerAPP.vod_categories_filter));
        assertEquals(Arrays.asList("-1000", "20", "21", "-2000", "-3000"), ids(XtreamPlayerAPP.series_categories_filter));
    }
}
