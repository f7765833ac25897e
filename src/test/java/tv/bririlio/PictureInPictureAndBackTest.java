/*
 * On the mobile layout, opens tile 3, taps the picture-in-picture button and expects the activity
 * to enter that mode. It then goes back to the grid with the video back button and opens the
 * drawer from the toolbar menu. Steps.frame draws the screen inside each wait so the drawer's
 * animation moves on. The first Back press only closes the drawer and shows no toast. The second
 * shows the exit hint without finishing, and the third finishes the activity.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;

/** Picture-in-picture from the video (mobile layout); Back on the grid closes the drawer, then exits on the second press. */
@RunWith(RobolectricTestRunner.class)
public class PictureInPictureAndBackTest {
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pictureInPictureThenBackClosesDrawerAndExitsOnSecondPress() {
        server = TestSupport.startApi();
        // Set before the activity is built, so the mobile layout with the picture-in-picture
        // button is inflated.
        MobileTvSettings.getInstance().setInterfaceType("mobile");
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        Steps.open(activity, 3);
        activity.findViewById(R.id.picture_in_picture).performClick();
        assertTrue(activity.isInPictureInPictureMode());

        activity.findViewById(R.id.video_back_button).performClick();
        TestSupport.waitFor("the grid", () -> Steps.video(activity) == null);
        View groups = activity.findViewById(R.id.navigation_drawer);
        DrawerLayout drawer = (DrawerLayout) groups.getParent();
        activity.findViewById(R.id.toolbar_menu).performClick();
        // frame always returns true; it is there only to draw a frame before the open state is
        // read.
        TestSupport.waitFor("the open drawer", () -> Steps.frame(drawer) && drawer.isDrawerOpen(groups));

        Steps.key(activity, KeyEvent.KEYCODE_BACK);
        TestSupport.waitFor("the closed drawer", () -> Steps.frame(drawer) && !drawer.isDrawerOpen(groups));
        // No toast yet: closing the drawer used up this Back press.
        assertNull(ShadowToast.getLatestToast());
        Steps.key(activity, KeyEvent.KEYCODE_BACK);
        // The exit hint appears on the first Back press once the drawer is closed.
        assertEquals("Для выхода из приложения нажмите кнопку \"Назад\" еще раз", ShadowToast.getTextOfLatestToast());
        // The hint alone must not finish the activity.
        assertFalse(activity.isFinishing());
        Steps.key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
