/*
 * Declares what the hosting activity offers its caller: a loader, status and error messages by
 * text or resource id, login navigation, app exit, a progress bar, a context and an availability
 * check.
 */
package tv.bririlio.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Интерфейс для взаимедействия с меинактивити
 */
public interface UpdateView {

    void hideLoader();

    void showStatusMessage(String msg);

    void showStatusMessage(int resId);

    void showLoader();

    Context getActivityContext();

    void finishApp();

    void toLoginPage();

    void errorLoadUpdate(String msg);

    void errorLoadUpdate(int resId);

    ProgressBar getProgressBar();

    boolean isAvailable();
}
