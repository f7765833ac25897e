/*
 * Inflates a scrolling-text layout and runs one ticker banner in it. start configures the
 * scroller's repeat count, text, duration, colors and size, then starts the scroll. The scroller's
 * completion is forwarded to the listener. The listener is dropped on detach, so a completion that
 * arrives after the view is removed reaches nobody.
 */
package tv.bririlio.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil

import tv.bririlio.MobileTvApplication
import tv.bririlio.R
import tv.bririlio.databinding.BannerTextBinding

class TextBannerView(context: Context) : FrameLayout(context) {
    private var listener: BannerListener? = null
    private lateinit var binding: BannerTextBinding

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.banner_text, this, true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener = null
    }

    fun start(text: String, count: Int, duration: Int, textSize: Int, listener: BannerListener, textColor: String, bgColor: String) {
        this.listener = listener
        binding.scrolltext.setOnShowingDone { this.listener?.onDone() }
        binding.scrolltext.setRepeatCount(count)
        binding.scrolltext.setText(text)
        // duration is given in seconds and passed on in milliseconds, e.g. 5 becomes 5000.
        binding.scrolltext.setRndDuration(duration * 1000)
        // Color.parseColor throws on a string it cannot parse; the error is only printed. If
        // textColor fails, bgColor is skipped as well.
        try {
            binding.scrolltext.setTextColor(Color.parseColor(textColor))
            binding.scrolltext.setBackgroundColor(Color.parseColor(bgColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // textSize is a percentage of the screen height in pixels: with a height of 1080 and a
        // textSize of 5, size is 54 px.
        val size = MobileTvApplication.instance.screenSize.y.toFloat() / 100.0f * textSize
        binding.scrolltext.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        binding.scrolltext.startScroll()
    }
}
