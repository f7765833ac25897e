/*
 * Asks the user to confirm an app restart. A close button dismisses it, and a restart button swaps
 * itself for a progress indicator and calls the SettingsListener. All three constructors share
 * init, which sets up the window and views.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import tv.bririlio.R;

public class RestartDialog extends Dialog {

    private View loading;
    private Button restartButton;
    private SettingsListener listener;

    public RestartDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public RestartDialog setListener(SettingsListener listener) {
        this.listener = listener;
        return this;
    }

    public RestartDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    protected RestartDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Window features are requested before setContentView, which would reject them afterwards.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.dialog_restrat);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        restartButton = findViewById(R.id.buttonRestart);
        loading = findViewById(R.id.loading_progress);

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the restart button does nothing and stays visible.
                if (listener != null) {
                    restartButton.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    Log.e("p2p", "onRestartApp START");
                    // The progress view stays up after onRestartApp returns; nothing here hides it
                    // or restores the button.
                    listener.onRestartApp();
                    Log.e("p2p", "onRestartApp DONE");
                }
            }
        });
    }

}
