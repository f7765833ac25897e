package tv.bririlio.features.video.video_player;

/**
 * Callbacks from both players; StreamPlayer passes the same listener to each.
 */
public interface VideoPlayerEventListener {
    void videoPlayerChangeVideoSize(int width, int height);

    void showPlayerError(String error);

    void showLoader(boolean isShow);

    void sourceLost();

    void onVideoDone();
}
