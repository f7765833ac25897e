/*
 * Callbacks a player reports to its owner: loading state, video size changes, lost source, errors
 * and completion.
 */
package tv.bririlio.video_player;

public interface VideoPlayerEventListener {

    void showLoader(boolean show);

    void videoPlayerChangeVideoSize(int width, int height);

    void sourceLost();

    void showPlayerError(String msg);

    void onVideoDone();
}
