/*
 * Banner as Gson reads it; display settings nest in BannerParamJson, and id may be null.
 */
package tv.bririlio.http.json

import com.google.gson.annotations.SerializedName

open class BannerJson (
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("param")
    val param: BannerParamJson,
    @SerializedName("type")
    val type: String,
    @SerializedName("id")
    val id: Long?
)
