/*
 * Configures and starts a VideoDataThread that fetches a stream and serves it over a local HTTP
 * server, then turns that thread's callbacks into Events calls on the main thread. The thread
 * starts in the constructor; playUrl, pause and stop steer it, and destroy ends it. When data is
 * ready, the Events receiver gets the local server address to play.
 */
package tv.bririlio.video_player

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.a.ds.MainActivity

import tv.elvelio.VideoDataThread
import tv.bririlio.MobileTvSettings

class ParomThread (val context: Context) : VideoDataThread.VideoGetterEventListener {
    private val parom = VideoDataThread()
    private var events : Events? = null
    private val runner: Handler = Handler(Looper.getMainLooper())

    init {
        parom.createDataThread(context)
        parom.setParam("app-board", Build.BOARD);
        parom.setParam("app-version_code", "28");
        parom.setParam("app-android_version", Build.VERSION.RELEASE);
        parom.setParam("app-manufacturer", Build.MANUFACTURER);
        parom.setParam("package_name", "tv.bririlio");
        parom.setSpeedTestServerName("speedtest.provider.example");
        parom.setTypeOfDataGetting(VideoDataThread.PUT_DATA_IN_HTTP_SERVER, 0);
        parom.runThread();
        parom.setEventListener(this)
    }

    fun playUrl(url :String) {
        parom.loadDataFromUrl(url)
    }

    fun pause() {
        parom.pause()
        MainActivity.log()
    }

    fun stop() {
        parom.stop()
        MainActivity.log()
    }

    fun destroy() {
        parom.stopThreadAndDestroy()
        MainActivity.log()
    }

    private fun getServerUrl(): String {
        // Builds the local relay address from the device IP and the server's port, ending in
        // /video.ts, which makes ExoPlayer choose its progressive source.
        return "http://${MobileTvSettings.getIPAddress(true)}:${parom.getHttpPort()}/video.ts"
    }

    override fun changeStatus(status: Int) {
        MainActivity.log("parom changeStatus $status")

        // status 3 reports the source as lost; status 4 is only logged
        when(status) {
            VideoDataThread.SOURCE_LOST_STATE -> runner.post{
                events?.onSourceLost()
            }
            VideoDataThread.FIRST_DATA -> MainActivity.log()
        }
    }

    override fun buffDone() {
        // Callbacks arrive from the data thread, so each one is posted to the main looper before
        // it reaches Events; buffDone and needRest both ask for the same local URL to be played
        // again.
        runner.post{
            events?.onPlayUrl(getServerUrl())
        }

    }

    override fun needRest() {
        runner.post {
            events?.onPlayUrl(getServerUrl())
        }
    }

    fun setEvents(events: Events?) {
        this.events = events
    }

    interface Events{
        fun onPlayUrl(url: String)
        fun onSourceLost()
    }
}
