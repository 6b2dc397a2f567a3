package unnamed

import android.graphics.Color
import android.graphics.Typeface

/**
 * Chart card/table visual + behavior options (colors, text size, pin flags, etc).
 * 表格卡片/图表展示选项。
 */
data class TableOptions constructor(
    val pinHeader: Boolean = true,
    val pinRowNames: Boolean = false,
    val unlocked: Boolean = false,
    val rowHeightDp: Float = 56f,
    val headerHeightDp: Float = 48f,
    val textSizeSp: Float = 14f,
    val typeface: Typeface = Typeface.DEFAULT,
    val textColor: Int = Color.rgb(38, 42, 48),
    val backgroundColor: Int = Color.WHITE,
    val headerBackgroundColor: Int = Color.rgb(247, 248, 250),
    val dividerColor: Int = Color.rgb(231, 233, 237),
    val restrictedBackgroundColor: Int = Color.rgb(242, 243, 245),
    val restrictedTextColor: Int = Color.rgb(143, 99, 31),
    val restrictedLabel: String = "♛  飞行家专享数据",
    val includeFontPadding: Boolean = true,
)
