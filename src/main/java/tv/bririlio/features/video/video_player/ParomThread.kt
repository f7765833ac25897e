/*
 * Runs a VideoDataThread that loads a stream and republishes it through a local HTTP server, and
 * relays its callbacks to one Events receiver. The constructor sets device parameters, starts the
 * thread and registers itself as listener. After playUrl, both buffDone and needRest produce
 * onPlayUrl with the local server address, and the source-lost status produces onSourceLost. Every
 * relay is posted to the main looper, so receivers run on the main thread whichever thread calls
 * in.
 */
package tv.bririlio.features.video.video_player

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import tv.elvelio.VideoDataThread
import tv.bririlio.MobileTvSettings

class ParomThread(val context: Context) : VideoDataThread.VideoGetterEventListener {

    private val parom: VideoDataThread = VideoDataThread()
    /**
     * Bound to the main looper so Events methods run on the thread where the player is used.
     */
    private val runner = Handler(Looper.getMainLooper())
    private var events: Events? = null

    init {
        Log.e("p2p", "init")
        parom.createDataThread(context)
        parom.setParam("app-board", Build.BOARD);
        parom.setParam("app-version_code", "34")
        parom.setParam("app-android_version", Build.VERSION.RELEASE);
        parom.setParam("app-manufacturer", Build.MANUFACTURER);
        parom.setParam("package_name", "tv.bririlio")
        parom.setParam("app-brand", "bririlio")
        parom.setSpeedTestServerName("speedtest.tvprovider.example")
        // Data is served over the local HTTP server, which is what serverUrl points at.
        parom.setTypeOfDataGetting(VideoDataThread.PUT_DATA_IN_HTTP_SERVER, 0)
        parom.runThread()
        parom.setEventListener(this)
    }

    private val serverUrl: String
        get() = "http://${MobileTvSettings.getIPAddress(true)}:${parom.httpPort}/video.ts"

    fun playUrl(url: String) {
        Log.e("p2p", "playUrl")
        parom.loadDataFromUrl(url)
    }

    fun pause() {
        parom.pause()
        Log.e("p2p", "parom pause")
    }

    fun stop() {
        parom.stop()
        Log.e("p2p", "parom stop")
    }

    fun destroy() {
        parom.stopThreadAndDestroy()
        Log.e("p2p", "parom destroy")
    }

    override fun changeStatus(status: Int) {
        Log.e("p2p", "parom changeStatus $status")
        when (status) {
            // source lost
            VideoDataThread.SOURCE_LOST_STATE -> {
                // events is read when the post runs, so a setEvents(null) in between drops the
                // notice.
                runner.post {
                    events?.onSourceLost()
                }
            }

            // first data received
            VideoDataThread.FIRST_DATA -> {
                Log.e("player", "FIRST_DATA")
            }
        }
    }

    override fun buffDone() {
        runner.post {
            events?.onPlayUrl(serverUrl)
        }
    }

    /**
     * Handled the same as buffDone: the player is pointed at the local server again.
     */
    override fun needRest() {
        runner.post {
            events?.onPlayUrl(serverUrl)
        }
    }

    fun setEvents(events: Events?) {
        this.events = events
    }

    interface Events {
        fun onPlayUrl(url: String)
        fun onSourceLost()
    }

}
