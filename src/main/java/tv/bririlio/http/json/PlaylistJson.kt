/*
 * Holds the playlist reply that Gson fills from JSON, mapping each snake_case key to its property
 * through SerializedName. The groups stay as raw JsonArray values for callers to read.
 */
package tv.bririlio.http.json

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

data class PlaylistJson constructor(
    @field:SerializedName("channels") val channels: List<ChannelJson>,
    @field:SerializedName("groups") val groups: List<JsonArray>,
    @field:SerializedName("is_valid_token") val isValidToken: Boolean?,
    @field:SerializedName("interval") val interval: Int,
    @field:SerializedName("now") val now: Long,
    @field:SerializedName("thumbrefresh") val thumbrefresh: Int,
    @field:SerializedName("version_code") val version_code: Long)
