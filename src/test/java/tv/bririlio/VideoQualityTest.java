/*
 * Clicks the drawer's quality entry, picks 500 in VideoQualityDialog and closes it, then checks
 * that the "mobileTV" preferences hold 500. It then opens channel 1 and reads the p2p_player log
 * to check that only the stream for 500 was handed to the player.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import stub.ApiServer;
import tv.bririlio.dialog.VideoQualityDialog;
import tv.bririlio.view.activity.PlaylistActivity;

/** The drawer's quality entry opens the dialog; the choice is stored and picks the next stream. */
@RunWith(RobolectricTestRunner.class)
public class VideoQualityTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void drawerEntryOpensDialogAndChoiceIsPlayedNext() {
        server = TestSupport.startApi();
        PlaylistActivity activity = Steps.startOnGrid(8).get();
        activity.findViewById(R.id.video_quality).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the quality dialog shows", dialog instanceof VideoQualityDialog && dialog.isShowing());

        dialog.findViewById(R.id.quality_500).performClick();
        dialog.findViewById(R.id.close).performClick();
        // The default of 0 makes a missing key fail the check instead of matching any value.
        assertEquals(500, activity.getSharedPreferences("mobileTV", 0).getInt("video_quality", 0));

        Steps.open(activity, 1); // channel 1: stream 101 at 500, 102 at 1000 (the default)
        // the URL handed to the player, as P2pPlayer logs it
        List<String> handed = ShadowLog.getLogsForTag("p2p_player").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("P2pPlayer ")).distinct().collect(Collectors.toList());
        // distinct folds repeated log lines for one URL into a single entry, so a one-element list
        // means no other stream, such as 102, was handed over; baseUrl ends in "/", so
        // "stream/101.ts" joins without a double slash.
        assertEquals(List.of("P2pPlayer " + server.baseUrl() + "stream/101.ts"), handed);
    }
}
