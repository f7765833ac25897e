/*
 * Hosts the full-screen video fragment and turns remote-control keys into player actions. Up and
 * down change channel through the fragment's presenter, Menu toggles the size panel, Enter toggles
 * the info panel, and digits build a channel number that is applied two seconds after the last
 * digit. A sleep timer runs while the activity is started and restarts on any user interaction.
 * When it fires, a sleep dialog either restarts it or finishes the activity.
 */
package tv.bririlio.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.a.ds.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.R;
import tv.bririlio.SleepTimer;
import tv.bririlio.dialog.SleepDialog;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.presenter.VideoPresenter;
import tv.bririlio.view.fragment.VideoFragment;

public class VideoActivity extends FullScreenActivity {

    private TextView numberInput;
    private View numberView;

    Timer timer;
    /**
     * Channel number typed so far. It is reset to 0 after each choice and in onStop.
     */
    private int inputNumberValue;
    private VideoPresenter presenter;

    private SleepTimer sleepTimer = new SleepTimer(60L * 4);
    VideoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MobileTvApplication application = (MobileTvApplication) getApplication();
        ChannelList channelList = application.getChannelList();
        // With no channel list there is nothing to play, so the activity finishes. finish() does
        // not end onCreate, so the view lookups below still run.
        if (channelList == null) {
            finish();
        } else {
            setContentView(R.layout.activity_video);

            fragment = new VideoFragment();
            addFragment(R.id.content, fragment);
        }

        numberView = findViewById(R.id.number_panel);
        numberInput = findViewById(R.id.user_input_number);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    /**
     * Appends a digit, allowing at most three: once the value exceeds 99, further digits are
     * ignored. For example 1, 2, 3 gives 1, 12, 123, shown as 001, 012, 123, and a fourth digit is
     * dropped. Leading zeros keep the value at 0, so they do not count toward the limit.
     */
    private void addNum(int num) {
        if (inputNumberValue > 99) {
            return;
        }
        inputNumberValue = inputNumberValue * 10 + num;
        numberInput.setText(String.format("%03d", inputNumberValue));
        numberView.setVisibility(View.VISIBLE);

        startTimer_HideNumberView();
    }

    /**
     * Cancels any pending timer and schedules a fresh one, so the number is applied 2000 ms after
     * the last digit. The task runs on the Timer's background thread, which is why userChoice
     * posts its UI work with runOnUiThread.
     */
    private void startTimer_HideNumberView() {
        timerStop_HideNumberView();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                userChoice(inputNumberValue);
            }
        }, 2000);
    }

    /**
     * Only cancels. The cancelled Timer stays in the field until the next schedule replaces it.
     */
    private void timerStop_HideNumberView() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The key handlers use the cached presenter, which comes from the fragment found under the
        // tag "fragment".
        fragment = (VideoFragment) getFragmentManager().findFragmentByTag("fragment");
        presenter = fragment.getPresenter();

        sleepTimer.start();

        sleepTimer.setListener(new SleepTimer.Events() {
            @Override
            public void timeToSleep() {
                // Cancel in the dialog restarts the countdown; Sleep closes the activity.
                new SleepDialog(10, VideoActivity.this)
                        .setListener(new SleepDialog.Events() {
                            @Override
                            public void onCancel() {
                                sleepTimer.restart();
                            }

                            @Override
                            public void onSleep() {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // A half-typed number is discarded on stop. The pending timer is cancelled so userChoice
        // does not fire while stopped.
        timerStop_HideNumberView();
        inputNumberValue = 0;
        numberView.setVisibility(View.GONE);
        sleepTimer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Back closes the info panel first, then the size panel, and leaves the activity only when
     * neither is showing.
     */
    @Override
    public void onBackPressed() {
        if (fragment.isShowInfoPanel()) {
            fragment.hideInfoPanel();
        } else if (fragment.isVideoSizePanelVisible()) {
            fragment.toggleVideoSizePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down events get default handling. The custom actions below run on the other actions,
        // mainly key-up, so each press acts once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                fragment.toggleVideoSizePanel();
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                presenter.playChannelDown();
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                presenter.playChannelUp();
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // While the size panel is visible, Enter goes to default dispatch so the focused
                // view handles it instead of toggling the info panel.
                if (fragment.isVideoSizePanelVisible()) {
                    return super.dispatchKeyEvent(event);
                }
                fragment.toggleInfoPanel();
                return true;

            default:
                // KEYCODE_0 to KEYCODE_9 are consecutive, so subtracting KEYCODE_0 gives the digit
                // (KEYCODE_7 gives 7). Digit keys are consumed for every non-down action but added
                // only on ACTION_UP.
                if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        addNum(event.getKeyCode() - KeyEvent.KEYCODE_0);
                    }

                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
        }
    }

    /**
     * Called from the timer thread. If a channel has this number, it becomes current in the shared
     * list and the presenter switches to it on the UI thread. An unknown number changes nothing.
     * Either way, the panel is then hidden and the input reset on the UI thread.
     */
    public void userChoice(int channelNumber) {
        MobileTvApplication application = (MobileTvApplication) getApplication();
        ChannelList channelList = application.getChannelList();
        // Without a channel list this returns before the reset below, so the panel and typed
        // number stay as they are.
        if (channelList == null) return;
        Channel channel = channelList.getChannelByNumber(channelNumber);
        if (channel != null) {
            channelList.setCurrentChannelId(channel.getId());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.toChannel();
                }
            });
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                numberView.setVisibility(View.GONE);
                inputNumberValue = 0;
            }
        });
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Any touch or key press restarts the sleep countdown.
        sleepTimer.restart();

        MainActivity.a();
    }

}
