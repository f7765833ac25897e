/*
 * Contract for a screen that owns a video surface and shows overlays on top of it: images, a
 * loader and a scrolling ticker banner.
 */
package tv.bririlio.view

import android.view.SurfaceView

interface BannerView {
    val videoView: SurfaceView
    fun showImage(url: String)
    fun hideImage()
    fun showFullImage(url: String)
    fun hideFullImage()
    fun showLoader()
    fun hideLoader()
    fun videoPlayerChangeVideoSize(w: Int, h: Int)
    fun showTickerBanner(text: String, count: Int, duration: Int, textSize: Int, textColor: String, bgColor: String)
    fun hideTickerBanner()
}
