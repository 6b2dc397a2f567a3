package unnamed

/** A Bluetooth device found by the device scan: its advertised name and its address. */
data class DeviceItem(val name: String, val address: String)
