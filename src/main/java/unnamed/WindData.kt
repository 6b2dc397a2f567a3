/*
 * Holds one set of wind readings with nullable values and text defaults. Its companion turns a
 * speed into a Beaufort grade name or an effects description, and a direction in degrees into a
 * compass direction name.
 */
package unnamed

data class WindData(
    val unitText: String = "",
    val meanSpeed1h: Float? = null,
    val meanDirection1h: Int? = null,
    val aboutMeanDirection: Int = StringRes.defaultDirectionText,
    val windGust1h: Float? = null,
    val aboutWindGust: Int = StringRes.defaultGustText,
    val beaufortScale: Int? = null,

    val updateTimeMillis: Long? = null,
) {
    companion object WindTexts {
        /**
         * Each bound is an exclusive upper limit, checked from lowest to highest. For example, 5.5
         * fails the check below 5.5 and lands in the check below 8. Null gives an empty string,
         * and anything at or above 32.7 gets the last label.
         */
        fun beaufortName(speed: Float?): String = when {
            speed == null -> ""
            speed < 0.3f -> "无风"
            speed < 1.6f -> "软风"
            speed < 3.4f -> "轻风"
            speed < 5.5f -> "微风"
            speed < 8 -> "和风"
            speed < 10.8f -> "清风"
            speed < 13.9f -> "强风"
            speed < 17.2f -> "疾风"
            speed < 20.8f -> "大风"
            speed < 24.5f -> "烈风"
            speed < 28.5f -> "狂风"
            speed < 32.7f -> "暴风"
            else -> "飓风"
        }

        /**
         * Each check first normalizes the direction into 0..359, so negative and large angles
         * work: -30 becomes 330 (northwest, 293..337), and 725 becomes 5. North is split across
         * 338..359 and 0..22 because it wraps around zero.
         */
        fun directionName(direction: Int?): String = when {
            direction == null -> ""
            ((direction % 360) + 360) % 360 in 0..22 || ((direction % 360) + 360) % 360 in 338..359 -> "北风"
            ((direction % 360) + 360) % 360 in 23..67 -> "东北风"
            ((direction % 360) + 360) % 360 in 68..112 -> "东风"
            ((direction % 360) + 360) % 360 in 113..157 -> "东南风"
            ((direction % 360) + 360) % 360 in 158..202 -> "南风"
            ((direction % 360) + 360) % 360 in 203..247 -> "西南风"
            ((direction % 360) + 360) % 360 in 248..292 -> "西风"
            ((direction % 360) + 360) % 360 in 293..337 -> "西北风"
            else -> "未知"
        }

        /**
         * Uses the same thresholds as beaufortName, so for any speed the description matches that
         * grade's name.
         */
        fun describeWind(speed: Float?): String = when {
            // Beaufort Wind Scale
            speed == null -> ""
            speed < 0.3f -> "静，烟直向上。"
            speed < 1.6f -> "烟能表示风向，风向标不转动。"
            speed < 3.4f -> "人面感觉有风，树叶有微响，风向标转动。"
            speed < 5.5f -> "树叶及小树枝摇动不息，旗展开。"
            speed < 8 -> "吹起地面灰尘和纸张，小树枝摇动。"
            speed < 10.8f -> "有叶的小树整棵摇摆；内陆水面有波纹。"
            speed < 13.9f -> "大树枝摇摆，持伞有困难，电线有呼呼声。"
            speed < 17.2f -> "全树摇动，人迎风前行有困难。"
            speed < 20.8f -> "小树枝折断，人向前行阻力甚大。"
            speed < 24.5f -> "烟囱顶部移动，木屋受损。"
            speed < 28.5f -> "大树连根拔起，建筑物损毁。"
            speed < 32.7f -> "陆上少见，建筑物普遍损毁。"
            else -> "陆上少见，建筑物普遍严重损毁。"
        }

    }

}
