/*
 * Starts the playlist with all 8 tiles and opens the group drawer with the menu key. It then
 * clicks the third group row, Новости. assertGroupShown then requires the grid to hold channels 4,
 * 5 and 8, the toolbar to carry the group's name, and the first tile to be inset by
 * mobile_item_space. The first activity is then destroyed and a fresh one must start on 3 tiles
 * and pass the same check, which shows the pick was kept across starts. settle steps the drawer's
 * animation while waiting, because frames are not drawn.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;

/** The group picked in the drawer filters the grid, titles it, and is the group of the next start. */
@RunWith(RobolectricTestRunner.class)
public class GroupDrawerTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickedGroupFiltersGridSetsTitleAndIsShownOnNextStart() {
        server = TestSupport.startApi();
        ActivityController<PlaylistActivity> first = Steps.startOnGrid(8);
        PlaylistActivity activity = first.get();
        View drawerView = activity.findViewById(R.id.navigation_drawer);
        // isDrawerOpen is asked of the DrawerLayout, which is the drawer view's parent.
        DrawerLayout drawer = (DrawerLayout) drawerView.getParent();
        Steps.key(activity, KeyEvent.KEYCODE_MENU);
        settle(drawer, drawerView, true);

        RecyclerView groups = activity.findViewById(R.id.listView);
        // More than two laid-out children are needed before child 2 can be clicked.
        TestSupport.waitFor("the groups", () -> groups.getAdapter().getItemCount() == 5 && groups.getChildCount() > 2);
        groups.getChildAt(2).performClick(); // Новости: channels 4, 5, 8
        settle(drawer, drawerView, false);
        assertGroupShown(activity);
        // The first activity is fully destroyed, so the next start reads only what was saved.
        first.pause().stop().destroy();

        // startOnGrid(3) waits for an adapter count of 3, so the filtered group is already shown
        // when the new activity starts.
        assertGroupShown(Steps.startOnGrid(3).get());
    }

    /** Robolectric draws no frames, so the drawer's slide is run on by hand as a frame would. */
    private static void settle(DrawerLayout drawer, View drawerView, boolean open) {
        TestSupport.waitFor(open ? "the open drawer" : "the closed drawer", () -> {
            // Each poll advances the drawer's settle animation by one step before the state is
            // checked.
            drawer.computeScroll();
            return drawer.isDrawerOpen(drawerView) == open;
        });
    }

    private static void assertGroupShown(PlaylistActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        // Exactly three laid-out children means every tile of the group is on screen.
        TestSupport.waitFor("the group's tiles", () -> grid.getChildCount() == 3);
        assertEquals("Новости", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Single-digit numbers concatenate without ambiguity: "4", "5" and "8" give "458".
            numbers.append(((TextView) grid.getChildAt(i).findViewById(R.id.channel_number)).getText());
        }
        assertEquals("458", numbers.toString());
        // tiles are spaced by mobile_item_space
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.mobile_item_space), grid.getChildAt(0).getLeft());
    }
}
