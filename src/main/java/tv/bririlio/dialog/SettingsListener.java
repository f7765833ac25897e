/*
 * Callback that RestartDialog invokes when its restart button is pressed.
 */
package tv.bririlio.dialog;

public interface SettingsListener {
  void onRestartApp();
}
