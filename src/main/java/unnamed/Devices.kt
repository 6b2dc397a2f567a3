package unnamed

/**
 * A snapshot of available input devices.
 *
 * @property keyboards the keyboard devices
 * @property mice the mouse devices
 */
internal data class Devices(
    val keyboards: DeviceGroup,
    val mice: DeviceGroup,
)
