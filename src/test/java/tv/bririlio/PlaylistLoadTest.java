/*
 * Covers two load scenarios on the stub API. The first starts a server only to learn a free port,
 * then stops it so the first load fails and error_text appears. It restarts the stub on that port
 * and expects 8 channels, a retry no sooner than about 4 s after the failure, a hidden error, and
 * a first tile with number, name, current programme and thumbnail. The second cuts the served
 * refresh interval from 60 to 1, then edits a channel name, which only a later load can bring onto
 * the grid. app is a field so that @After can close whatever was started.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.function.UnaryOperator;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;

/** A failed load shows error_text and is retried after 5 s; the grid then shows the data's channels and images; loads repeat at the server's interval. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoadTest {
    private ApiServer server;
    /**
     * Stays null in the first test; Steps.close skips a null controller.
     */
    private ActivityController<PlaylistActivity> app;

    @After
    public void stopServer() {
        Steps.close(app);
        server.stop();
    }

    @Test
    public void errorIsShownThenRetryShowsChannelsWithCurrentProgrammes() {
        server = TestSupport.startApi();
        // The port is kept so the restarted stub is reached at the address the app was given.
        int port = server.port();
        server.stop();
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.error_text);
        TestSupport.waitFor("the load error", () -> error.getVisibility() == View.VISIBLE);
        long failedAt = System.nanoTime();

        server = ApiServer.start("127.0.0.1", port, Paths.get("stubs/api-data.json"));
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        TestSupport.waitFor("the channels", () -> grid.getAdapter().getItemCount() == 8 && grid.getChildCount() > 0);
        // failedAt is taken only after the error is seen, so the bound is 4 s, i.e. 4_000_000_000
        // ns, below the 5 s retry.
        assertTrue("retried after 5 s", System.nanoTime() - failedAt > 4_000_000_000L);
        assertEquals(View.GONE, error.getVisibility());

        View first = grid.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.channel_number)).getText().toString());
        assertEquals("Первый канал", ((TextView) first.findViewById(R.id.channel_name)).getText().toString());
        // The current programme shown comes from the stub data's programme list.
        assertEquals("Доброе утро", ((TextView) first.findViewById(R.id.tv_prog)).getText().toString());
        ImageView thumb = first.findViewById(R.id.channel_thumb);
        // The thumbnail arrives asynchronously from the image host, so it is waited for.
        TestSupport.waitFor("the thumbnail from the image host", () -> thumb.getDrawable() != null);
    }

    @Test
    public void aLoadedPlaylistIsLoadedAgainAfterTheServersInterval() {
        // This relies on the data containing "interval": 60 written exactly so.
        UnaryOperator<String> interval = d -> d.replace("\"interval\": 60", "\"interval\": 1");
        server = Steps.serve(interval);
        app = Steps.startOnGrid(8);
        RecyclerView grid = Steps.grid(app.get());
        // Steps.edit starts again from the original data, so the interval change is applied again
        // with the new name; otherwise the served interval would return to 60.
        Steps.edit(d -> interval.apply(d).replace("Первый канал", "Первый HD"));
        TestSupport.waitFor("the reloaded playlist",
                () -> Steps.text(grid.getChildAt(0).findViewById(R.id.channel_name)).equals("Первый HD"));
    }
}
