package unnamed

/**
 * MainActivity's name for the update sheet.
 */
typealias AppUpdateBottomSheet = NotificationPermissionDialog
