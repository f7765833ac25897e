/*
 * Application subclass that publishes itself through a static field and sets up ACRA crash
 * reporting as soon as the base context is attached. It owns at most one ParomThread at a time and
 * keeps a clock offset in seconds against a supplied time.
 */
package tv.bririlio;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.data.StringFormat;

import tv.bririlio.features.video.video_player.ParomThread;

public class MobileTvApplication extends Application {
    public static MobileTvApplication instance;
    public ParomThread paromThread;
    public Point screenSize = new Point();
    private long appTimeShift = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned here as well as in onCreate, so instance is already set while ACRA.init runs
        // and before onCreate is reached.
        instance = this;
        // Any failure while configuring crash reporting is swallowed, so the app still starts
        // without it.
        try {
            CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this);
            builder.withBuildConfigClass(BuildConfig.class).withReportFormat(StringFormat.JSON).withLogcatArguments("-t", "1000", "-v", "time");
            builder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class).withUri("https://app.tvservice.example/api/crash?c=3").withEnabled(true);
            ACRA.init(this, builder);
        } catch (Exception err) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void destroyParomThread() {
        ParomThread paromThread = this.paromThread;
        if (paromThread != null) {
            paromThread.destroy();
            this.paromThread = null;
        }
    }

    public void createParomThread() {
        // Destroying first keeps at most one thread alive; a second create replaces the old thread
        // instead of leaving it running.
        destroyParomThread();
        this.paromThread = new ParomThread(getApplicationContext());
    }

    public long getAppTimeShift() {
        return this.appTimeShift;
    }

    public void updateTimeShift(long time) {
        // Offset in seconds between the device clock and the given time: with the device at 1000 s
        // and a time of 990, the shift is 10.
        this.appTimeShift = (System.currentTimeMillis() / 1000) - time;
    }
}
