package tv.bririlio;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tv.bririlio.features.video.VideoFragment;
import tv.bririlio.view.activity.PlaylistActivity;

/** Steps the drawer and video tests share: start on the loaded grid, open a tile, press a remote key. */
final class TileSteps {
    private TileSteps() {
    }

    static ActivityController<PlaylistActivity> startOnGrid(int tiles) {
        ActivityController<PlaylistActivity> controller = Robolectric.buildActivity(PlaylistActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.grid_view);
        TestSupport.waitFor(tiles + " tiles", () -> grid.getAdapter().getItemCount() == tiles && grid.getChildCount() == tiles);
        return controller;
    }

    /** Clicks the tile at that grid position and waits for the video screen. */
    static VideoFragment openTile(PlaylistActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        grid.getChildAt(position).performClick();
        TestSupport.waitFor("the video screen", () -> shown(activity) instanceof VideoFragment);
        return (VideoFragment) shown(activity);
    }

    static Fragment shown(PlaylistActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return f != null && f.isResumed() ? f : null;
    }

    static void press(PlaylistActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
