/*
 * Drives the video screen with remote key events through Steps.key and checks what the screen
 * shows afterwards. The first test opens the size panel with MENU, switches it to crop with ENTER,
 * hides it with BACK and zaps with DPAD_UP, checking the surface margins at each step. The second
 * types a channel number and checks that the switch happens after about two seconds or at once on
 * ENTER, and that up and down step one channel.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stub.ApiServer;
import tv.bririlio.features.video.VideoFragment;
import tv.bririlio.view.activity.PlaylistActivity;

/** Jobs 12 and 13: remote keys on the video screen, and the size panel's modes. */
@RunWith(RobolectricTestRunner.class)
public class VideoKeysTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The qualifiers fix a 960×540 dp landscape screen at mdpi, where one dp is one pixel, so the
     * margins asserted below are exact pixel values.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void menuShowsSizePanelEnterOnBoxRelaysSurfaceModeStaysOnZapBackHidesPanel() {
        server = TestSupport.startApi();
        PlaylistActivity activity = Steps.startOnGrid(8).get();
        // Channels 7 and 8 have no banner, so each start re-lays the surface through hideFullImage.
        VideoFragment video = Steps.open(activity, 7);
        View panel = activity.findViewById(R.id.video_size_menu);
        CheckBox full = activity.findViewById(R.id.fullVideoCheckBox);
        CheckBox crop = activity.findViewById(R.id.cropVideoCheckBox);
        MarginLayoutParams surface = (MarginLayoutParams) activity.findViewById(R.id.surfaceView).getLayoutParams();
        // Robolectric has no decoder: report the 4:3 size the player would; the stored mode is stretch.
        video.videoChangeSize(640, 480);
        // In stretch the 640×480 frame is pulled to the whole screen, so the surface keeps zero
        // left and top margins.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(surface.leftMargin, surface.topMargin));

        Steps.key(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // MENU focuses the box of the mode already in use, so crop has to be given focus by hand
        // before ENTER can reach it.
        assertTrue("the checked mode has the focus", full.isChecked() && full.isFocused());
        crop.requestFocus();
        Steps.key(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue("Enter reached the crop box", crop.isChecked() && !full.isChecked());
        List<Integer> cropped = Arrays.asList(surface.leftMargin, surface.topMargin);
        // Crop fills the 960 width: 480 × 960 / 640 = 720 rows high, 720 − 540 = 180 too many,
        // split evenly, so the top margin is −90 and the left stays 0.
        assertEquals("crop: 960 wide, overflows top and bottom", Arrays.asList(0, -90), cropped);
        TextView name = activity.findViewById(R.id.video_name_of_channel);
        // ENTER on the focused box only changed the mode; the name still shows channel 7, so the
        // key was not taken as a channel switch.
        assertEquals("no zap", "7. Матч! Футбол", name.getText().toString());

        // The info panel may still be open from the start; one BACK closes it first so that the
        // next BACK reaches the size panel.
        if (video.isShowInfoPanel()) Steps.key(activity, KeyEvent.KEYCODE_BACK);
        Steps.key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        Steps.key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("8. Карусель", name.getText().toString());
        // The relayout on channel 8's start must reuse the stored crop mode, so the margins match
        // the ones taken before the zap.
        assertEquals("the zap keeps crop", cropped, Arrays.asList(surface.leftMargin, surface.topMargin));
        assertTrue(Steps.video(activity) != null);
        if (video.isShowInfoPanel()) Steps.key(activity, KeyEvent.KEYCODE_BACK);
        // This BACK leaves the video screen; waitFor idles the main looper until Steps.video finds
        // no video screen.
        Steps.key(activity, KeyEvent.KEYCODE_BACK);
        TestSupport.waitFor("the grid", () -> Steps.video(activity) == null);
    }

    @Test
    public void digitsSwitchAfterTwoSecondsOrOnEnterAndUpDownZap() {
        server = TestSupport.startApi();
        PlaylistActivity activity = Steps.startOnGrid(8).get();
        Steps.open(activity, 1);
        TextView name = activity.findViewById(R.id.video_name_of_channel);
        TextView typed = activity.findViewById(R.id.user_input_number);

        // The clock starts before the key press, so the time measured covers the whole delay from
        // the first digit to the switch.
        long at = System.nanoTime();
        Steps.key(activity, KeyEvent.KEYCODE_5);
        // A single digit is shown padded to three places, and the current channel stays at 1 until
        // the delay runs out.
        assertEquals("005", typed.getText().toString());
        assertEquals("1. Первый канал", name.getText().toString());
        // waitFor idles the main looper in 20 ms steps, which lets the delayed switch run; it
        // gives up after 15 s.
        TestSupport.waitFor("channel 5", () -> name.getText().toString().equals("5. РБК"));
        // The bound is 1.9 s, just under the two seconds, so an immediate switch would fail it.
        assertTrue("after 2 s", System.nanoTime() - at > 1_900_000_000L);
        assertEquals(View.GONE, activity.findViewById(R.id.number_panel).getVisibility());

        Steps.key(activity, KeyEvent.KEYCODE_2);
        // ENTER confirms the typed 2 at once, so the name is checked with no wait.
        Steps.key(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals("2. Россия 1", name.getText().toString());
        // UP moves to the next number, 2 to 3, and DOWN moves back, 3 to 2.
        Steps.key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("3. НТВ", name.getText().toString());
        Steps.key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("2. Россия 1", name.getText().toString());
    }
}
