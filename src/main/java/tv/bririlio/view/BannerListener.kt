/*
 * Callback that TextBannerView fires when its scrolling text reports it has finished showing.
 */
package tv.bririlio.view

interface BannerListener {
    fun onDone()
}
