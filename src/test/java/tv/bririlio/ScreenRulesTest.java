/*
 * Each test starts the stub API and the playlist activity, takes the activity's PlayListViewModel
 * and waits for all 8 channels. The group test calls changeGroup by position and checks the shown
 * list and the saved last group. The video tests open channel 8 through the model and then call
 * VideoFragment directly. calculateVideoView is fed screen size, video size and a scale mode, and
 * is checked through the margins of the surface and its wrapper. getNextOrPrevChannel is checked
 * at the ends of the list and inside a group.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.ApiServer;
import tv.bririlio.features.playlist.PlayListViewModel;
import tv.bririlio.features.video.VideoFragment;
import tv.bririlio.model.Channel;
import tv.bririlio.view.activity.PlaylistActivity;

/** The rules under the grid and video screens: group changes, video sizing, zapping ends. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {
    private ApiServer server;
    private PlaylistActivity activity;
    private PlayListViewModel model;

    @Before
    public void loadPlaylist() {
        server = TestSupport.startApi();
        activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        // The provider is scoped to the activity, so this is the model the screens use.
        model = new ViewModelProvider(activity).get(PlayListViewModel.class);
        TestSupport.waitFor("the channels", () -> model.getAllChannelsList().size() == 8);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private VideoFragment openVideo() {
        // Channel 8 is opened through the model, without touching the grid.
        model.clickChannel(model.getChannelById(8));
        TestSupport.waitFor("the video screen", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof VideoFragment);
        return (VideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void reselectingOrPastTheEndKeepsTheGroupAndAllOrNoGroupShowsEveryChannel() {
        MobileTvSettings settings = MobileTvSettings.getInstance();
        model.changeGroup(2); // All, Эфирные, Новости, Спорт, Favorite
        List<Channel> shown = model.getChannelsList().getValue();
        // Setting the last group to 1 here lets the following calls show whether they save
        // anything.
        settings.setLastGroup(1);
        model.changeGroup(2);
        // Positions run from 0 to 4, so 5 is past the end.
        model.changeGroup(5);
        // assertSame requires the very same list object, not just equal contents.
        assertSame("reselecting or a position past the end changes nothing", shown, model.getChannelsList().getValue());
        assertEquals(1, settings.getLastGroup());

        model.getCurrentGroupId().setValue(null);
        // With a null group id, every channel is shown.
        model.updateGroupChannels();
        assertEquals(8, model.getChannelsList().getValue().size());
        model.changeGroup(2);
        // Position 0 is All.
        model.changeGroup(0);
        assertEquals(8, model.getChannelsList().getValue().size());
    }

    private static void assertMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Comparing as lists reports all four margins in one failure message.
        assertEquals(Arrays.asList(left, top, right, bottom), Arrays.asList(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin));
    }

    @Test
    public void videoIsSizedByScaleMode() {
        VideoFragment video = openVideo();
        View surface = activity.findViewById(R.id.surfaceView);
        View wrapper = activity.findViewById(R.id.video_wrapper);
        // Fit scales 1280x720 by min(1920/1280, 1200/720) = 1.5 to 1920x1080, leaving (1200 -
        // 1080) / 2 = 60 above and below.
        video.calculateVideoView(1920, 1200, 1280, 720, 0);
        assertMargins(surface, 0, 60, 0, 60); // fit: x1.5, bars top and bottom
        video.calculateVideoView(1920, 1200, 1280, 720, -1);
        assertMargins(surface, 0, 0, 0, 0); // picture-in-picture
        // Fit here gives 1080x608, and (1920 - 608) / 2 = 656.
        video.calculateVideoView(1080, 1920, 1280, 720, 1);
        assertMargins(surface, 0, 656, 0, 656); // portrait: full falls back to fit

        video.calculateVideoView(1920, 1080, 1280, 720, 3); // banner preview: 65% wide 16:9, top right
        // The wrapper is 65% of 1920 = 1248 wide, leaving 672 at the left; its height is 1248 * 9
        // / 16 = 702, leaving 378 below.
        assertMargins(wrapper, 672, 0, 0, 378);
        assertMargins(surface, 0, 0, 0, 0);
        video.calculateVideoView(1080, 1920, 1280, 720, 3); // portrait: down by half the gap a full-width 16:9 strip leaves
        // 65% of 1080 = 702 wide leaves 378 at the left, at about 395 high. A full-width strip is
        // 608 high, so the top is (1920 - 608) / 2 = 656 and the bottom is 1920 - 656 - 395 = 869.
        assertMargins(wrapper, 378, 656, 0, 869);
    }

    @Test
    public void zappingStopsAtTheListEnds() {
        VideoFragment video = openVideo();
        // Channel 8 is the last of the 8, so there is no next channel.
        assertNull(video.getNextOrPrevChannel(1));
        model.selectChannel(model.getChannelById(1));
        // Channel 1 is first, so there is no previous channel.
        assertNull(video.getNextOrPrevChannel(-1));

        model.changeGroup(2); // 4, 5, 8
        // The current channel is not in the shown group.
        assertNull("channel 1 is not in the group", video.getNextOrPrevChannel(1));
        model.getCurrentChannelId().setValue(null);
        // With no current channel, there is no neighbour.
        assertNull(video.getNextOrPrevChannel(1));
    }
}
