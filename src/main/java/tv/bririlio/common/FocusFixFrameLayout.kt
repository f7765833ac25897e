/*
 * FrameLayout that measures with the width spec for both dimensions, so its height is measured
 * under the same constraint as its width.
 */
package tv.bririlio.common

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class FocusFixFrameLayout : FrameLayout {
    /**
     * A null context throws NullPointerException at the !! before the FrameLayout constructor
     * runs, and the same holds for every constructor here.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context!!,
            attrs,
            defStyleAttr,
            defStyleRes
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
