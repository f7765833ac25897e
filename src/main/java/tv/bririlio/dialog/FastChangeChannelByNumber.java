/*
 * Collects a channel number typed on the digit keys, up to three digits, and shows it zero-padded
 * in a dialog. It reports the number to the listener two seconds after the last digit. addNum,
 * called from key events or from outside, builds the number and restarts a Timer. The Timer's task
 * delivers the number on the UI thread and resets it to zero.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import tv.bririlio.R;

public class FastChangeChannelByNumber extends Dialog{

  private int number;
  TextView text;
  EventListener listener;

  Timer timer;

  public FastChangeChannelByNumber(@NonNull Context context) {
    super(context);

    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.dialog_fast_change_channel);

    text = findViewById(R.id.textView);
  }

  public void setListener(EventListener listener){
    this.listener=listener;
  }

  public void addNum(int num){
    // Once the number exceeds 99, no more digits are taken until it resets. Leading zeros don't
    // count, so 0,0,5 builds 5, while 1,2,3 builds 123 and a further 4 is ignored.
    if (number>99) return;
    if (getWindow().getDecorView()==null) return;

    number=number*10+num;
    // Pads to three digits: 12 shows as 012.
    text.setText(String.format("%03d", number));

    if(!isShowing() || getWindow().getDecorView().getVisibility() != View.VISIBLE)
      show();

    timerStart();
  }

  private void timerStart(){
    timerStop();

    timer = new Timer();
    // Every digit cancels and restarts the 2000 ms countdown. The task runs on the Timer's own
    // thread and hands the number to the UI thread, where the digits are added.
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        text.post(() -> {
          if (listener!=null)
          listener.userChoice(number);
          // The reset happens on the UI thread after delivery, so the next digit starts a new
          // number.
          number=0;
        });
      }
    }, 2000);
  }

  private void timerStop(){
    if(timer!=null) timer.cancel();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getKeyCode()>=KeyEvent.KEYCODE_0 && event.getKeyCode()<=KeyEvent.KEYCODE_9){
      // Both press and release of a digit are consumed, but only the release adds a digit; for
      // example, KEYCODE_7 minus KEYCODE_0 gives 7.
      if (event.getAction() == KeyEvent.ACTION_UP) {
        addNum(event.getKeyCode()-KeyEvent.KEYCODE_0);
      }
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    timerStop();
    number=0;
  }

  public interface EventListener {
    void userChoice(int number);
  }

}
