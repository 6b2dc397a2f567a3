package unnamed

import dagger.Lazy

/**
 * The user-tied state AppSessionRepository clears when the signed-in user changes: the aircraft
 * scanned and uploaded so far, and the notifications held for the badge. The managers arrive as
 * Lazy because they reach AppSessionRepository themselves.
 */
class ScanFlowCoordinator(
    private val aircraftScanManager: Lazy<AircraftScanManager>,
    private val tileSessionCoordinator: Lazy<TileSessionCoordinator>,
    private val notificationStateHolder: NotificationStateHolder,
) : UserCacheManager {
    override fun clear() {
        aircraftScanManager.get().reset()
        notificationStateHolder.resetNotificationIds()
    }
}
