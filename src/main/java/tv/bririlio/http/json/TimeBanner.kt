/*
 * Adds a server-time window and a channel list to BannerJson, so callers can test whether a banner
 * fires now on a given channel.
 */
package tv.bririlio.http.json

import com.google.gson.annotations.SerializedName

import tv.bririlio.MobileTvApplication

class TimeBanner(
    @SerializedName("start_time")
    val startTime: Long?,
    @SerializedName("stop_time")
    val stopTime: Long?,
    @SerializedName("channel_ids")
    val channels: List<Int>?,
    enabled: Boolean,
    param: BannerParamJson,
    type: String,
    id: Long?
) : BannerJson(enabled, param, type, id) {

    fun isTimeToFire(): Boolean {
        if (startTime == null || stopTime == null) {
            return false
        }
        // Server epoch seconds: device seconds minus the app time shift.
        val cTime = (System.currentTimeMillis() / 1000) - MobileTvApplication.instance.appTimeShift
        // Both bounds are exclusive: with startTime 100 and stopTime 200, times 101 through 199
        // fire, but 100 and 200 do not.
        return cTime in (startTime + 1)..<stopTime
    }

    /**
     * A null channel list matches no channel.
     */
    fun isValidChannel(channelId: Int) = channels?.contains(channelId) == true
}
