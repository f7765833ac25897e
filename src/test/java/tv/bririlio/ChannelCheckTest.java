/*
 * Opens three channels in turn from the grid, returning to the grid between them, and checks the
 * effect of each channel check. Channel 2 shows its message. Channel 3 shows the maintenance
 * message, and the data thread stays stopped. Channel 4 leads to log lines for the 404.ts and
 * 402.ts streams.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;
import tv.elvelio.VideoDataThread;

/** The channel check's message is shown, maintenance stops playback, nostream plays the new streams. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCheckTest {
    private ApiServer server;
    private ActivityController<PlaylistActivity> app;

    /**
     * Runs after the test even when it fails: the activity is closed before the server stops.
     */
    @After
    public void stop() {
        Steps.close(app);
        server.stop();
    }

    @Test
    public void messageMaintenanceAndNewStreamsFromTheCheckAreApplied() {
        server = TestSupport.startApi();
        app = Steps.startOnGrid(8);
        PlaylistActivity activity = app.get();

        assertEquals("Трансляция ведётся в тестовом режиме", message(activity, 2));
        Steps.back(activity);

        assertEquals("Канал на техническом обслуживании", message(activity, 3));
        // No event marks a stream load, so the test lets 500 ms pass after the message and then
        // checks that the thread is still in STOP_STATE.
        long answered = System.currentTimeMillis();
        TestSupport.waitFor("the stream's load", () -> System.currentTimeMillis() - answered > 500);
        // The thread is read through Steps.field from the parom field of the application's
        // paromThread.
        VideoDataThread thread = (VideoDataThread) Steps.field(MobileTvApplication.instance.paromThread, "parom");
        assertEquals(VideoDataThread.STOP_STATE, thread.getStatus());
        Steps.back(activity);

        Steps.open(activity, 4);
        String base = "P2pPlayer " + server.baseUrl() + "stream/";
        // Waits for one log line with 404.ts, then requires exactly one with 402.ts.
        TestSupport.waitFor("the new stream", () -> Steps.logged("p2p_player", base + "404.ts") == 1);
        assertEquals(1, Steps.logged("p2p_player", base + "402.ts"));
    }

    /** Opens the channel and waits for the message of its check. */
    private static String message(PlaylistActivity activity, int number) {
        // requireView throws IllegalStateException if the opened fragment has no view yet.
        TextView message = Steps.open(activity, number).requireView().findViewById(R.id.server_massage);
        TestSupport.waitFor("the message", () -> message.getVisibility() == View.VISIBLE);
        return message.getText().toString();
    }
}
