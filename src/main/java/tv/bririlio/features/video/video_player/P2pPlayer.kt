/*
 * Chains a ParomThread in front of an ExoPlayer: playUrl hands the source URL to the ParomThread,
 * which calls back with a local URL that the inner player then plays. Inner player events are
 * relayed to the outer listener, except errors, while source loss comes from the ParomThread.
 * Until setParom is given a non-null thread, playUrl does nothing.
 */
package tv.bririlio.features.video.video_player

import android.content.Context
import android.util.Log
import android.view.SurfaceView

class P2pPlayer(val context: Context) {

    private var parom: ParomThread? = null
    private val player = ExoPlayer(context)
    private var listener: VideoPlayerEventListener? = null

    init {
        player.setListener(object : VideoPlayerEventListener {
            override fun showPlayerError(msg: String?) {
            }

            override fun onVideoDone() {
                listener?.onVideoDone()
            }

            override fun showLoader(show: Boolean) {
                listener?.showLoader(show)
            }

            override fun videoPlayerChangeVideoSize(w: Int, h: Int) {
                listener?.videoPlayerChangeVideoSize(w, h)
            }

            override fun sourceLost() {

            }
        })
    }

    fun setParom(parom: ParomThread?) {
        this.parom = parom
        // Setting events replaces whatever receiver the ParomThread held before.
        this.parom?.setEvents(object : ParomThread.Events {
            override fun onPlayUrl(url: String) {
                player.playUrl(url)
            }

            override fun onSourceLost() {
                listener?.sourceLost()
            }
        })
    }

    fun playUrl(url: String) {
        Log.e("p2p_player", "P2pPlayer $url")
        parom?.playUrl(url)
    }


    fun setVideoView(surfaceView: SurfaceView) {
        player.setVideoView(surfaceView)
    }

    fun setListener(listener: VideoPlayerEventListener?) {
        this.listener = listener
    }

    fun stop() {
        player.stop()
        parom?.stop()
        Log.e("p2p_player", "stop")
    }

    fun pause() {
        // Pause also stops the inner player, so playback returns only when the ParomThread calls
        // onPlayUrl again.
        player.stop()
        parom?.pause()
        Log.e("p2p_player", "pause")
    }

    fun destroy() {
        // Detaching first means callbacks still queued on the main looper find no receiver; the
        // ParomThread is not destroyed here.
        parom?.setEvents(null)
        player.destroy()
        Log.e("p2p_player", "destroy")
    }
}
