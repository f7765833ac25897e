/*
 * Runs the app as a one-off Robolectric test and reports its screen as text and PNG files. It
 * reads only the child views the grid and drawer have laid out on the 960×540 dp screen, so tiles
 * off screen are neither waited for nor printed. With -Dchannel set, it then opens that channel
 * and reports the video screen the same way. The server is stopped at the end.
 */
package tv.bririlio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.stream.IntStream;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;

/**
 * The README's start command: does the host's part. Starts the stub API server, launches PlaylistActivity in
 * Robolectric pointed at it, lets the playlist and its images load, prints what the screen shows and saves a
 * screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        ApiServer server = TestSupport.startApi();
        // setup() drives the activity through create, start, resume and visible, so its views are
        // attached before they are read.
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        RecyclerView grid = Steps.grid(activity);
        // An empty grid passes at once, since allMatch over no elements is true.
        TestSupport.waitFor("the tiles' images", () -> IntStream.range(0, grid.getChildCount())
                .allMatch(i -> ((ImageView) grid.getChildAt(i).findViewById(R.id.channel_thumb)).getDrawable() != null));

        System.out.println("Toolbar: " + Steps.text(activity.findViewById(R.id.toolbar_title)));
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            System.out.println("Tile: " + Steps.text(tile.findViewById(R.id.channel_number)) + " | "
                    + Steps.text(tile.findViewById(R.id.channel_name)) + " | " + Steps.text(tile.findViewById(R.id.tv_prog)));
        }
        RecyclerView groups = activity.findViewById(R.id.listView);
        for (int i = 0; i < groups.getChildCount(); i++) {
            System.out.println("Group: " + Steps.text(groups.getChildAt(i).findViewById(R.id.group_name)));
        }
        screenshot(activity.getWindow().getDecorView(), "target/screen.png");
        // The empty default skips the second screen; a non-numeric value makes parseInt throw
        // NumberFormatException.
        String channel = System.getProperty("channel", "");
        if (!channel.isEmpty()) { // -Dchannel=N: open channel N from its tile, as a click does
            Steps.open(activity, Integer.parseInt(channel));
            for (int id : new int[] {R.id.video_name_of_channel, R.id.number, R.id.video_current_tv_prog,
                    R.id.video_next_tv_prog, R.id.video_last_tv_prog}) {
                View view = activity.findViewById(id);
                // Views absent from the video layout are skipped instead of failing the run.
                if (view != null) System.out.println("Video: " + Steps.text(view));
            }
            screenshot(activity.getWindow().getDecorView(), "target/channel.png");
        }
        server.stop();
    }

    private static void screenshot(View view, String path) throws IOException {
        // The bitmap has the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
