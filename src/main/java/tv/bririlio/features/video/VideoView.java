/*
 * Declares what a video screen must give its presenter: info panel and loader display, video
 * sizing, server messages, channel and app navigation, and access to its Activity and SurfaceView.
 */
package tv.bririlio.features.video;

import android.app.Activity;
import android.view.SurfaceView;

public interface VideoView {
    /**
     * Integer codes 0 to 3 for four video display modes: normal, fit, crop and banner.
     */
    int NORMAL_VIDEO = 0;
    int FIT_VIDEO = 1;
    int CROP_VIDEO = 2;
    int BANNER_VIDEO = 3;

    Activity getActivityContext();

    void setPanelInfoText(String channelName, String channelNumber, String currentInfo,
                          String nextProg, String nextNextProg);

    void showInfoPanel();


    SurfaceView getVideoView();


    boolean isAdded();

    void hideInfoPanel();

    void videoChangeSize(int videoWidth, int videoHeight);

    void goToPlaylist();

    void updateApk();

    void playChannelDown();

    void playChannelUp();

    void exitApp();

    void toast(String msg);

    void showLoader();

    void hideLoader();

    void showChromeCastView(boolean visible);

    void showMessageFromServer(String errorBanner);

    void showSourceLost();
}
