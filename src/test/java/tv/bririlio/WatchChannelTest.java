/*
 * Opens channels from the grid and follows what reaches the player. The first test stores quality
 * 900 and then opens channel 1. It checks the name and programme lines, that stream 102 was handed
 * to the P2P player and not 101, and that its ExoPlayer got a localhost URI. The second seeds
 * VideoFragment's static loss count at 2 with the time set to now, then opens channel 7. It checks
 * that the third loss dialog restarts by itself, while the fourth keeps showing with a plain
 * restart button.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stub.ApiServer;
import tv.bririlio.dialog.SourceLostDialog;
import tv.bririlio.features.video.VideoFragment;
import tv.bririlio.view.activity.PlaylistActivity;

/** Jobs 9 and 14: a tile plays its channel through the player chain; a lost source restarts by itself. */
@RunWith(RobolectricTestRunner.class)
public class WatchChannelTest {
    private ApiServer server;
    private ActivityController<PlaylistActivity> app;

    @After
    public void stop() throws ReflectiveOperationException {
        Steps.close(app);
        server.stop();
        // The count is put back to 0 after each test, so the next test does not start from the
        // count this one left behind.
        setStatic("sourceLostCount", 0);
    }

    @Test
    public void tileOpensVideoScreenAndTheNearestStreamReachesThePlayer() {
        server = TestSupport.startApi();
        MobileTvSettings.getInstance().setVideoQuality(900);
        app = Steps.startOnGrid(8);
        View screen = Steps.open(app.get(), 1).requireView();

        assertEquals("1. Первый канал", text(screen, R.id.video_name_of_channel));
        assertEquals("Доброе утро", text(screen, R.id.video_current_tv_prog));
        // The programme times are laid out around the current clock, so only the pattern is fixed;
        // \d+ accepts a one- or two-digit hour.
        assertTrue(text(screen, R.id.video_next_tv_prog).matches("\\d+:\\d\\d Новости"));
        assertTrue(text(screen, R.id.video_last_tv_prog).matches("\\d+:\\d\\d Художественный фильм"));
        // The progress bar is checked right after opening, before anything waits for the stream.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_progres_bar).getVisibility());

        // 1000 is nearer 900 than 500: that stream goes to the stand-in, which reports first data, and the
        // P2P player's ExoPlayer gets the stand-in's local copy (the video banner may restart it once more)
        ExoPlayer player = Steps.exoPlayer(Steps.video(app.get()), "videoPresenter", "streamPlayer", "p2pPlayer");
        TestSupport.waitFor("the local stream", () -> Steps.uri(player) != null);
        assertTrue(Steps.uri(player), Steps.uri(player).matches("http://localhost:\\d+/video\\.ts"));
        assertTrue(Steps.logged("player", "FIRST_DATA") > 0);
        String stream = "P2pPlayer " + server.baseUrl() + "stream/";
        assertTrue(Steps.logged("p2p_player", stream + "102.ts") > 0);
        // Worked choice: |1000 − 900| = 100 is less than |500 − 900| = 400, so 102 is played and
        // 101 must never appear.
        assertEquals(0, Steps.logged("p2p_player", stream + "101.ts"));
    }

    @Test
    public void lostSourceRestartsByItselfUpToThreeTimesAnHour() throws Exception {
        server = TestSupport.startApi();
        setStatic("sourceLostCount", 2); // two losses earlier this hour (static: it outlives a test)
        // A loss time of now keeps the two earlier losses inside the current hour.
        setStatic("lastSourceLostTime", System.currentTimeMillis());
        app = Steps.startOnGrid(8);
        Steps.open(app.get(), 7); // its streams are not live
        String played = "P2pPlayer " + server.baseUrl() + "stream/702.ts";

        TestSupport.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof SourceLostDialog);
        SourceLostDialog third = (SourceLostDialog) ShadowDialog.getLatestDialog();
        // The ApiServer answers 404 for streams whose data marks them not live, so the restart
        // fails again and a newer dialog replaces the third.
        TestSupport.waitFor("the restart", () -> ShadowDialog.getLatestDialog() != third);
        assertFalse(third.isShowing());
        // The 702 URL has been logged twice by the time the third dialog is gone.
        assertEquals(2, Steps.logged("p2p_player", played));

        // the fourth loss in the hour waits for the user: no countdown on its restart button
        SourceLostDialog fourth = (SourceLostDialog) ShadowDialog.getLatestDialog();
        long shown = System.currentTimeMillis();
        // Over two seconds pass with the main looper idled, long enough for a timed restart to
        // have fired.
        TestSupport.waitFor("two seconds", () -> System.currentTimeMillis() - shown > 2000);
        assertTrue(fourth.isShowing());
        TextView restart = fourth.findViewById(R.id.sourcelost_restart_button);
        // The button shows the plain restart string, with no countdown text added to it.
        assertEquals(app.get().getString(R.string.dialog_button_restart), restart.getText().toString());
        // The count has not changed since the restart, so the fourth dialog did not replay the
        // stream by itself.
        assertEquals(2, Steps.logged("p2p_player", played));
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void setStatic(String name, Object value) throws ReflectiveOperationException {
        Field field = VideoFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
