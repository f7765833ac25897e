/*
 * Runs one banner slot over the video player, shared by click banners passed to showClickBanner
 * and time banners loaded from the repository. Time banners are reloaded on a repeating timer and
 * checked every second by checkShowTimeBanner against the current channel and their own time
 * windows, and the slot is swapped when the shown one no longer applies. Click banners appear only
 * when the slot is empty and nextBannerShowTime has passed, and each one pushes that time forward
 * by its idle value. Video banners pause the host player through Events and play in the
 * presenter's own player, whose listener frees the slot and restarts the host. Callers set
 * bannerView and eventListener, call start to begin polling, stop to halt it, and destroy to
 * release the player.
 */
package tv.bririlio.presenter

import android.content.Context
import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.bririlio.MobileTvApplication
import tv.bririlio.MobileTvSettings
import tv.bririlio.features.video.video_player.ExoPlayer
import tv.bririlio.features.video.video_player.VideoPlayerEventListener
import tv.bririlio.http.Repository
import tv.bririlio.http.json.BannerJson
import tv.bririlio.http.json.TimeBanner
import tv.bririlio.view.BannerView

class BannerPresenter(context: Context, val repo: Repository) {

    val TAG = "BannerPresenter"
    private val player = ExoPlayer(context)
    var bannerView: BannerView? = null
    var clickBannerAutoHideTimer: Disposable? = null
    var bannerInfo: Disposable? = null
    var bannerStatusTimer: Disposable? = null
    var lastBannerId: Long = -1
    /**
     * Idle period in milliseconds of the last click banner shown, kept so that a video or ticker
     * that ends later can compute the next allowed show time.
     */
    private var lastBannerIdle: Long = 0
    var settings: MobileTvSettings = MobileTvSettings.getInstance()
    var eventListener: Events? = null
    private var timeBannerRequest: Disposable? = null
    /**
     * Replaced as a whole on each successful load, so a banner missing from the newest response
     * drops out of the per-second check.
     */
    private val activeTimeBanners = ArrayList<TimeBanner>()
    /**
     * Ten minutes by default; replaced by the server's interval whenever a response carries one.
     */
    private var updateTimeBannerInfoIntervalSec: Long = 10 * 60 // sec
    private var timeBannerTimeCheckTimer: Disposable? = null
    private var timeBannerRestartTimer: Disposable? = null
    /**
     * The single banner slot: null means free, and both click and time banners must find it null
     * before they show.
     */
    private var currentBannerInfo: BannerJson? = null
    /**
     * Epoch milliseconds before which showClickBanner refuses click banners.
     */
    private var nextBannerShowTime = 0L
    private var currentChannelId = 0

    companion object {
        val BANNER_TEXT = "text"
        val BANNER_VIDEO = "video"
        val BANNER_SIDE = "side-image"
        val BANNER_BOTTOM = "image-bottom"
    }

    init {
        player.setListener(object : VideoPlayerEventListener {
            override fun onVideoDone() {
                // For video the idle period counts from the end of playback, so an idle of 30000
                // ms allows the next click banner 30 s after the ad finishes.
                nextBannerShowTime = System.currentTimeMillis() + lastBannerIdle
                settings.saveImageBannerTime(nextBannerShowTime)
                hideCurrentBanner()
                eventListener?.restartMainPlayer()
            }

            override fun showPlayerError(msg: String) {
                // nextBannerShowTime is not moved on error, so another click banner may follow at
                // once.
                hideCurrentBanner()
                eventListener?.restartMainPlayer()
            }

            override fun showLoader(show: Boolean) {
                if (show) {
                    bannerView?.showLoader()
                } else {
                    bannerView?.hideLoader()
                }
            }

            override fun videoPlayerChangeVideoSize(width: Int, height: Int) {
                bannerView?.videoPlayerChangeVideoSize(width, height)
            }

            override fun sourceLost() {}
        })
        lastBannerId = settings.getBannerId()
        // Read back from settings so the pause saved by earlier saveImageBannerTime calls also
        // holds for a new presenter.
        nextBannerShowTime = settings.getImageBannerTime()
    }

    fun start() {
        loadTimeBannerInfo()
        timeBannerTimeCheckTimer?.dispose()
        // Any earlier ticker is disposed first, so calling start twice does not leave two
        // per-second checks running.
        timeBannerTimeCheckTimer = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkShowTimeBanner()
                }
    }

    fun stop() {
        timeBannerRestartTimer?.dispose()
        timeBannerRequest?.dispose()
        timeBannerTimeCheckTimer?.dispose()
        hideCurrentBanner()
    }

    fun destroy() {
        player.destroy()
        clickBannerAutoHideTimer?.dispose()
        bannerStatusTimer?.dispose()
        bannerInfo?.dispose()
    }

    /**
     * Switching channel removes an image or video click banner and frees its slot, but keeps a
     * time banner and a click ticker, which frees the slot when it ends. The time banner is then
     * re-checked against the new channel by checkShowTimeBanner.
     */
    fun selectChannel(channelId: Int) {
        currentChannelId = channelId
        if (currentBannerInfo !is TimeBanner) {
            clickBannerAutoHideTimer?.dispose()
            bannerView?.hideImage()
            bannerView?.hideFullImage()
            player.stop()
            player.setVideoView(null)
            if (currentBannerInfo?.type != BANNER_TEXT) currentBannerInfo = null
        }
        checkShowTimeBanner()
    }

    fun showClickBanner(banner: BannerJson) {
        // Both conditions must hold: a busy slot, whether click or time banner, or an unexpired
        // idle period silently drops the request.
        if (currentBannerInfo == null && System.currentTimeMillis() >= nextBannerShowTime) {
            if (banner.enabled && bannerView != null) {
                Log.e(TAG, "showBanner $banner $bannerView")
                currentBannerInfo = banner
                lastBannerIdle = banner.param.getIdleInMs()
                when (banner.type) {
                    BANNER_VIDEO -> {
                        eventListener?.stopMainPlayer()
                        player.setVideoView(bannerView?.videoView)
                        player.playAd(banner.param.bannerUrl)
                    }
                    BANNER_BOTTOM -> {
                        // For image banners the idle period starts when the image appears, not
                        // when it is hidden.
                        nextBannerShowTime = System.currentTimeMillis() + lastBannerIdle
                        settings.saveImageBannerTime(nextBannerShowTime)
                        bannerView?.showImage(banner.param.bannerUrl)
                        clickBannerAutoHideTimer?.dispose()
                        // Without imageduration no auto-hide timer is set, and the bottom image
                        // stays until hideCurrentBanner or selectChannel clears it.
                        if (banner.param.imageduration != null) {
                            clickBannerAutoHideTimer = Observable
                                    .timer(banner.param.imageduration ?: 20, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            { bannerView?.hideImage(); currentBannerInfo = null },
                                            { throwable -> throwable.printStackTrace() })
                        }
                    }
                    BANNER_SIDE -> {
                        nextBannerShowTime = System.currentTimeMillis() + lastBannerIdle
                        settings.saveImageBannerTime(nextBannerShowTime)
                        bannerView?.showFullImage(banner.param.bannerUrl)
                        clickBannerAutoHideTimer?.dispose()
                        // The side image always gets an auto-hide timer, 10 seconds when
                        // imageduration is null.
                        clickBannerAutoHideTimer = Observable
                                .timer(banner.param.imageduration ?: 10, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        { bannerView?.hideFullImage(); currentBannerInfo = null },
                                        { throwable -> throwable.printStackTrace() })
                    }
                    BANNER_TEXT -> {
                        // Missing params fall back to 2 repeats, duration 10, size 5, white text
                        // on black.
                        val repeat = banner.param.textrepeat ?: 2
                        val duration=banner.param.textduration?:10
                        val text=banner.param.text?:""
                        val textSize=banner.param.textsize?:5
                        val textColor=banner.param.textcolor ?: "#FFFFFF"
                        val backGround= banner.param.bgcolor ?: "#000000"

                        bannerView?.showTickerBanner(text, repeat, duration,textSize,textColor,backGround)
                    }
                }
            }
        }
    }

    /**
     * The slot is freed and may be filled straight away by a matching time banner before the click
     * idle period is set; time banners ignore nextBannerShowTime.
     */
    fun onTickerBannerDone() {
        hideCurrentBanner()
        checkShowTimeBanner()
        nextBannerShowTime = System.currentTimeMillis() + lastBannerIdle
        settings.saveImageBannerTime(nextBannerShowTime)
    }

    /**
     * Clears every banner surface whatever the type and frees the slot, so it serves as the common
     * reset for end, error, stop and replacement.
     */
    private fun hideCurrentBanner() {
        clickBannerAutoHideTimer?.dispose()
        bannerView?.hideImage()
        bannerView?.hideFullImage()
        player.stop()
        player.setVideoView(null)
        bannerView?.hideTickerBanner()
        currentBannerInfo = null
    }

    private fun checkShowTimeBanner() {
        Log.e("timer", "checkShowTimeBanner currentChannel " + currentChannelId)
        currentBannerInfo.apply {
            if (currentBannerInfo == null) {
                // With several matching banners, the first in the server's list order wins.
                val availableBanners = activeTimeBanners.filter { it.isValidChannel(currentChannelId) && it.isTimeToFire() }
                if (availableBanners.isNotEmpty()) {
                    showTimeBanner(availableBanners.first())
                }
            } else if (currentBannerInfo is TimeBanner) {
                var needShowNewBanner = false
                // The shown instance is matched by id against the newest list; it is replaced if
                // its id is gone, its time window has passed, or it does not apply to the current
                // channel.
                val currentFire = currentBannerInfo as TimeBanner
                //какой то баннер приходил
                val fired = activeTimeBanners.find { it.id == currentFire.id }
                if (fired == null) {
                    needShowNewBanner = true
                } else if (!currentFire.isTimeToFire() || !currentFire.isValidChannel(currentChannelId)) {
                    needShowNewBanner = true
                }
                if (needShowNewBanner) {
                    hideCurrentBanner()
                    currentBannerInfo = null
                    // The slot is null now, so this nested call takes the first branch once and
                    // may pick the next matching banner.
                    checkShowTimeBanner() // вызываем еще раз чтобы сработала веввь блок анрия текущего пустой
                }
            }
        }
    }

    private fun showTimeBanner(bannerInfo: TimeBanner) {
        Log.e("timer", " show Time banner  " + bannerInfo.type)
        // Also reached through the direct call from checkShowTimeBanner, so a busy slot is left
        // untouched.
        if (currentBannerInfo != null) {
            return // если сейчас что то играет не показываем
        }
        // A time banner without param is skipped before it takes the slot, so the next check can
        // try it again.
        val param = bannerInfo.param ?: return
        currentBannerInfo = bannerInfo

        when (bannerInfo.type) {
            BANNER_TEXT -> {
                val message: String = param.text ?: ""
                val duration: Int = param.textduration ?: 10
                val textSize: Int = param.textsize ?: 5
                val textColor: String = param.textcolor?:""
                val backGround: String = param.bgcolor?:""
                // Passes 0 as the repeat count and empty colour strings when unset, unlike click
                // tickers which default to 2 repeats and black and white.
                bannerView?.showTickerBanner(message, 0, duration,textSize,textColor,backGround)
            }
            BANNER_SIDE -> {
                bannerView?.showFullImage(param.bannerUrl)
            }
            else -> {
                bannerView?.showImage(param.bannerUrl)
            }

        }
    }

    private fun loadTimeBannerInfo() {
        // Each load, successful or not, schedules the next one, forming a reload loop that runs
        // until stop disposes it.
        timeBannerRequest = repo
                .loadInfoBannerData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bannerResponse ->
                            updateTimeBannerInfoIntervalSec = bannerResponse.interval
                                    ?: updateTimeBannerInfoIntervalSec
                            // Server time, when present, is passed to the application's time shift
                            // before the banner list is replaced.
                            bannerResponse.now?.let {
                                MobileTvApplication.instance.updateTimeShift(it)
                            }
                            activeTimeBanners.clear()
                            activeTimeBanners.addAll(bannerResponse.banners?.filterNotNull() ?: emptyList())
                            // Checked at once so that a new or removed banner takes effect without
                            // waiting for the next tick.
                            checkShowTimeBanner()
                            reloadTimeBannerInfo(updateTimeBannerInfoIntervalSec)
                        },
                        {
                            it.printStackTrace()
                            // On failure the list is kept and the retry uses the last known
                            // interval.
                            reloadTimeBannerInfo(updateTimeBannerInfoIntervalSec)
                        })
    }

    private fun reloadTimeBannerInfo(intervalSeconds: Long) {
        // The previous pending reload is disposed so that only one reload timer exists at a time.
        timeBannerRestartTimer?.dispose()
        timeBannerRestartTimer = Observable.timer(intervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadTimeBannerInfo() }
    }

    /**
     * stopMainPlayer is called before a video banner plays; restartMainPlayer after it ends or
     * fails.
     */
    interface Events {
        fun stopMainPlayer()
        fun restartMainPlayer()
    }

}
