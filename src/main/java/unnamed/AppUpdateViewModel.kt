package unnamed

/**
 * MainActivity's name for the update view model.
 */
typealias AppUpdateViewModel = UpdateViewModel
