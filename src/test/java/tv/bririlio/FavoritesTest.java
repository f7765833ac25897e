/*
 * Drives the playlist screen on the stub API: it selects the fifth group row and expects an empty
 * grid. It then opens the favourites dialog and flips the switches on its second and fifth rows.
 * The stored favourites string must then read "[2,5]", and the grid must refill with exactly those
 * two tiles, in that order. Each step waits on a condition, because loading and layout finish
 * after the call that starts them.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;

/** Switches in the favourites dialog store [ids], and the Favorite group shows exactly them. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void switchedOnChannelsAreStoredAndMakeTheFavoriteGroup() {
        server = TestSupport.startApi();
        FragmentActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        RecyclerView grid = Steps.grid(activity);
        RecyclerView groups = activity.findViewById(R.id.listView);
        TestSupport.waitFor("the groups", () -> groups.getAdapter().getItemCount() == 5);
        // A RecyclerView has a view holder only for laid-out positions, so the test scrolls to row
        // 4 and waits for its holder before clicking it.
        groups.scrollToPosition(4);
        TestSupport.waitFor("the Favorite row", () -> groups.findViewHolderForAdapterPosition(4) != null);
        groups.findViewHolderForAdapterPosition(4).itemView.performClick();
        // An empty grid here shows the Favorite group starts with nothing stored.
        TestSupport.waitFor("the empty Favorite group", () -> grid.getAdapter().getItemCount() == 0);

        activity.findViewById(R.id.manage_preference_list).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // At least five rows must be laid out, so that children 1 and 4 exist.
        TestSupport.waitFor("the dialog's switches", () -> list.getChildCount() >= 5);
        list.getChildAt(1).findViewById(R.id.channel_switch).performClick();
        list.getChildAt(4).findViewById(R.id.channel_switch).performClick();

        // Zero-based rows 1 and 4 yield ids 2 and 5, stored as a bracketed list in switch order.
        assertEquals("[2,5]", MobileTvSettings.getInstance().getFavoriteChannels());
        // The grid still shows the Favorite group, so it must update from the switches alone,
        // without the group being picked again.
        TestSupport.waitFor("the two favourites", () -> grid.getChildCount() == 2);
        assertEquals("2", Steps.text(grid.getChildAt(0).findViewById(R.id.channel_number)));
        assertEquals("5", Steps.text(grid.getChildAt(1).findViewById(R.id.channel_number)));
    }
}
