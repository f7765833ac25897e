/*
 * Full-screen, non-cancelable countdown dialog whose one-second interval starts at construction,
 * not at show. Each tick writes the remaining seconds into the OK button, and once the count
 * passes zero the dialog dismisses itself and calls onSleep. The close button, the OK button and a
 * released D-pad center key each dismiss it and call onCancel. Because dismiss disposes the
 * interval, no tick arrives after either callback.
 */
package tv.bririlio.dialog

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.bririlio.R

class SleepDialog(
    val sleepTimeSec: Long,
    context: Context
) : Dialog(context) {
    private val closeButton: View
    private val okButton: Button

    private var timeCount = 0
    private var events: Events? = null

    private var disposable: Disposable? = null

    /**
     * Returns the dialog itself so the listener can be set within a call chain.
     */
    fun setListener(events: Events?): SleepDialog {
        this.events = events
        return this
    }

    init {
        setCancelable(false)
        // The no-title feature is requested before setContentView, which Android requires for
        // window features.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.dialog_slip)
        closeButton = findViewById(R.id.close)!!
        okButton = findViewById(R.id.buttonRestart)!!


        closeButton.setOnClickListener {
            close()
        }

        okButton.setOnClickListener {
            close()
        }

        startTimer()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER ->
                close()
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun startTimer() {
        disposable?.dispose()
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                okButton.text = "OK(${sleepTimeSec - timeCount})"
                timeCount += 1

                // With sleepTimeSec 3, the ticks at 0, 1, 2 and 3 s show OK(3) down to OK(0). The
                // fourth tick makes the difference -1 and triggers sleep. A value of 0 or less
                // sleeps on the first tick.
                if (sleepTimeSec - timeCount < 0) {
                    toSleep()
                }
            }
    }

    private fun close() {
        dismiss()
        events?.onCancel()
    }

    private fun toSleep() {
        dismiss()
        events?.onSleep()
    }

    interface Events {
        fun onSleep()
        fun onCancel()
    }

    override fun dismiss() {
        disposable?.dispose()
        super.dismiss()
    }
}
