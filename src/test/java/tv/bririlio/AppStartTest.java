/*
 * Checks the offline start after useApi(null): the activity still builds its grid with a layout
 * manager, the drawer adapter reaches two groups, and the error text becomes visible with the
 * no-internet string.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.bririlio.view.activity.PlaylistActivity;

/** The app starts on the playlist screen; with no server, the load error is shown. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnPlaylistScreenAndShowsLoadError() {
        TestSupport.useApi(null);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        assertNotNull(grid.getLayoutManager());
        RecyclerView groups = activity.findViewById(R.id.listView);
        // The adapter's count is checked rather than its child views, so no layout pass is needed.
        TestSupport.waitFor("the drawer's groups", () -> groups.getAdapter().getItemCount() == 2);

        TextView error = activity.findViewById(R.id.error_text);
        TestSupport.waitFor("the load error", () -> error.getVisibility() == View.VISIBLE);
        // The test compares against the resource string, so it holds in any locale.
        assertEquals(activity.getString(R.string.dialog_message_no_internet), error.getText().toString());
    }
}
