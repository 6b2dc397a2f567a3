package unnamed

/** Link state of the GATT settings screens. */
enum class ConnectionState { Connecting, Connected, Disconnected, WriteFailed, ReadFailed }

/**
 * What the GATT settings screens show: the link state and the ASTM fields read from the module
 * so far (each "" until read).
 */
data class GattUiState(
    val state: ConnectionState = ConnectionState.Disconnected,
    val info: GattInfo = GattInfo()
) {
    data class GattInfo(
        val idType: String = "",
        val uaType: String = "",
        val uasId: String = "",
        val operatorId: String = "",
        val sn: String = "",
        val broadcast: String = "",
        val reset: String = ""
    )
}
