package unnamed

/**
 * Told of every change of a pull-to-refresh: the controller, its state (see
 * PullToRefreshController's STATE_ constants) and the current pull distance in pixels.
 */
interface PullRefreshListener {
    fun onPull(controller: PullToRefreshController, state: Int, distance: Float)
}
