/*
 * Sends a channel's stream URL to the receiver of the current Cast session as a live item titled
 * with the channel name, and skips the load when that URL is already playing. The session is
 * looked up afresh from the shared CastContext on each access, so play and stop act on whichever
 * session is connected at that moment.
 */
package tv.bririlio.video_player

import com.a.ds.MainActivity
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient

import tv.bririlio.MobileTvApplication
import tv.bririlio.model.Channel

class ChromeCastPlayer() {

    val session:CastSession?
        get() = CastContext.getSharedInstance(MobileTvApplication.instance).sessionManager.currentCastSession

    fun isSessionActive(): Boolean {
        return session?.isConnected ?: false
    }

    fun play(ch:Channel, url: String) {
        MainActivity.Companion.log("is play $url ")
        // Returns early when there is no session or the session has no remote media client; the
        // later safe calls are there only because the variable is declared nullable.
        val remoteMediaClient: RemoteMediaClient? = session?.remoteMediaClient ?:return
        MainActivity.Companion.log("is play ${ remoteMediaClient?.isPlaying }  url = ${remoteMediaClient?.mediaInfo?.contentUrl} ")

        if((remoteMediaClient?.isPlaying ?:false) && remoteMediaClient?.mediaInfo?.contentId == url){
            return
        }

        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, ch.name);


        val mediaInfo = MediaInfo.Builder(url)
            .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
            .setContentType("video/mp4")
            .setMetadata(mediaMetadata)
            .build()

        /** build media load request data */
        val mediaLoadRequestData = MediaLoadRequestData.Builder()
            .setMediaInfo(mediaInfo)
            .setAutoplay(true)
            .build()

        /** Load media into remoteMediaClient */
        stop()
        // stop() above first halts the receiver's current item, and autoplay then starts the new
        // item as soon as it loads.
        remoteMediaClient?.load(mediaLoadRequestData)
    }

    fun stop() {
        val remoteMediaClient: RemoteMediaClient? = session?.remoteMediaClient ?:return
        remoteMediaClient?.stop()
    }

}
