/*
 * After the grid is up, swaps RxJava's computation scheduler for a TestScheduler, so the video
 * screen's timers run on virtual time. pass advances that clock one unit at a time and drains the
 * main looper after each step. 240 idle minutes show SleepDialog, and closing it restarts the
 * wait. A key at minute 239 restarts it again, so 239 more minutes still leave the old dialog as
 * the latest, and one more minute shows a new one. The activity finishes only at the 10th second
 * of the countdown.
 */
package tv.bririlio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stub.ApiServer;
import tv.bririlio.dialog.SleepDialog;
import tv.bririlio.view.activity.PlaylistActivity;

/** After 240 idle minutes in video SleepDialog counts down 10 s and closes; a key restarts the wait. */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {
    private final TestScheduler clock = new TestScheduler();
    private ApiServer server;

    @After
    public void tearDown() {
        // Restores RxJava's real schedulers for later tests.
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void idleVideoSleepsAndAKeyRestartsTheTimer() {
        server = TestSupport.startApi();
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        Steps.grid(activity);
        // Set after the grid loads and before the video opens, so the playlist load keeps real
        // time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Steps.open(activity, 3);

        pass(TimeUnit.MINUTES, 240);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof SleepDialog && first.isShowing());
        first.findViewById(R.id.close).performClick(); // closing restarts the timer

        // Together with the close, this is one minute short of the 240-minute limit.
        pass(TimeUnit.MINUTES, 239);
        Steps.key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        pass(TimeUnit.MINUTES, 239);
        // The key reset the wait, so 239 more minutes show no new dialog.
        assertSame(first, ShadowDialog.getLatestDialog());
        pass(TimeUnit.MINUTES, 1);
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        pass(TimeUnit.SECONDS, 9);
        // Nine seconds into the countdown the app is still open.
        assertFalse(activity.isFinishing());
        pass(TimeUnit.SECONDS, 1);
        assertTrue(activity.isFinishing());
    }

    private void pass(TimeUnit unit, int count) {
        for (int i = 0; i < count; i++) {
            // One unit per step, with the looper drained after each, lets main-thread work posted
            // by a tick run before the next tick.
            clock.advanceTimeBy(1, unit);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
