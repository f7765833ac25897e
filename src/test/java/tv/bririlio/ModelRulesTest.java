/*
 * Checks rules of the model and JSON classes on objects built from JSON strings by Gson. The
 * helpers channel, bitrates and program assemble playlist-shaped JSON, in which a programme is an
 * array of start seconds, end seconds and name. The tests cover the default stream picked by
 * nearest bitrate, the lower-stream check, pruning of ended programmes against a server time
 * shift, and Program time conversion and formatting in a fixed zone. They also cover banner URL
 * and idle defaults, the time-banner window and channel list, and AuthManager form validation.
 */
package tv.bririlio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

import tv.bririlio.features.auth.AuthManager;
import tv.bririlio.http.json.BannerParamJson;
import tv.bririlio.http.json.ChannelJson;
import tv.bririlio.http.json.TimeBanner;
import tv.bririlio.model.Channel;
import tv.bririlio.model.Program;

/** Model rules: stream choice, programme progress and times, banner params and timing, login check. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    /**
     * Gson's fromJson on a string parses leniently, so the unquoted keys and single-quoted strings
     * below are accepted.
     */
    private static final Gson GSON = new Gson();

    /** A channel as the playlist gives it (parsed by Gson, so programme times are doubles). */
    private static Channel channel(String streams, String programs) {
        Channel channel = new Channel();
        channel.setData(GSON.fromJson("{group_ids:[1],icon:'',id:1,name:'A',number:1,thumbnail:0,wide:true,streams:["
                + streams + "],programs:[" + programs + "]}", ChannelJson.class));
        return channel;
    }

    private static Channel bitrates(int... bitrates) {
        StringBuilder streams = new StringBuilder();
        // Each bitrate becomes a stream whose id equals its bitrate, with commas between streams:
        // (500, 1500) gives "{id:500,bitrate:500},{id:1500,bitrate:1500}".
        for (int b : bitrates) streams.append(streams.length() > 0 ? "," : "").append("{id:").append(b).append(",bitrate:").append(b).append('}');
        return channel(streams.toString(), "");
    }

    private static String program(long start, long end, String name) {
        // For example, program(10, 20, "A") gives "[10,20,'A']".
        return "[" + start + "," + end + ",'" + name + "']";
    }

    @Test
    public void defaultStreamIsTheNearestWithinTenThousand() {
        // With no streams at all there is no default stream.
        assertNull(bitrates().getDefaultStream(1000));
        // For 1200, 1500 is 300 away and 500 is 700 away, so 1500 wins.
        assertEquals(1500, bitrates(500, 1500).getDefaultStream(1200).getBitrate());
        // 500 and 1000 are both 250 from 750.
        assertEquals("a tie keeps the earlier", 500, bitrates(500, 1000).getDefaultStream(750).getBitrate());
        // 10999 is 9999 from 1000, inside the limit, and 20500 is 19500 away.
        assertEquals(10999, bitrates(20500, 10999).getDefaultStream(1000).getBitrate());
        // 11000 is exactly 10000 away and 20500 further, so neither qualifies and the first stream
        // is returned.
        assertEquals("10000 away is never picked: index 0", 20500, bitrates(20500, 11000).getDefaultStream(1000).getBitrate());
    }

    @Test
    public void lowerStreamIsOneBelowTheNearest() {
        // A single stream has nothing below it.
        assertFalse(bitrates(500).hasLowerStream(1000));
        // The nearest stream to 1500 is at index 1, so one exists below it.
        assertTrue(bitrates(500, 1500).hasLowerStream(1500));
        // The nearest stream to 500 is at index 0.
        assertFalse(bitrates(500, 1500).hasLowerStream(500));
    }

    @Test
    public void progressDropsEndedProgrammesOnServerTime() {
        // Programme times are in seconds; hour is 3600 s.
        long now = System.currentTimeMillis() / 1000, hour = 3600;
        Channel channel = channel("", program(now - 2 * hour, now - hour, "A") + "," + program(now - hour, now + hour, "B")
                + "," + program(now + hour, now + 2 * hour, "C"));
        // The shift is in ms: 5_400_000 is 90 min. Server time is then now minus 90 min, before A
        // ends at now minus 60, so nothing is dropped and false is returned.
        assertFalse("server 90 min behind: A still on", channel.updateProgress(5_400_000));
        assertEquals("A", channel.getCurrentTvProgText());
        // Server time is now plus 90 min, past B's end at now plus 60, so A and B are dropped and
        // true is returned.
        assertTrue("server 90 min ahead: A and B ended", channel.updateProgress(-5_400_000));
        assertEquals("C", channel.getCurrentTvProgText());

        Channel ended = channel("", program(now - 2 * hour, now - hour, "A"));
        // A single ended programme is dropped, which leaves empty text.
        assertTrue(ended.updateProgress(0));
        assertEquals("", ended.getCurrentTvProgText());
        // With nothing left to drop, the result is false.
        assertFalse(ended.updateProgress(0));

        Channel unfilled = channel("", program(0, now - hour, "Z"));
        // Its end has passed, but a start of 0 keeps it.
        assertFalse("start 0 is never dropped", unfilled.updateProgress(0));
        assertEquals("Z", unfilled.getCurrentTvProgText());
    }

    @Test
    public void programmeTakesSecondsAndFormatsLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is fixed at UTC+5:30 so the formatted times are stable: the start, 03:35 UTC,
        // gives 9:05, and the end, 16:00 UTC, gives 21:30.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Program program = new Program();
            // Doubles are passed, as Gson would give them in a list, and seconds become ms by
            // multiplying by 1000.
            program.setData(Arrays.asList(1599968100.0, 1600012800.0, "News"));
            assertEquals(1_599_968_100_000L, program.getTimeStart());
            assertEquals(1_600_012_800_000L, program.getTimeEnd());
            assertEquals("News", program.getName());
            assertEquals("9:05", program.getStartTimeString());
            assertEquals("21:30", program.getEndTimeString());

            Program shortList = new Program();
            shortList.setData(Arrays.asList(1599968100.0, 1600012800.0));
            Program none = new Program();
            none.setData(null);
            for (Program p : new Program[] {shortList, none}) {
                // Fewer than three elements, or null data, leave both times at 0 and the name and
                // time strings null.
                assertEquals(0, p.getTimeStart() + p.getTimeEnd());
                assertNull(p.getName());
                assertNull(p.getStartTimeString());
            }
        } finally {
            // Restores the default zone so that other tests are not affected.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bannerUrlKeepsAbsoluteAndPrefixesRelative() {
        // An absent url yields the empty string.
        assertEquals("", GSON.fromJson("{}", BannerParamJson.class).getBannerUrl());
        // An absolute URL is kept as given.
        assertEquals("http://127.0.0.1:8080/b.png", GSON.fromJson("{url:'http://127.0.0.1:8080/b.png'}", BannerParamJson.class).getBannerUrl());
        // A path starting with a slash gets the https host prefix shown in the expected value.
        assertEquals("https://cdn.example/media/b.png", GSON.fromJson("{url:'/media/b.png'}", BannerParamJson.class).getBannerUrl());
    }

    @Test
    public void idleIsMinutesInMsWithFallbackOnlyWhenAbsent() {
        // 5 minutes gives 300_000 ms.
        assertEquals(300_000, GSON.fromJson("{idle:5}", BannerParamJson.class).getIdleInMs(3));
        // With idle absent, the fallback of 3 minutes gives 180_000 ms.
        assertEquals(180_000, GSON.fromJson("{}", BannerParamJson.class).getIdleInMs(3));
    }

    private static TimeBanner timeBanner(Long start, Long stop, String channels) {
        // A null start or stop becomes a JSON null field.
        return GSON.fromJson("{start_time:" + start + ",stop_time:" + stop + ",channel_ids:" + channels
                + ",enabled:true,type:'text',id:11,param:{}}", TimeBanner.class);
    }

    @Test
    public void timeBannerFiresStrictlyInsideItsServerTimeWindow() {
        MobileTvApplication app = MobileTvApplication.instance;
        boolean[] fired;
        long s;
        do { // the checks need one clock second; retried if it ticked over
            s = System.currentTimeMillis() / 1000;
            // This shift puts server time 1000 s behind the device, so t below is the server's
            // current second.
            app.updateTimeShift(s - 1000);
            long t = s - 1000; // server time
            // The windows are, in order: t inside (t-1, t+1); t equal to the start; t equal to the
            // stop; and device time s, while server time t lies outside (s-1, s+1). Only the first
            // can fire.
            fired = new boolean[] {timeBanner(t - 1, t + 1, "[1]").isTimeToFire(), timeBanner(t, t + 5, "[1]").isTimeToFire(),
                    timeBanner(t - 5, t, "[1]").isTimeToFire(), timeBanner(s - 1, s + 1, "[1]").isTimeToFire()};
        } while (System.currentTimeMillis() / 1000 != s);
        assertArrayEquals("inside, at start, at stop, on device time", new boolean[] {true, false, false, false}, fired);
        // A missing start never fires, and neither, below, does a missing stop.
        assertFalse(timeBanner(null, s + 5, "[1]").isTimeToFire());
        assertFalse(timeBanner(0L, null, "[1]").isTimeToFire());
    }

    @Test
    public void timeBannerMatchesOnlyListedChannels() {
        // Only ids in channel_ids match, and a null list matches none.
        assertTrue(timeBanner(0L, 1L, "[1,2]").isValidChannel(2));
        assertFalse(timeBanner(0L, 1L, "[1,2]").isValidChannel(5));
        assertFalse(timeBanner(0L, 1L, null).isValidChannel(1));
    }

    @Test
    public void loginFormIsValidOnlyWithBothFields() {
        TestSupport.useApi(null);
        AuthManager auth = new AuthManager();
        // Both fields non-empty makes the form valid.
        auth.validate("demo", "demo1234");
        assertTrue(auth.isValid().getValue());
        // Each pair has one empty field, and each must make the form invalid.
        for (String[] fields : new String[][] {{"demo", ""}, {"", "demo1234"}}) {
            auth.validate(fields[0], fields[1]);
            assertFalse(auth.isValid().getValue());
        }
    }
}
