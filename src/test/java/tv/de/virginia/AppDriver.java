package tv.de.virginia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import tv.de.virginia.activities.HomeActivity;
import tv.de.virginia.standins.StandIns;

/**
 * Drives the app as a user would, against the stand-in servers: starts MainActivity through the
 * launcher intent, picks a playlist and follows the activities the app starts.
 */
public class AppDriver {

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Starts MainActivity as the launcher does and waits for the portal's answer to be shown.
     */
    public static MainActivity startMain() throws Exception {
        StandIns.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    public static GridView waitForGrid(MainActivity main) {
        GridView grid = main.findViewById(R.id.playlist_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Starts the app, picks the playlist at position and returns the HomeActivity it opens.
     */
    public static HomeActivity login(int position) throws Exception {
        MainActivity main = startMain();
        GridView grid = waitForGrid(main);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(main, HomeActivity.class);
    }

    /**
     * Waits for the activity that from starts next and creates, starts and resumes it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
