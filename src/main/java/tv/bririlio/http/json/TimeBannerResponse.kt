/*
 * Server reply carrying banners, where both the list and each entry may be null.
 */
package tv.bririlio.http.json

import com.google.gson.annotations.SerializedName

data class TimeBannerResponse(
    @SerializedName("now")
    val now: Long?,
    @SerializedName("interval")
    val interval: Long?,
    @SerializedName("banners")
    val banners: List<TimeBanner?>?

)
