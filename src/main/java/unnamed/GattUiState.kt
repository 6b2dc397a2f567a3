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
    /**
     * The fields as the OID module fills them: the UAS ID characteristic carries the unique product
     * code (20), the last eight of the registration mark (8), the operation category, the aircraft
     * class and the broadcast mode (1 each); SN carries the serial number, RESET the bind flag.
     */
    val data: OidData
        get() = OidData(
            serialNo = info.uasId,
            uasNumber = info.operatorId,
            serialNumber = info.sn,
            operationCategoryCode = info.uaType,
            aircraftClassCode = info.idType,
            broadcastModeCode = info.broadcast,
            bindFlag = info.reset
        )

    data class OidData(
        val serialNo: String,
        val uasNumber: String,
        val serialNumber: String,
        val operationCategoryCode: String,
        val aircraftClassCode: String,
        val broadcastModeCode: String,
        val bindFlag: String
    )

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
