/*
 * Process-wide singleton that builds the HTTP API client once and exposes each server call as an
 * RxJava Observable. The base address comes from a system property, falling back to the production
 * host. Authenticated calls read the token from MobileTvSettings at call time, so a token saved
 * after login applies to the next request without rebuilding anything.
 */
package tv.bririlio.http

import android.os.Build

import io.reactivex.Observable

import tv.bririlio.BuildConfig
import tv.bririlio.MobileTvSettings
import tv.bririlio.http.json.BannerParamJson
import tv.bririlio.http.json.CheckChannelResponse
import tv.bririlio.http.json.LoginResponse
import tv.bririlio.http.json.PlaylistJson
import tv.bririlio.http.json.TimeBanner
import tv.bririlio.http.json.TimeBannerResponse
import tv.bririlio.presenter.BannerPresenter

class Repository private constructor() {

    companion object {
        /**
         * Volatile plus double-checked locking: the outer check skips the lock once an instance
         * exists, and the check inside synchronized stops two racing threads from each creating
         * one.
         */
        @Volatile
        private var instance: Repository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: Repository().also { instance = it }
            }
    }

    // The API address; the property points runs and tests at a server on this machine.
    private val httpApi = HttpApi.create(System.getProperty("tv.bririlio.api", "https://app.tvprovider.example"))
    /**
     * Shared settings supply the token and language at each call rather than capturing them once.
     */
    private val settings = MobileTvSettings.getInstance()

    fun login(login: String, password: String): Observable<LoginResponse> =
        httpApi.login(login, password)

    fun checkChannel(channelId: Int, streamId: Int): Observable<CheckChannelResponse> =
        httpApi.checkChannel(channelId, streamId, token = settings.getToken())

    /**
     * The playlist request carries the app version code, a fixed "3", the device model and the
     * current language besides the token.
     */
    fun loadPlaylist(): Observable<PlaylistJson> =
        httpApi.loadPlaylist(
            BuildConfig.VERSION_CODE,
            "3",
            Build.MODEL,
            settings.getLang(),
            token = settings.getToken()
        )

    /**
     * Times are Unix seconds, and each sample runs one hour from now, e.g. start 1700000000 gives
     * stop 1700003600.
     */
    fun loadInfoBannerData(): Observable<TimeBannerResponse> {
        // Sample banner data; not used by the request below
        val textBanner = TimeBanner(
            startTime = System.currentTimeMillis() / 1000L,
            stopTime = System.currentTimeMillis() / 1000L + 3600L,
            channels = listOf(39, 28),
            enabled = true,
            param = BannerParamJson(
                textrepeat = 2,
                textsize = 130,
                textduration = 5,
                text = "Это тестовый информационный баннер",
                textcolor = "#FFFFFF",
                bgcolor = "#00cc00"
            ),
            type = "text",
            id = 1L
        )
        val imageBottomBanner = TimeBanner(
            startTime = System.currentTimeMillis() / 1000L,
            stopTime = System.currentTimeMillis() / 1000L + 3600L,
            channels = listOf(39, 28),
            enabled = true,
            param = BannerParamJson(
                url = "https://static.vecteezy.com/system/resources/thumbnails/017/087/946/small_2x/floral-horizontal-banner-on-dark-blue-background-spring-wild-blooming-flowers-border-herbal-plants-decoration-delicate-summer-field-and-meadow-wildflowers-botanical-abstract-blooms-on-frame-bottom-vector.jpg"
            ),
            type = "image-bottom",
            id = 1L
        )
        val sideBanner = TimeBanner(
            startTime = System.currentTimeMillis() / 1000L,
            stopTime = System.currentTimeMillis() / 1000L + 3600L,
            channels = listOf(39, 28),
            enabled = true,
            param = BannerParamJson(
                url = "https://static.vecteezy.com/system/resources/thumbnails/017/087/946/small_2x/floral-horizontal-banner-on-dark-blue-background-spring-wild-blooming-flowers-border-herbal-plants-decoration-delicate-summer-field-and-meadow-wildflowers-botanical-abstract-blooms-on-frame-bottom-vector.jpg"
            ),
            type = BannerPresenter.BANNER_SIDE,
            id = 1L
        )
        // The sample response holds the current time in seconds, 600 and only the side banner.
        val sampleResponse = TimeBannerResponse(
            System.currentTimeMillis() / 1000L,
            600L,
            listOf(sideBanner)
        )
        // The device field is always "android"; the returned Observable comes solely from the API
        // call.
        return httpApi.loadInfoBannerData(token = settings.getToken(), device = "android")
    }
}
