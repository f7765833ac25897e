/*
 * Fires one callback on the main thread once sleepTimeMin minutes have passed since the latest
 * start or restart. Only one pending timer is kept, and stop cancels it without firing.
 */
package tv.bririlio

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SleepTimer(val sleepTimeMin: Long = 1L) {
    private var disposable: Disposable? = null
    private var events: Events? = null

    fun start() {
        // Disposing first means repeated starts reset the countdown rather than stacking several
        // callbacks.
        disposable?.dispose()
        disposable = Observable
            .timer(sleepTimeMin, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null listener makes the tick a no-op, so the listener may be set before or
                // after start.
                events?.timeToSleep()
            }
    }

    fun stop() {
        disposable?.dispose()
    }

    fun restart() {
        start()
    }

    fun setListener(events: Events) {
        this.events = events
    }

    interface Events {
        fun timeToSleep()
    }
}
