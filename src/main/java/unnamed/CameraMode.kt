package unnamed

/** Scanner map camera: free to move, or following the tracked drone. */
enum class CameraMode {
    Free,
    Tracking
}
