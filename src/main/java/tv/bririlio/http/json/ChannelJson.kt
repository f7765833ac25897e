/*
 * Channel entry whose property names double as JSON keys, hence snake_case group_ids.
 */
package tv.bririlio.http.json

data class ChannelJson(
    val group_ids: List<Int>,
    val icon: String,
    val id: Int,
    val name: String,
    val number: Int,
    val programs: List<List<Any>>,
    val streams: List<StreamJson>,
    val thumbnail: Long,
    val wide: Boolean
)
