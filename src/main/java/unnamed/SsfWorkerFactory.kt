package unnamed

import androidx.hilt.work.HiltWorkerFactory

/**
 * The application's WorkManager factory: creates workers through the graph's worker map.
 */
typealias SsfWorkerFactory = HiltWorkerFactory
