/*
 * One stream entry. With no SerializedName, Gson matches JSON keys to the property names, and any
 * field may be null.
 */
package tv.bririlio.http.json

data class StreamJson constructor(val bitrate: Int?, val id: Int?, val url: String?)
