/*
 * Holds the touch position, progress and swipe edge of a back gesture, set either directly or from
 * a platform BackEvent, and prints all four in toString.
 */
package unnamed

import android.window.BackEvent

class BackEventCompat {
    val touchX: Float

    val touchY: Float

    val progress: Float

    val swipeEdge: Int


    constructor(x: Float, y: Float, progress: Float, swipeEdge: Int) {
        this.touchX = x
        this.touchY = y
        this.progress = progress
        this.swipeEdge = swipeEdge
    }

    /**
     * Each value is read from the platform event through BackEventReader and passed on to the
     * primary constructor.
     */
    constructor(backEvent: BackEvent) : this(
        x = BackEventReader.touchX(backEvent),
        y = BackEventReader.touchY(backEvent),
        progress = BackEventReader.progress(backEvent),
        swipeEdge = BackEventReader.swipeEdge(backEvent),
    )

    override fun toString(): String {
        return "BackEventCompat{" +
                "touchX=" + touchX +
                ", touchY=" + touchY +
                ", progress=" + progress +
                ", swipeEdge=" + swipeEdge +
                '}'
    }

    companion object
}
