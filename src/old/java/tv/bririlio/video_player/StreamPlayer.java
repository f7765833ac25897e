/*
 * Puts a regular player and a p2p player behind one object. onStart, onStop, pause, stopPlay,
 * setVideoView and destroy each forward to both players, and playUrl picks which one plays a
 * stream. Call onStart before playUrl so the loader callback has a listener. onStop clears the
 * listener from both players and then pauses them.
 */
package tv.bririlio.video_player;

import android.content.Context;
import android.view.SurfaceView;

import com.a.ds.MainActivity;

import tv.bririlio.model.Stream;

public class StreamPlayer {

	String TAG = "PlanerVideoPlayer";

	private P2pPlayer p2pPlayer;
	private VideoPlayer player;

	private VideoPlayerEventListener listener;
	private SurfaceView surface;

	public StreamPlayer(Context context) {
		this.player = new ExoPlayer(context);
		p2pPlayer = new P2pPlayer(context);
	}

	public void onStart(VideoPlayerEventListener listener) {
		this.listener = listener;
		player.setListener(listener);
		p2pPlayer.setListener(listener);
	}

	public void onStop() {
		this.listener = null;
		player.setListener(null);
		p2pPlayer.setListener(null);
		pause();
	}

	public void playUrl(Stream stream) {
    MainActivity.a();
    // Both players are stopped before either starts, so only the one chosen below plays.
    stopPlay();

		// The loader appears only when a listener is attached. Between onStop and the next onStart
		// the listener is null.
		if (listener != null) {
			listener.showLoader(true);
		}

		// streams without a p2p address go to the regular player
		if (stream.getP2pUrl().isEmpty()) {
			player.playUrl(stream.getUrl());
		} else {
			p2pPlayer.playUrl(stream.getP2pUrl());
		}
	}

	public void pause() {
		player.stop();
		p2pPlayer.pause();
	}

	public void stopPlay() {
		player.stop();
		p2pPlayer.stop();
	}

	public void setVideoView(SurfaceView surface) {
		player.setVideoView(surface);
		p2pPlayer.setVideoView(surface);
		this.surface = surface;
	}

	public void destroy() {
		player.destroy();
		p2pPlayer.destroy();
	}

}
