package unnamed

import com.welvefen.safesky.core.data.BluetoothLeService
import com.welvefen.safesky.core.model.rid.AstmFieldType

/**
 * The ASTM field a characteristic of the module's service 0x00EE carries, by its UUID: UAS ID
 * (0xEE01), SN (0xEE02), reset (0xEE03); any other UUID is None.
 */
object UuidTypeResolver {
    @JvmStatic
    fun toAstmFieldType(uuid: String): AstmFieldType = when (uuid.lowercase()) {
        BluetoothLeService.UAS_ID_UUID.toString() -> AstmFieldType.UasId
        BluetoothLeService.SN_ID_UUID.toString() -> AstmFieldType.SN
        BluetoothLeService.RESET_UUID.toString() -> AstmFieldType.RESET
        else -> AstmFieldType.None
    }
}
