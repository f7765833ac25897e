package tv.bririlio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;

import stub.ApiServer;
import tv.bririlio.features.video.VideoFragment;
import tv.bririlio.view.activity.PlaylistActivity;

/** Steps the tests share: the app on an edited copy of the stub data, the grid, a channel opened, keys, players. */
final class Steps {
    private Steps() {
    }

    /**
     * The copy that serve made and edit rewrites. It is static, so there is only one served copy
     * at a time.
     */
    private static Path data;

    /** The stub server on a copy of the data changed by edit, with the app pointed at it. */
    static ApiServer serve(UnaryOperator<String> edit) {
        try {
            // Edits go into a temporary copy, so stubs/api-data.json is never changed.
            data = Files.createTempFile("api-data", ".json");
            data.toFile().deleteOnExit();
            edit(edit);
            // Port 0 lets the system pick a free port, which baseUrl then reports.
            ApiServer server = ApiServer.start("127.0.0.1", 0, data);
            TestSupport.useApi(server);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Rewrites the served copy from the original data; the server reads it on each request. */
    static void edit(UnaryOperator<String> edit) {
        try {
            // Each edit starts from the original file, so it replaces the last edit instead of
            // adding to it.
            Files.writeString(data, edit.apply(Files.readString(Paths.get("stubs/api-data.json"))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Launches the app and waits for that many tiles; close it with close(). */
    static ActivityController<PlaylistActivity> startOnGrid(int tiles) {
        ActivityController<PlaylistActivity> app = Robolectric.buildActivity(PlaylistActivity.class).setup();
        RecyclerView grid = app.get().findViewById(R.id.grid_view);
        // The wait needs both the count and a laid-out child, because the adapter can hold the
        // items before any tile is drawn.
        TestSupport.waitFor(tiles + " tiles", () -> grid.getAdapter().getItemCount() == tiles && grid.getChildCount() > 0);
        return app;
    }

    /** Stops the app, which ends its native thread and releases its players. */
    static void close(ActivityController<PlaylistActivity> app) {
        // app is null when a test failed before the app was started.
        if (app != null) app.pause().stop().destroy();
    }

    /** The grid, once it shows tiles. */
    static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        TestSupport.waitFor("the tiles", () -> grid.getChildCount() > 0);
        return grid;
    }

    /** Clicks the tile at this place of the grid, counting from 1, and waits for the video screen. */
    static VideoFragment open(FragmentActivity activity, int number) {
        RecyclerView grid = grid(activity);
        // The grid scrolls first because a tile off screen has no view holder to click.
        grid.scrollToPosition(number - 1);
        TestSupport.waitFor("tile " + number, () -> grid.findViewHolderForAdapterPosition(number - 1) != null);
        grid.findViewHolderForAdapterPosition(number - 1).itemView.performClick();
        // The screen must be resumed, not only added, before the test reads its views.
        TestSupport.waitFor("the video screen", () -> video(activity) != null && video(activity).isResumed());
        return video(activity);
    }

    /** Back to the grid with the video screen's back button. */
    static void back(FragmentActivity activity) {
        video(activity).requireView().findViewById(R.id.video_back_button).performClick();
        TestSupport.waitFor("the grid", () -> video(activity) == null);
    }

    /**
     * The fragment in the container if it is the video screen, or null while the grid shows.
     */
    static VideoFragment video(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof VideoFragment ? (VideoFragment) fragment : null;
    }

    /** A remote key pressed and released. */
    static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Idling runs whatever the key handlers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen once, as the display would each frame (Robolectric draws nothing by itself). */
    static boolean frame(View view) {
        view.getRootView().draw(new Canvas());
        // Returns true so it can serve as a waitFor condition.
        return true;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The com.google ExoPlayer in the app's ExoPlayer wrapper that o holds as "player", o reached by field names. */
    static ExoPlayer exoPlayer(Object o, String... path) {
        // Each name is one field hop from o. The last two hops lead into the wrapper's ExoPlayer.
        for (String name : path) o = field(o, name);
        return (ExoPlayer) field(field(o, "player"), "player");
    }

    /** The URI of the player's current media, or null. */
    static String uri(ExoPlayer player) {
        MediaItem item = player.getCurrentMediaItem();
        // Null when nothing is loaded.
        return item == null ? null : item.localConfiguration.uri.toString();
    }

    /**
     * Reads the named field of o, declared on its class or on any superclass, whatever its access.
     */
    static Object field(Object o, String name) {
        try {
            // A name found on no class ends in a NullPointerException once the walk passes Object.
            for (Class<?> type = o.getClass(); ; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        return field.get(o);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** How many times the app logged msg under tag (the P2P player logs each URL it is handed). */
    static long logged(String tag, String msg) {
        // Only exact matches count, so a message with extra text is not counted.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }
}
