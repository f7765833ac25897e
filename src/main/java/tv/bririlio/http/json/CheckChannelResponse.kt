/*
 * Bundles a banner, a channel status and a nullable token-validity flag into one response.
 */
package tv.bririlio.http.json

import com.google.gson.annotations.SerializedName

data class CheckChannelResponse(
    val banner: BannerJson,
    val channel: ChannelStatusJson,
    @SerializedName("is_valid_token")
    val isValidToken: Boolean?
)
