/*
 * Contract for a playback engine: play a URL on a surface, report to a listener, stop and release.
 */
package tv.bririlio.features.video.video_player

import android.view.SurfaceView

interface VideoPlayer {
    fun playUrl(url: String)
    fun setVideoView(view: SurfaceView?)
    fun setListener(listener: VideoPlayerEventListener?)
    fun stop()
    fun destroy()
}
