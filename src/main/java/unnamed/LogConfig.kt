package unnamed

import android.util.Log

/**
 * The priority the app's tagged logs are written at.
 */
object LogConfig {
    class Level(val level: Int)

    @JvmStatic
    var current: Level = Level(Log.DEBUG)

    @JvmStatic
    fun priority(): Int = current.level

    @JvmStatic
    fun currentLevel(): Int = current.level
}
