/*
 * RecyclerView that logs focus changes and every dispatched key event, and handles at most one
 * D-pad down press per 400 ms.
 */
package tv.bririlio.common

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView(context: Context, attr: AttributeSet) : RecyclerView(context, attr) {
    /**
     * Event time of the last D-pad down press that was let through. It starts at 0, so the first
     * press passes.
     */
    var time = 0L
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        Log.e("CustomRecyclerView", "focus changed $gainFocus child ${layoutManager?.isFocused} ${layoutManager?.focusedChild}")



    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.e(
            "key",
            "dispatchKeyEvent ${event} ${event?.repeatCount} ${event?.downTime} ${event?.isLongPress}"
        )

        // Only key presses are throttled, releases pass through.
        if (event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event?.action == KeyEvent.ACTION_DOWN) {
            // Presses within 400 ms of the last accepted one are consumed and do not move time.
            // With a press accepted at 1000, one at 1300 is dropped and one at 1400 passes.
            if (event.eventTime < time + 400) {
                return true
            }

            time = event.eventTime
        }
        return super.dispatchKeyEvent(event)
    }
}
