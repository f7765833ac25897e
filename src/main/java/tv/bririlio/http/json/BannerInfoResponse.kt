/*
 * Holds the single banner object carried in a banner info response.
 */
package tv.bririlio.http.json

data class BannerInfoResponse (
    val banner: BannerJson
)
