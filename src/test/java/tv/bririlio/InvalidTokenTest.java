/*
 * Logs in by saving a token before start, which adds the login mark in brackets to the group
 * title. The served data is then edited so the saved token no longer appears. Opening tile 3 must
 * then empty the token through the channel check, and going back must show the plain title. A
 * second activity, started with the stale token saved again, must end with the plain title and an
 * empty token. There, the grid is filled by the reload that follows the playlist's logout.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;

/** A channel check or a playlist saying is_valid_token false while logged in logs out and reloads. */
@RunWith(RobolectricTestRunner.class)
public class InvalidTokenTest {
    /**
     * The same string appears in the stub data, so the replace in the edit step finds it.
     */
    private static final String TOKEN = "tok-demo-7f3a";
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void invalidTokenLogsOutAndReloadsThePlaylist() throws Exception {
        // An identity edit serves an unchanged copy, but through Steps.serve, so that Steps.edit
        // can rewrite it later.
        server = Steps.serve(d -> d);
        MobileTvSettings.getInstance().saveToken(TOKEN);
        ActivityController<PlaylistActivity> first = Robolectric.buildActivity(PlaylistActivity.class).setup();
        Steps.grid(first.get());
        String plain = first.get().getString(R.string.group_menu_header);
        assertEquals(plain + " (" + first.get().getString(R.string.login_title) + ")",
                Steps.text(first.get().findViewById(R.id.group_title)));

        // Steps.edit rebuilds from the original data, so every occurrence of the token becomes the
        // renewed one.
        Steps.edit(d -> d.replace(TOKEN, "tok-renewed")); // the saved token is no longer valid
        Steps.open(first.get(), 3);
        // Logout is seen as the stored token becoming the empty string.
        TestSupport.waitFor("logout by the channel check", () -> MobileTvSettings.getInstance().getToken().isEmpty());
        first.get().findViewById(R.id.video_back_button).performClick();
        // Both must hold: the video fragment is gone, and the title has lost the login mark.
        TestSupport.waitFor("the grid without the login mark",
                () -> Steps.video(first.get()) == null && Steps.text(first.get().findViewById(R.id.group_title)).equals(plain));
        first.pause().stop();

        // Saving the old token again makes this start meet the stale token in the playlist
        // response rather than in a channel check.
        MobileTvSettings.getInstance().saveToken(TOKEN);
        FragmentActivity second = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        Steps.grid(second); // only the reload after logout fills the grid
        assertEquals(plain, Steps.text(second.findViewById(R.id.group_title)));
        // The token is empty again after the second logout.
        assertEquals("", MobileTvSettings.getInstance().getToken());
    }
}
