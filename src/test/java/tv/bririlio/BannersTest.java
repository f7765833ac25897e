package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.UnaryOperator;

import stub.ApiServer;
import tv.bririlio.view.activity.PlaylistActivity;

/** Each kind of click banner shows and hides by its rule and frees the slot; time banners follow the channel. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {
    private ApiServer server;
    private ActivityController<PlaylistActivity> app;

    /**
     * Runs after a failed test too, so the server never outlives its test.
     */
    @After
    public void stop() {
        Steps.close(app);
        server.stop();
    }

    @Test
    public void clickBannersShowAndHideAndTimeBannersShowOnTheirChannel() {
        // bottom image and ticker passes of 1 s; the text time banner due on channel 2 4 s after the load, the
        // image one moved to channel 8
        UnaryOperator<String> data = d -> d.replace("\"imageduration\": 15", "\"imageduration\": 1")
                .replace("\"textduration\": 10", "\"textduration\": 1")
                .replace("\"channel_ids\": [1, 2], \"start_offset_s\": -60", "\"channel_ids\": [2], \"start_offset_s\": 4")
                .replace("\"channel_ids\": [5]", "\"channel_ids\": [8]");
        // Each replace needs the stub data's exact text, spacing included. A mismatch leaves the
        // data unchanged, and the timed waits below then time out.
        server = Steps.serve(data);
        app = Steps.startOnGrid(8);
        PlaylistActivity activity = app.get();
        // Channel 1's stream line in the p2p_player log. A count of 2 means the channel's player
        // started again after the ad.
        String channel1 = "P2pPlayer " + server.baseUrl() + "stream/102.ts";

        // video: the ad plays instead of the channel; when it ends (here: fails, no decoders) the channel plays again
        ExoPlayer ad = Steps.exoPlayer(Steps.open(activity, 1), "bannerPresenter");
        TestSupport.waitFor("the ad", () -> Steps.uri(ad) != null);
        assertEquals(server.baseUrl() + "stream/900.ts", Steps.uri(ad));
        TestSupport.waitFor("the channel again", () -> Steps.logged("p2p_player", channel1) == 2);
        Steps.back(activity);

        // bottom image: its end frees the slot for the time banner
        View screen = Steps.open(activity, 2).requireView();
        ImageView bottom = screen.findViewById(R.id.image_banner);
        TestSupport.waitFor("the bottom image", () -> bottom.getVisibility() == View.VISIBLE && bottom.getDrawable() != null);
        // GONE after the shortened imageduration of 1 s.
        TestSupport.waitFor("its end", () -> bottom.getVisibility() == View.GONE);
        ViewGroup timeTicker = screen.findViewById(R.id.other_banners);
        // One child: the text time banner, due 4 s after the load, takes the freed slot.
        TestSupport.waitFor("the time banner after it", () -> timeTicker.getChildCount() == 1);
        Steps.back(activity);

        // side image: full screen, the video in a preview at the right; a zap hides it and frees the slot for
        // channel 6's ticker, which scrolls its two passes, then leaves the slot
        screen = Steps.open(activity, 5).requireView();
        View side = screen.findViewById(R.id.banner_image_full);
        ViewGroup.MarginLayoutParams video = (ViewGroup.MarginLayoutParams) screen.findViewById(R.id.video_wrapper).getLayoutParams();
        TestSupport.waitFor("the side image", () -> side.getVisibility() == View.VISIBLE);
        // A left margin above 0 means the video was pushed into the preview at the right.
        assertTrue(video.leftMargin > 0);
        Steps.key(activity, KeyEvent.KEYCODE_DPAD_UP);
        // Checked without a wait: the zap hides the image and resets the margin while handling the
        // key.
        assertEquals(View.GONE, side.getVisibility());
        assertEquals(0, video.leftMargin);
        ViewGroup tickers = screen.findViewById(R.id.other_banners);
        TestSupport.waitFor("the ticker", () -> tickers.getChildCount() == 1);
        View text = tickers.findViewById(R.id.scrolltext);
        // Robolectric draws no frames, so each poll runs one by hand. A scrollX other than 0 shows
        // the ticker moved.
        TestSupport.waitFor("it scrolls", () -> Steps.frame(text) && text.getScrollX() != 0);
        // The ticker leaves after its two 1 s passes.
        TestSupport.waitFor("its end", () -> Steps.frame(tickers) && tickers.getChildCount() == 0);

        // back on channel 5, the side image of 1 s ends by itself, and the video is full size again
        Steps.edit(d -> data.apply(d).replace("\"imageduration\": 10", "\"imageduration\": 1"));
        Steps.key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.waitFor("the side image", () -> side.getVisibility() == View.VISIBLE);
        assertTrue(video.leftMargin > 0);
        TestSupport.waitFor("its end", () -> side.getVisibility() == View.GONE);
        assertEquals(0, video.leftMargin);
        Steps.back(activity);

        // channel 8: its due time banner (an image) shows, not the text one due on channel 2
        screen = Steps.open(activity, 8).requireView();
        View image = screen.findViewById(R.id.image_banner);
        TestSupport.waitFor("the time banner", () -> image.getVisibility() == View.VISIBLE);
        // No child: the text time banner is due on channel 2 only, and this channel shows its
        // image banner instead.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.other_banners)).getChildCount());
    }
}
