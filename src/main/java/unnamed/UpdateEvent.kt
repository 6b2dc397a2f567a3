package unnamed

/**
 * One-off events of the update view model for its activity.
 */
sealed interface UpdateEvent {
    data object OpenAppUpdateBottomSheet : UpdateEvent
    data object ShowDownloadFailedToast : UpdateEvent
}
