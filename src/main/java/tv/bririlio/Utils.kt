/*
 * Converts pixels to dp by dividing by densityDpi/160 and truncating, so 300 px at 240 dpi gives
 * 200 dp.
 */
package tv.bririlio

import android.content.Context

class Utils {
    companion object {


        fun pxToDp(context: Context, px: Int): Int {
            // px / (dpi/160) dp
            return (px / (context.resources.displayMetrics.densityDpi.toDouble() / 160.0)).toInt()
        }
    }
}
