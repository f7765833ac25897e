package tv.bririlio.view;

import android.app.Activity;
import android.view.SurfaceView;

import tv.bririlio.model.ChannelList;

/**
 * Contract between the video screen and its presenter.
 */
public interface VideoView {

  void showLoader();

  void hideLoader();

  /**
   * Video scaling modes, kept as plain int constants.
   */
  int NORMAL_VIDEO = 0;
  int FIT_VIDEO = 1;
  int CROP_VIDEO = 2;

  void videoChangeSize(int width, int height);

  void exitApp();

  void updateApk();

  void goToPlaylist();

  void showInfoPanel();

  void hideInfoPanel();

  SurfaceView getVideoView();

  boolean isAdded();

  Activity getActivityContext();

  void toast(String msg);

  void showMessageFromServer(String msg);

  void showSourceLost();

  ChannelList getChannelList();

  void showChromeCastView(boolean show);

  /**
   * Text for the info panel: the channel's name and number, and its current, next and following
   * programme.
   */
  void setPanelInfoText(String channelName, String channelNumber, String currentInfo, String nextProg, String nextNextProg);

}
