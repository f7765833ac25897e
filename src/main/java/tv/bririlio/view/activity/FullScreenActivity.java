/*
 * Base activity adding tag-based fragment swapping and a sticky immersive full-screen mode.
 * setFragment and pushFragment reuse a fragment already registered under the tag, and pushFragment
 * also animates the change and records it on the back stack. While isImmersiveMode is set, the
 * mode is reapplied when the status bar reappears, after volume keys and after focus returns.
 * removeImmersiveMode restores the visibility captured in onCreate.
 */
package tv.bririlio.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tv.bririlio.R;

public class FullScreenActivity extends AppCompatActivity implements Runnable {

    private Handler _handler = new Handler();
    /**
     * The decor view's visibility flags as they were in onCreate, before any immersive change, and
     * restored by removeImmersiveMode.
     */
    private int oldVisibility = 0;
    private boolean isImmersiveMode = false;

    protected void setFragment(int container, Fragment newTopFragment, String fragmentTag) {
        Log.e("FULL", "setFragment " + fragmentTag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment foundFragment = fragmentManager.findFragmentByTag(fragmentTag);
        // When the tag is already registered, newTopFragment is discarded and the existing
        // instance is shown again, which keeps its state.
        Fragment fragment = foundFragment != null ? foundFragment : newTopFragment;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(container, fragment, fragmentTag);
        ft.commit();
    }

    protected void pushFragment(int container, Fragment newTopFragment, String fragmentTag) {
        Log.e("FULL", "pushFragment " + fragmentTag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment foundFragment = fragmentManager.findFragmentByTag(fragmentTag);
        Fragment fragment = foundFragment != null ? foundFragment : newTopFragment;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
        );
        // The four animations are enter, exit, pop-enter and pop-exit, so popping this entry
        // slides the views back in the opposite direction.
        ft.replace(container, fragment, fragmentTag);
        // The entry name is "back " followed by the tag.
        ft.addToBackStack("back " + fragmentTag);
        ft.commit();
    }

    public void setImmersiveMode() {
        Log.e("FULL", "setImmersiveMode");
        isImmersiveMode = true;

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide the status bar to cover the entire screen
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // This window flag is set alongside the view flags, and removeImmersiveMode clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void removeImmersiveMode() {
        Log.e("FULL", "removeImmersiveMode");
        isImmersiveMode = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(oldVisibility);
    }

    /**
     * The activity itself is the task posted to _handler. It reapplies the mode only if it is
     * still enabled when the delay ends, so a removeImmersiveMode call in between wins.
     */
    @Override
    public void run() {
        if (isImmersiveMode)
            setImmersiveMode();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        if ((keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN) && isImmersiveMode) {
            // Removing the pending task before posting means repeated presses keep a single
            // reapply, 500 ms after the last press.
            _handler.removeCallbacks(this);
            _handler.postDelayed(this, 500);
        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (isImmersiveMode) {
            if (hasFocus) {
                _handler.removeCallbacks(this);
                // Regaining focus reapplies the mode after 300 ms. Losing focus cancels any
                // pending reapply, so it does not run while another window holds focus.
                _handler.postDelayed(this, 300);
            } else {
                _handler.removeCallbacks(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        oldVisibility = getWindow().getDecorView().getSystemUiVisibility();
        Log.e("FULL", "onCreate " + oldVisibility);
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    // Reapplies the mode at once when the fullscreen bit is cleared, which happens
                    // when the status bar is shown.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && isImmersiveMode)
                        setImmersiveMode();
                }
        );
    }
}
