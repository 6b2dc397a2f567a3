/*
 * Gson-mapped source-added event payload with a begin, an optional end and an id, deprecated in
 * favour of SourceAdded.
 */
package unnamed

import com.google.gson.annotations.SerializedName

@Deprecated(
    "This data class is deprecated, and will be removed in next major release.",
    ReplaceWith("SourceAdded"),
    level = DeprecationLevel.WARNING
)
data class SourceAddedEventData(
    @SerializedName("begin")
    val begin: Long,
    @SerializedName("end")
    val end: Long?,
    @SerializedName("id")
    val id: String
)
