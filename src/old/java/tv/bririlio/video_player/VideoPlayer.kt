/*
 * Common controls for a player: URL playback, video surface, event listener, stop and release.
 */
package tv.bririlio.video_player

import android.view.SurfaceView

interface VideoPlayer {
    fun setListener(listener: VideoPlayerEventListener?)
    fun playUrl(url: String)
    fun setVideoView(view: SurfaceView?)
    fun stop()
    fun destroy()

}
