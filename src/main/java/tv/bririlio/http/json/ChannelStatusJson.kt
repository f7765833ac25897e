/*
 * Reports a channel's current state: maintenance flag, message, whether streams are absent, the
 * stream list, and a nullable token check.
 */
package tv.bririlio.http.json

import com.google.gson.annotations.SerializedName

data class ChannelStatusJson (
    @SerializedName("id")
    val id: Int,
    @SerializedName("maintenance")
    val maintenance: Boolean,
    @SerializedName("is_valid_token")
    val isValidToken: Boolean?,
    @SerializedName("message")
    val message: String,
    @SerializedName("nostream")
    val nostream: Boolean,
    @SerializedName("streams")
    val streams: List<StreamJson>
)
