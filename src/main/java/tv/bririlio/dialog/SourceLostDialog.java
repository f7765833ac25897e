/*
 * Offers three buttons, restart, low restart and playlist, and can count down to an automatic
 * restart. Callers set the autoRestart and lowRestart flags and the listener before show. show
 * reads those flags, resets the ten-second countdown, and starts or stops the RxJava timer.
 * dismiss and hide both dispose the timer, and the countdown's end and every button press go
 * through dismiss.
 */
package tv.bririlio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import tv.bririlio.R;

public class SourceLostDialog extends Dialog implements android.view.View.OnClickListener {
    String tag = SourceLostDialog.class.getSimpleName().substring(0, 15);
    Activity activity;
    Button restartButton;
    Button lowRestartButton;
    Button toPlaylistButton;

    boolean autoRestart = false;
    boolean lowRestart = false;

    Disposable autoRestartTimer = null;
    private int timeAutoRestart = 10;

    SourceLostEventListener listener;

    String restartText = "Повтор";

    public SourceLostDialog(Context context) {
        super(context);

        // The context must be an Activity; the cast fails for any other context.
        activity = (Activity)context;

        restartText = context.getString(R.string.dialog_button_restart);

        setContentView(R.layout.dialog_source_lost);

        restartButton = findViewById(R.id.sourcelost_restart_button);
        lowRestartButton = findViewById(R.id.sourcelost_low_restart_button);
        toPlaylistButton = findViewById(R.id.sourcelost_playlist_button);

        restartButton.setOnClickListener(this);
        lowRestartButton.setOnClickListener(this);
        toPlaylistButton.setOnClickListener(this);

        restartButton.setText(restartText);
    }

    @Override
    public void show(){
        super.show();

        // Each show starts the countdown from 10 again, so a dialog hidden mid-count restarts in
        // full.
        timeAutoRestart = 10;
        restartButton.setText(R.string.dialog_button_restart);

        if(autoRestart)
            startAutoRestartTimer();
        else
            stopAutoRestartTimer();

        if(lowRestart)
            lowRestartButton.setVisibility(View.VISIBLE);
        else
            lowRestartButton.setVisibility(View.GONE);
    }


    private void startAutoRestartTimer() {
        stopAutoRestartTimer();

        // The first tick comes at once, so the label reads 9, 8, ... down to 0. At the tick
        // showing 0, about nine seconds after show, the timer is disposed, the listener gets
        // restartButton and the dialog closes.
        autoRestartTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    timeAutoRestart--;

                    restartText = getContext().getString(R.string.dialog_button_restart) + " (" + timeAutoRestart + ")";
                    restartButton.setText(restartText);

                    if(timeAutoRestart==0) {
                        stopAutoRestartTimer();

                        if(listener!=null)
                            listener.restartButton();

                        dismiss();
                    }
                });
    }

    private void stopAutoRestartTimer() {
        if(autoRestartTimer==null) return;

        autoRestartTimer.dispose();
        autoRestartTimer=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close it, so it closes through the buttons, the
        // countdown or a direct call.
        setCancelable(false);
    }

    @Override
    public void dismiss(){
        super.dismiss();

        stopAutoRestartTimer();
    }

    @Override
    public void hide(){
        super.hide();

        stopAutoRestartTimer();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, button presses are ignored and the dialog stays open.
        if(listener==null) return;

        // Dismisses first, which also stops any countdown, before calling the listener.
        dismiss();

        switch (v.getId()) {
            case R.id.sourcelost_restart_button:
                listener.restartButton();
                break;
            case R.id.sourcelost_low_restart_button:
                listener.lowRestartButton();
                break;
            case R.id.sourcelost_playlist_button:
                listener.playlistButton();
                break;
        }
    }

    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    public void setLowRestart(boolean lowRestart) {
        this.lowRestart = lowRestart;
    }

    public void setListener(SourceLostEventListener listener) {
        this.listener = listener;
    }

    public interface SourceLostEventListener {
        void restartButton();
        void lowRestartButton();
        void playlistButton();
    }
}
