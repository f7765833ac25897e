/*
 * Checks that a playlist reporting version_code 35 instead of 34 makes PlaylistActivity start
 * tv.updater's MainActivity, passing its own package name in the "package" extra, and leaves the
 * channel grid without tiles.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;

/** A playlist version_code above 34 hands the download to the updater app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerVersionStartsUpdaterApp() throws Exception {
        // String.replace matches the exact text "version_code": 34, spacing included, so if the
        // data spelled it another way nothing would change and the wait below would time out.
        server = Steps.serve(d -> d.replace("\"version_code\": 34", "\"version_code\": 35"));
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();

        Intent[] started = new Intent[1];
        // Each getNextStartedActivity call takes the next intent off Robolectric's queue, so the
        // one-element array keeps the intent the lambda found for the checks after the wait.
        TestSupport.waitFor("the updater intent", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("tv.updater.MainActivity", started[0].getComponent().getClassName());
        assertEquals("tv.updater", started[0].getComponent().getPackageName());
        assertEquals("tv.bririlio", started[0].getStringExtra("package"));
        // No tiles at all: the update hand-off happens while the grid's adapter still holds zero
        // items.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.grid_view)).getAdapter().getItemCount());
    }
}
