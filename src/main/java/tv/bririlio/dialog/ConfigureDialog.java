/*
 * Shows a settings dialog that edits the shared MobileTvSettings (video scaling mode and interface
 * type) and hosts a login form driven by AuthManager. The constructor builds the views, checks the
 * controls that match the stored settings, and registers observers on AuthManager's state, all
 * tied to one DialogLifecycle object. show, hide, dismiss and cancel move that lifecycle to
 * started, stopped or destroyed, so the observers follow the dialog's visibility. Changing the
 * interface type opens a RestartDialog that receives this dialog's SettingsListener.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.features.auth.AuthManager;
import tv.bririlio.features.video.VideoView;

public class ConfigureDialog extends Dialog {

    private String LOG_TAG = ConfigureDialog.class.getSimpleName();
    MobileTvSettings settings;
    AuthManager authManager;
    /**
     * Passed on to each RestartDialog. It is still null if setListener was not called before the
     * interface type is changed.
     */
    private SettingsListener listener;

    RadioButton mobileInterface;
    RadioButton tvInterface;

    /**
     * Owner passed to every AuthManager observer in initLoginForm; its state is changed only by
     * show, hide, dismiss and cancel.
     */
    DialogLifecycle lifecycle;
    
    RadioButton normalVideo;
    RadioButton fitVideo;
    RadioButton cropVideo;

    public ConfigureDialog(@NonNull Context context, AuthManager authManager) {
        super(context);
        this.settings = MobileTvSettings.getInstance();
        this.lifecycle=new DialogLifecycle();
        this.authManager = authManager;

        // Window features must be requested before setContentView, so these two calls come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.settings_dialog_view);

        normalVideo = findViewById(R.id.settings_normal_video);
        // Each video-mode click unchecks the other two buttons itself and then stores the chosen
        // mode in settings, which keeps one of the three checked.
        normalVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fitVideo.setChecked(false);
                cropVideo.setChecked(false);
                settings.setVideoType(VideoView.NORMAL_VIDEO);
                }
        });
        fitVideo = findViewById(R.id.settings_fit_video);
        fitVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalVideo.setChecked(false);
                cropVideo.setChecked(false);
                settings.setVideoType(VideoView.FIT_VIDEO);
            }
        });
        cropVideo = findViewById(R.id.settings_crop_video);
        cropVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fitVideo.setChecked(false);
                normalVideo.setChecked(false);
                settings.setVideoType(VideoView.CROP_VIDEO);
            }
        });

        findViewById(R.id.config_close_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        /* Устанавливаем тип видео */
        switch (settings.getVideoType()) {
            // Reflects the stored mode without writing it back, since setChecked does not fire the
            // click listeners above.
            case VideoView.FIT_VIDEO:
                fitVideo.setChecked(true);
                break;
            case VideoView.CROP_VIDEO:
                cropVideo.setChecked(true);
                break;
            // Any other stored value falls back to normal.
            case VideoView.NORMAL_VIDEO:
            default:
                normalVideo.setChecked(true);
        }

        initInterfaceButtons();

        initLoginForm();
    }

    /**
     * Returns this so the call can be chained onto the constructor before show.
     */
    public ConfigureDialog setListener(SettingsListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show(){
        super.show();
        // The size is reset to wrap the content once the window is showing, and only then is the
        // lifecycle started for the observers.
        doKeepDialog(this);
        lifecycle.start();
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // Moves the observers' owner to its destroyed state after the dialog closes; cancel below
        // does the same.
        lifecycle.destroy();
    }

    @Override
    public void cancel(){
        super.cancel();
        lifecycle.destroy();
    }

    @Override
    public void hide(){
        super.hide();
        // hide keeps the dialog for reuse: it stops rather than destroys the lifecycle, and a
        // later show starts it again.
        lifecycle.stop();
    }

    private void initLoginForm() {
        final View loginForm = findViewById(R.id.login_form);
        final View logoutForm = findViewById(R.id.logout_form);
        final View loadingView = findViewById(R.id.loading);
        final EditText loginField = findViewById(R.id.login);
        final EditText passwordField = findViewById(R.id.password);
        final Button button = findViewById(R.id.login_button);
        final TextView loginError = findViewById(R.id.login_error);
        // On devices whose model name contains this substring in any letter case, the whole auth
        // form is hidden; the observers below are still registered.
        if (Build.MODEL.toLowerCase().contains("maximus")){
            findViewById(R.id.auth_form).setVisibility(View.GONE);
        }

        loginField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit in either field revalidates with the current text of both fields, so
                // the validity state follows the latest pair.
                authManager.validate(loginField.getText().toString(), passwordField.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                authManager.validate(loginField.getText().toString(), passwordField.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        authManager.getLoginError().observe(lifecycle, msg -> {
            // An empty message hides the error view. The text is set either way, so an empty
            // message also clears any old text.
            if (msg.isEmpty()) {
                loginError.setVisibility(View.GONE);
            } else {
                loginError.setVisibility(View.VISIBLE);
            }
            loginError.setText(msg);
        });

        authManager.isLoginStatus().observe(lifecycle, isLogin -> {
            // Login and logout forms are always set to opposite visibility, so exactly one of them
            // shows.
            if (isLogin) {
                loginForm.setVisibility(View.GONE);
                logoutForm.setVisibility(View.VISIBLE);
            } else {
                loginForm.setVisibility(View.VISIBLE);
                logoutForm.setVisibility(View.GONE);
            }
        });

        authManager.isLoading().observe(lifecycle, isLoading -> {
            if (isLoading) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        });

        authManager.isValid().observe(lifecycle, isValid -> {
            // The login button is enabled only while AuthManager reports the input as valid.
            button.setEnabled(isValid);
        });

        findViewById(R.id.logout_button).setOnClickListener(v -> authManager.logout());
        // Login reads both fields at click time rather than reusing the values last validated.
        button.setOnClickListener(v -> authManager.login(loginField.getText().toString(), passwordField.getText().toString()));
        
    }

    private void initInterfaceButtons() {
        mobileInterface = findViewById(R.id.settings_interface_mobile);
        tvInterface = findViewById(R.id.settings_interface_tv);

        // Only the exact value "tv" selects the TV button; any other stored value shows mobile as
        // checked.
        if (settings.getTypeInterface().equals("tv")){
            mobileInterface.setChecked(false);
            tvInterface.setChecked(true);
        } else {
            mobileInterface.setChecked(true);
            tvInterface.setChecked(false);
        }

        mobileInterface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileInterface.setChecked(true);
                tvInterface.setChecked(false);
                // The new type is saved at once, before the user answers the RestartDialog. A
                // click on the already-checked button saves and offers a restart again.
                settings.setInterfaceType("mobile");
                showRestartDialog();
            }
        });
        tvInterface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileInterface.setChecked(false);
                tvInterface.setChecked(true);
                settings.setInterfaceType("tv");
                showRestartDialog();
            }
        });
    }

    private void showRestartDialog() {
        // A new RestartDialog is created for each click and gets whatever listener is held at that
        // moment.
        new RestartDialog(getContext()).setListener(listener).show();
    }

    private static void doKeepDialog(Dialog dialog) {
        // Copies the window's current attributes and overrides only width and height with
        // WRAP_CONTENT, so the window shrinks to its content while its other settings stay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }
}
