/*
 * Callbacks a playlist screen provides: loader visibility, data reload, app update and exit, video
 * navigation, and its host activity.
 */
package tv.bririlio.view;

import android.app.Activity;

public interface PlaylistView {

  void showLoader();

  void hideLoader();

  void reloadPlaylistData();

  void updateApk();

  void exitApp();

  boolean isAdded();

  Activity getActivityContext();

  void updateViewsFromModel();

  void toVideoPage();
}
