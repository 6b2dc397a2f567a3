/*
 * Holds a visibility reading with its unit text and update time, and maps a distance to a quality
 * label.
 */
package unnamed

data class VisibilityData(
    val distance: Float? = null,
    val distanceInKm: Float? = null,
    val unitText: String = "",
    val updateTimeMillis: Long? = null,
) {
    companion object {
        /**
         * 将能见度数值转换为质量描述字符串
         * @param distance 能见度数值
         * @return 质量描述字符串
         */
        fun getQualityText(distance: Float?): String = when {
            // The checks run from the top down, so 7f first matches >= 5f and gets 好; negative
            // values and NaN fail every comparison and get 极差.
            distance == null -> ""
            distance >= 10f -> "非常好"
            distance >= 5f -> "好"
            distance >= 2f -> "一般"
            distance >= 0.5f -> "差"
            else -> "极差"
        }
    }
}
