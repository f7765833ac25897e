package tv.bririlio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stub.ApiServer;
import tv.bririlio.features.video.VideoFragment;

/** What the job tests share: the stub server on an edited copy of its data, and steps on the screens. */
final class JobSteps {
    private JobSteps() {
    }

    private static Path data;

    /** Starts the stub server on a copy of the data with each (from, to) pair replaced; points the app at it. */
    static ApiServer serve(String... fromTo) throws IOException {
        data = Files.createTempFile("api-data", ".json");
        data.toFile().deleteOnExit();
        edit(fromTo);
        ApiServer server = ApiServer.start("127.0.0.1", 0, data);
        TestSupport.useApi(server);
        return server;
    }

    /** Rewrites the served copy from the original data; the server reads it on each request. */
    static void edit(String... fromTo) throws IOException {
        String json = Files.readString(Paths.get("stubs/api-data.json"));
        for (int i = 0; i < fromTo.length; i += 2) json = json.replace(fromTo[i], fromTo[i + 1]);
        Files.writeString(data, json);
    }

    /** The grid, once it shows tiles. */
    static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        TestSupport.waitFor("the tiles", () -> grid.getChildCount() > 0);
        return grid;
    }

    /** Clicks the tile at the position and waits for the video screen. */
    static void play(FragmentActivity activity, int position) {
        grid(activity).getChildAt(position).performClick();
        TestSupport.waitFor("the video screen", () -> video(activity) != null && video(activity).isResumed());
    }

    static VideoFragment video(FragmentActivity activity) {
        Object f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return f instanceof VideoFragment ? (VideoFragment) f : null;
    }

    static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window once, as the screen would each frame; animations such as the drawer's move while drawn. */
    static boolean drawn(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
