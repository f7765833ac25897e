/*
 * Plays a stream through the app-wide ParomThread. playUrl hands the source URL to ParomThread,
 * which later posts back a local address that the inner ExoPlayer plays. Video-done, loader and
 * size callbacks from ExoPlayer pass through to this class's listener, while source loss comes
 * from ParomThread.
 */
package tv.bririlio.video_player

import android.content.Context
import android.view.SurfaceView

import com.a.ds.MainActivity

import tv.bririlio.MobileTvApplication

class P2pPlayer (val context: Context) {
    private val player = ExoPlayer(context)
    private val parom = MobileTvApplication.instance.paromThread
    private var listener: VideoPlayerEventListener? = null


    init {
        parom.setEvents(object : ParomThread.Events {
            override fun onPlayUrl(url :String) {
                player.playUrl(url)
            }

            override fun onSourceLost() {
                listener?.sourceLost()
            }

        })

        player.setListener(object : VideoPlayerEventListener {
            override fun onVideoDone() {
                listener?.onVideoDone()
            }
            override fun showLoader(show : Boolean) {
                listener?.showLoader(show)
            }
            // Player errors and the inner player's sourceLost are not forwarded to the listener.
            override fun showPlayerError(msg: String?) {}
            override fun videoPlayerChangeVideoSize(w: Int, h: Int) {
                listener?.videoPlayerChangeVideoSize(w, h)
            }
            override fun sourceLost() {}
        })
    }

    fun playUrl(url :String) {
        MainActivity.log("P2pPlayer $url")
        parom.playUrl(url)
    }

    fun setListener(listener: VideoPlayerEventListener?) {
        this.listener = listener
    }

    fun setVideoView(surfaceView: SurfaceView) {
        player.setVideoView(surfaceView)
    }

    fun stop() {
        player.stop()
        parom.stop()
        MainActivity.log()
    }

    fun pause() {
        player.stop()
        parom.pause()
        MainActivity.log()
    }

    fun destroy() {
        // The shared ParomThread outlives this object, so its events are cleared here to keep it
        // from calling into a released player.
        parom.setEvents(null)
        player.destroy()
        MainActivity.log()
    }
}
