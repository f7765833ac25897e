package tv.bririlio;

import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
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

/** What the video-screen tests share: the app on the stub server, a channel opened from its tile, the players. */
final class VideoScreen {
    private VideoScreen() {
    }

    /** The stub server on a copy of the data changed by edit, with the app pointed at it. */
    static ApiServer startApi(UnaryOperator<String> edit) {
        try {
            Path data = Files.createTempFile("api-data", ".json");
            data.toFile().deleteOnExit();
            Files.writeString(data, edit.apply(Files.readString(Paths.get("stubs/api-data.json"))));
            ApiServer server = ApiServer.start("127.0.0.1", 0, data);
            TestSupport.useApi(server);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Launches the app and waits for the playlist; close it with close(). */
    static ActivityController<PlaylistActivity> startApp() {
        ActivityController<PlaylistActivity> app = Robolectric.buildActivity(PlaylistActivity.class).setup();
        RecyclerView grid = app.get().findViewById(R.id.grid_view);
        TestSupport.waitFor("the playlist", () -> grid.getAdapter().getItemCount() == 8 && grid.getChildCount() > 0);
        return app;
    }

    /** Stops the app, which ends its native thread and releases its players. */
    static void close(ActivityController<PlaylistActivity> app) {
        if (app != null) app.pause().stop().destroy();
    }

    /** Clicks the tile of the channel with this number (the grid lists channels 1..8 in order). */
    static VideoFragment open(PlaylistActivity activity, int number) {
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        grid.scrollToPosition(number - 1);
        TestSupport.waitFor("tile " + number, () -> grid.findViewHolderForAdapterPosition(number - 1) != null);
        grid.findViewHolderForAdapterPosition(number - 1).itemView.performClick();
        TestSupport.waitFor("the video screen", () -> video(activity) != null && video(activity).isResumed());
        return video(activity);
    }

    /** Back to the grid with the video screen's back button. */
    static void back(PlaylistActivity activity) {
        video(activity).requireView().findViewById(R.id.video_back_button).performClick();
        TestSupport.waitFor("the grid", () -> video(activity) == null);
    }

    static VideoFragment video(PlaylistActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof VideoFragment ? (VideoFragment) fragment : null;
    }

    /** Draws the screen once, as the display would each frame (Robolectric draws nothing by itself). */
    static boolean frame(View view) {
        view.getRootView().draw(new Canvas());
        return true;
    }

    /** The com.google ExoPlayer in the app's ExoPlayer wrapper that o holds as "player", o reached by field names. */
    static ExoPlayer exoPlayer(Object o, String... path) {
        for (String name : path) o = field(o, name);
        return (ExoPlayer) field(field(o, "player"), "player");
    }

    /** The URI of the player's current media, or null. */
    static String uri(ExoPlayer player) {
        MediaItem item = player.getCurrentMediaItem();
        return item == null ? null : item.localConfiguration.uri.toString();
    }

    static Object field(Object o, String name) {
        try {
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
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }
}
