/*
 * Holds a banner's optional display settings and derives an image address and an idle time in
 * milliseconds.
 */
package tv.bririlio.http.json

import com.google.gson.annotations.SerializedName

data class BannerParamJson (
    @SerializedName("idle")
    var idle: Long? = null,
    @SerializedName("url")
    var url:  String? = null,
    @SerializedName("imageduration")
    var imageduration: Long? = null,


    @SerializedName("textrepeat")
    val textrepeat: Int? = null,
    @SerializedName("textduration")
    val textduration: Int? = null,
    @SerializedName("textsize")
    val textsize: Int? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("textcolor")
    val textcolor: String? = null,
    @SerializedName("bgcolor")
    val bgcolor: String? = null
) {
    val bannerUrl: String
        get() {
            // An absent url gives an empty string, not null.
            if (url == null) return ""

            // Values starting with http, including https, pass unchanged; others get the prefix.
            return if (url!!.startsWith("http")) {
                url ?: ""
            } else {
                // Relative paths are resolved against the API host
                "https://cdn.example" + url
            }
        }

    /**
     * idle and fallback are in minutes: idle 5 gives 300000, and a null idle with fallback 2 gives
     * 120000.
     */
    fun getIdleInMs(fallback: Long = 0) : Long {
        return (idle ?: fallback) * 60_000
    }
}
