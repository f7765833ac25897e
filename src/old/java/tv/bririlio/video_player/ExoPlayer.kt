/*
 * Wraps a single ExoPlayer instance behind VideoPlayer, picks a media source from the URL's suffix
 * and relays player callbacks to one optional listener. The player is built with playWhenReady
 * set, so each prepare starts playback without a separate play call. All HTTP reads go through one
 * data source factory that carries the app's user agent. destroy releases the player, and the
 * other methods must not be used after that.
 */
package tv.bririlio.video_player

import android.content.Context
import android.net.Uri
import android.view.SurfaceView

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize

class ExoPlayer (val context: Context) : VideoPlayer {
    private var listener: VideoPlayerEventListener? = null
    private val player: com.google.android.exoplayer2.ExoPlayer = com.google.android.exoplayer2.ExoPlayer.Builder(context).build()
    private val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context, "bririLio")))

    init {
        player.playWhenReady = true
        player.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // Width is scaled by the pixel aspect ratio so that non-square pixels report their
                // display width; for example, a width of 1440 with a ratio of 0.5 gives 720.
                listener?.videoPlayerChangeVideoSize((videoSize.width * videoSize.pixelWidthHeightRatio).toInt() , videoSize.height)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {

                if(playbackState == Player.STATE_ENDED){
                    listener?.onVideoDone()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                listener?.showPlayerError(error.message)
            }

            override fun onRenderedFirstFrame() {
                listener?.showLoader(false)
            }

        })

    }


    override fun playUrl(url: String) {
        // URLs ending in .ts, such as the local relay address built by ParomThread, are read as a
        // plain progressive stream; any other URL is treated as an HLS playlist.
        val mediaSource : BaseMediaSource = if(url.endsWith(".ts")) {
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
            }else {
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
            }

        // Passing true resets playback to the start of the new source; the listener learns that
        // video has appeared through onRenderedFirstFrame, which hides the loader.
        player.setMediaSource(mediaSource, true)
        player.prepare()
    }

    fun playAd(url: String?) {
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        player.prepare(mediaSource, true, true)
    }

    override fun setVideoView(view: SurfaceView?) {
        player.setVideoSurfaceView(view)
    }

    override fun setListener(listener: VideoPlayerEventListener?) {
        this.listener = listener
    }

    override fun stop() {
        player.stop()
    }

    override fun destroy() {
        player.release()
    }
}
