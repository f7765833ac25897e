/*
 * Callbacks for a change in video size and for the first rendered frame.
 */
package tv.elvelio.video;

public interface VideoListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
