package unnamed

// Location of an object: its group and, optionally, an offset into that group's data.
data class ObjectLocation(
    val group: Int,
    val dataOffset: Int?
)
