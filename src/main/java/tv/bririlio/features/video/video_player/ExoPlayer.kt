/*
 * Wraps the library ExoPlayer behind the VideoPlayer contract and forwards its callbacks to one
 * optional VideoPlayerEventListener. playUrl picks a progressive or HLS source from the URL
 * ending. Every source reads through one shared data source factory that sends the app's user
 * agent. Events raised before setListener is called, or while it is null, are dropped. destroy
 * releases the library player, and nothing reuses it afterwards.
 */
package tv.bririlio.features.video.video_player

import android.content.Context
import android.view.SurfaceView

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize

class ExoPlayer(val context: Context) : VideoPlayer {

    private var listener: VideoPlayerEventListener? = null
    /**
     * With playWhenReady set once here, each later prepare() starts playback on its own when
     * enough is buffered, so no separate play call exists.
     */
    private val player = com.google.android.exoplayer2.ExoPlayer.Builder(context).build().apply {
        playWhenReady = true
    }

    private val dataSourceFactory: DataSource.Factory =
        DefaultDataSource.Factory(
            context,
            DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, "bririLio"))
        )

    init {
        player.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // Width is scaled by the pixel aspect ratio to give display width, e.g. 1280x1080
                // with ratio 1.5 reports 1920x1080, with toInt truncating any fraction.
                listener?.videoPlayerChangeVideoSize(
                    (videoSize.width * videoSize.pixelWidthHeightRatio).toInt(),
                    videoSize.height
                )
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Only the ended state reaches the listener; buffering and ready transitions are
                // ignored.
                if (playbackState == Player.STATE_ENDED) {
                    listener?.onVideoDone()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                listener?.showPlayerError(error.message)
            }

            override fun onRenderedFirstFrame() {
                // The loader is hidden when a frame is actually drawn, not when the player merely
                // reaches the ready state.
                listener?.showLoader(false)
            }
        })
    }

    override fun playUrl(url: String) {
        // URLs ending in ".ts", such as the local video.ts address from ParomThread, play as one
        // progressive stream; any other URL is handed to the HLS source whatever its real format.
        val mediaSource = if (url.endsWith(".ts")) {
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(url))
        } else {
            HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(url))
        }
        // Passing true resets the position to the default start, so a new URL never resumes at the
        // previous stream's offset.
        player.setMediaSource(mediaSource, true)
        player.prepare()
    }

    /**
     * This method is outside the VideoPlayer contract, and a null url throws at the !! before
     * anything is prepared.
     */
    fun playAd(url: String?) {
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(url!!))
        player.prepare(mediaSource, true, true)
    }

    override fun setVideoView(view: SurfaceView?) {
        player.setVideoSurfaceView(view)
    }

    /**
     * stop leaves the player usable for a later playUrl, unlike destroy.
     */
    override fun stop() {
        player.stop()
    }

    override fun destroy() {
        player.release()
    }

    override fun setListener(listener: VideoPlayerEventListener?) {
        this.listener = listener
    }
}
