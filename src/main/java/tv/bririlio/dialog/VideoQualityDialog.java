/*
 * Shows an untitled dialog with a full-screen window flag and two radio buttons that choose video
 * quality 500 or 1000. The choice is written straight into the shared MobileTvSettings. The
 * buttons start from the saved value, and each button's listener unchecks the other. Showing the
 * dialog resizes its window to wrap its content.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;

public class VideoQualityDialog extends Dialog {

    RadioButton quality500, quality1000;
    MobileTvSettings settings = MobileTvSettings.getInstance();

    public VideoQualityDialog(@NonNull Context context) {
        super(context);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dialog_video_quality);

        quality500 = findViewById(R.id.quality_500);
        quality1000 = findViewById(R.id.quality_1000);

        // Any saved value other than 500 selects the 1000 button, for example 0 or 720. The
        // listeners are attached only after this, so the initial setup writes nothing back to
        // settings.
        if (settings.getVideoQuality() != 500) {
            quality500.setChecked(false);
            quality1000.setChecked(true);
        } else {
            quality500.setChecked(true);
            quality1000.setChecked(false);
        }

        quality500.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the other button fires its listener with false. Since this button
                    // is already checked, that listener does nothing, and then 500 is saved.
                    quality1000.setChecked(false);
                    settings.setVideoQuality(500);
                } else {
                    // Re-checks this button if both would otherwise be unchecked, so one quality
                    // always stays selected.
                    if (!quality1000.isChecked()) {
                        quality500.setChecked(true);
                    }
                }


            }
        });

        quality1000.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    quality500.setChecked(false);
                    settings.setVideoQuality(1000);
                } else {
                    if (!quality500.isChecked()) {
                        quality1000.setChecked(true);
                    }
                }
            }
        });


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        doKeepDialog(this);
    }

    /**
     * Copies the current window attributes so that only width and height change, both to
     * WRAP_CONTENT. show() calls this after super.show(), so the size applies to the displayed
     * window.
     */
    private static void doKeepDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }
}
