package unnamed

import android.graphics.Typeface

/** Per-cell text and background styling. */
internal data class TableCellStyle(
    val textSizeSp: Float?     = null,
    val typeface:   Typeface?  = null,
    val textColor:  Int?        = null,
    val backgroundColor: Int?   = null,
)
