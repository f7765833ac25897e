/*
 * Wraps two players, an ExoPlayer and a P2pPlayer, so that every control call reaches both, while
 * playUrl starts only the P2P player with the stream's P2P address. onStart gives the same
 * listener to both players and keeps it so playUrl can show the loader. onStop clears the listener
 * and stops both players, so a playUrl made before the next onStart shows no loader.
 */
package tv.bririlio.features.video.video_player;

import android.content.Context;
import android.view.SurfaceView;

import tv.bririlio.model.Stream;

public class StreamPlayer {
    String TAG = "PlanerVideoPlayer";

    private SurfaceView surface;
    private VideoPlayer player;
    private P2pPlayer p2pPlayer;

    private VideoPlayerEventListener listener;

    public StreamPlayer(Context context) {
        player = new ExoPlayer(context);
        p2pPlayer = new P2pPlayer(context);
    }

    public void setParomThread(ParomThread parom) {
        p2pPlayer.setParom(parom);
    }

    public void onStart(VideoPlayerEventListener listener) {
        this.listener = listener;
        //Обработчик событий
        player.setListener(listener);
        p2pPlayer.setListener(listener);
    }

    public void onStop() {
        listener = null;
        //Убираем обработчик событий
        player.setListener(null);
        p2pPlayer.setListener(null);
        pause();
    }

    public void playUrl(Stream lastStream) {
        // Both players are stopped first, so whichever one was running for the previous stream is
        // halted before the new URL starts.
        stopPlay();
        if (listener != null)
            listener.showLoader(true);
        p2pPlayer.playUrl(lastStream.getP2pUrl());
    }

    public void pause() {
        player.stop();
        p2pPlayer.stop();
    }

    public void stopPlay() {
        player.stop();
        p2pPlayer.stop();
    }

    public void setVideoView(SurfaceView newSurface) {
        player.setVideoView(newSurface);
        p2pPlayer.setVideoView(newSurface);
        this.surface = newSurface;
    }

    public void destroy() {
        player.destroy();
        p2pPlayer.destroy();
    }
}
