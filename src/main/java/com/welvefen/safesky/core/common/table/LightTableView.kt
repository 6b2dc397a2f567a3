/*
 * Draws a table whose header row and row-name column can each stay fixed while the body scrolls,
 * and rebuilds every cell on each render call. render checks the input, clears the four containers
 * and places the header cells according to pinHeader and pinRowNames. It then adds one horizontal
 * row per data row, built from the spans that computeSpans returns, and draws a pill span as a
 * single label across the columns it covers. The header and body horizontal scrollers follow each
 * other while the pinned header is shown. Scroll offsets read before the rebuild are re-applied in
 * a posted callback that only the latest render may run.
 */
package com.welvefen.safesky.core.common.table

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.ColumnHeader
import unnamed.ErrorLogger
import unnamed.LightTableBinding
import unnamed.TableData
import unnamed.TableOptions
import unnamed.computeSpans
import kotlin.math.roundToInt

/**
 * 轻量两轴冻结表格视图。
 */
class LightTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = LightTableBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Goes up by one on each render, so a restore posted by an earlier render can see that it is
     * stale and skip itself.
     */
    private var renderGeneration = 0

    init {
        // Fixes left-to-right layout so columns keep the same order and scroll offsets under any
        // locale.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Linked in both directions, so dragging either the header or the body moves the other.
        linkScrollViews(binding.headerScroll, binding.bodyScroll)
        linkScrollViews(binding.bodyScroll, binding.headerScroll)
    }

    fun render(data: TableData, options: TableOptions) {
        validateData(data, options)
        // Read before the views are cleared so the rebuilt table can return to the same position.
        val restoredBodyX = binding.bodyScroll.scrollX
        val restoredVerticalY = binding.verticalScroll.scrollY
        val generation = ++renderGeneration
        binding.pinnedCornerRow.removeAllViews(); binding.headerRow.removeAllViews(); binding.pinnedRowColumn.removeAllViews(); binding.bodyContainer.removeAllViews()
        binding.pinnedHeaderFrame.visibility = if (options.pinHeader) View.VISIBLE else View.GONE; binding.pinnedRowColumn.visibility = if (options.pinRowNames) View.VISIBLE else View.GONE
        // Without a pinned header, the header cells become the first row of the body, so they
        // scroll away vertically with the data.
        if (options.pinHeader) {
            // When row names are also pinned, the top-left cell sits in the corner and stays fixed
            // both ways; otherwise it leads the scrolling header row.
            if (options.pinRowNames) binding.pinnedCornerRow.addView(createCellView(data.header.header, data.header.widthDp, options.headerHeightDp, options, true)) else binding.headerRow.addView(createCellView(data.header.header, data.header.widthDp, options.headerHeightDp, options, true))
            data.columns.forEach { column -> binding.headerRow.addView(createCellView(column.header, column.widthDp, options.headerHeightDp, options, true)) }
        } else createRowLayout().also { header -> if (options.pinRowNames) binding.pinnedRowColumn.addView(createCellView(data.header.header, data.header.widthDp, options.headerHeightDp, options, true)) else header.addView(createCellView(data.header.header, data.header.widthDp, options.headerHeightDp, options, true)); data.columns.forEach { column -> header.addView(createCellView(column.header, column.widthDp, options.headerHeightDp, options, true)) }; binding.bodyContainer.addView(header) }
        data.rows.forEach { row ->
            val rowLayout = createRowLayout(); val rowName = createCellView(row.rowName, data.header.widthDp, options.rowHeightDp, options, false); if (options.pinRowNames) binding.pinnedRowColumn.addView(rowName) else rowLayout.addView(rowName)
            // Each column is converted to pixels separately and the results are summed. For
            // example, widths of 80, 80 and 100 dp at density 2 give 160 + 160 + 200 = 520 px, so
            // a pill exactly covers the cells it replaces.
            computeSpans(row.cells, options.unlocked).forEach { span ->
                val width = (span.start until span.start + span.count).sumOf { column -> dpToPx(data.columns[column].widthDp) }
                // A non-pill span draws only the cell at span.start, using that column's own width
                // rather than the summed width.
                if (span.isPill) rowLayout.addView(createPillLabel(width, options)) else rowLayout.addView(createCellView(row.cells[span.start], data.columns[span.start].widthDp, options.rowHeightDp, options, false))
            }; binding.bodyContainer.addView(rowLayout)
        }
        // Posted so the offsets are applied after the new children are laid out; restoreScroll
        // drops the call if a later render has started.
        binding.bodyScroll.post { restoreScroll(generation = generation, scrollX = restoredBodyX, scrollY = restoredVerticalY) }
    }

    private fun createCellView(
        cell: ColumnHeader,
        widthDp: Float,
        heightDp: Float,
        options: TableOptions,
        isHeader: Boolean = false,
    ): View {
        // Per-cell style values win over the table-wide options.
        val textSize = cell.style.textSizeSp ?: options.textSizeSp
        val textColor = cell.style.textColor ?: options.textColor
        // Header cells fall back to a bold form of the table typeface, and body cells fall back to
        // the plain typeface.
        val defaultTypeface = if (isHeader) Typeface.create(options.typeface, Typeface.BOLD) else options.typeface
        val backgroundColor = cell.style.backgroundColor ?: if (isHeader) options.headerBackgroundColor else options.backgroundColor
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(dpToPx(widthDp), dpToPx(heightDp))
            gravity = Gravity.CENTER
            includeFontPadding = options.includeFontPadding
            text = cell.text
            setTextSize(textSize)
            typeface = cell.style.typeface ?: defaultTypeface
            setTextColor(textColor)
            setPadding(dpToPx(8f), dpToPx(4f), dpToPx(8f), dpToPx(4f))
            // Long text wraps onto at most two lines and then ends in an ellipsis, because the
            // cell height is fixed.
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            background = createCellBackground(backgroundColor, options)
            cell.iconRes?.let { drawableResId ->
                // 用 RotateDrawable 包装图标，以应用单元格的旋转角度。
                val icon = context.getDrawable(drawableResId)?.mutate()?.let { source ->
                    RotateDrawable().apply {
                        drawable = source; fromDegrees = cell.rotationDegrees; toDegrees = cell.rotationDegrees
                        // Level 10000 is the top of the RotateDrawable range, so the icon is drawn
                        // at toDegrees, which here equals fromDegrees.
                        level = 10_000
                    }
                }
                // setCompoundDrawablesRelative uses the drawable's existing bounds, so they must
                // be set here or the icon would not show.
                icon?.setBounds(0, 0, dpToPx(18f), dpToPx(18f))
                icon?.setTint(textColor)
                // The compound icon is only attached when there is text; icon-only cells are
                // rebuilt below.
                if (cell.text.isNotEmpty()) {
                    compoundDrawablePadding = dpToPx(6f)
                    setCompoundDrawablesRelative(icon, null, null, null)
                }
            }
            // Falls back to the visible text when no description is given.
            contentDescription = cell.contentDescription ?: cell.text
        }.let { textCell ->
            // 只有图标、没有文字时，改用居中的 ImageView 显示图标。
            if (cell.text.isNotEmpty() || cell.iconRes == null) return textCell
            // The frame takes over the text cell's size and background, so an icon-only cell lines
            // up with its neighbours.
            FrameLayout(context).apply {
                layoutParams = textCell.layoutParams
                background = textCell.background
                contentDescription = cell.contentDescription
                ImageView(context).apply {
                    setImageResource(cell.iconRes)
                    rotation = cell.rotationDegrees
                    imageTintList = ColorStateList.valueOf(textColor)
                    // Hidden from accessibility because the enclosing frame already carries the
                    // description.
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }.let { iconView -> addView(iconView, FrameLayout.LayoutParams(dpToPx(18f), dpToPx(18f), Gravity.CENTER)) }
            }
        }
    }

    private fun createCellBackground(color: Int, options: TableOptions) = GradientDrawable().apply {
        // Every cell draws its own border, so dividers appear between adjacent cells without any
        // separate divider views.
        setColor(color); setStroke(dpToPx(0.5f), options.dividerColor)
    }

    private fun createRowLayout() = LinearLayout(context).apply {
        // Baseline alignment is turned off so cells with different line counts keep their tops
        // aligned in the row.
        isBaselineAligned = false; orientation = LinearLayout.HORIZONTAL; layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun createPillLabel(totalWidth: Int, options: TableOptions) = FrameLayout(context).apply {
        // The pill cell takes the summed width of its span and the normal row height.
        layoutParams = LinearLayout.LayoutParams(totalWidth, dpToPx(options.rowHeightDp))
        background = createCellBackground(options.restrictedBackgroundColor, options)
        TextView(context).apply {
            includeFontPadding = options.includeFontPadding; text = options.restrictedLabel
            textSize = options.textSizeSp; typeface = Typeface.create(options.typeface, Typeface.BOLD)
            setTextColor(options.restrictedTextColor); gravity = Gravity.CENTER; maxLines = 2; ellipsize = TextUtils.TruncateAt.END
            setPadding(dpToPx(12f), dpToPx(4f), dpToPx(12f), dpToPx(4f))
            background = GradientDrawable().apply {
                // The pill uses a fixed fill and stroke color that do not come from the options.
                setColor(0xFFFFF5DA.toInt()); cornerRadius = dpToPx(24f).toFloat(); setStroke(dpToPx(1f), 0xFFF0DDA1.toInt())
            }
            contentDescription = options.restrictedLabel
        }.also { label -> addView(label, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply { setMargins(dpToPx(8f), dpToPx(4f), dpToPx(8f), dpToPx(4f)) }) }
    }

    /**
     * Rounds to the nearest pixel but never below 1. For example, 0.5 dp at density 1.5 gives
     * 0.75, which rounds to 1, and 0.2 dp at density 1 gives 0, which is raised to 1, so thin
     * strokes stay visible.
     */
    private fun dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).roundToInt().coerceAtLeast(1)

    private fun validateData(data: TableData, options: TableOptions) {
        // The when stops at the first check that fails, so each call reports at most one problem.
        when {
            data.columns.isEmpty() -> ErrorLogger.report("表格至少需要一个数据列")
        listOf(
                options.rowHeightDp,
                options.headerHeightDp,
                options.textSizeSp
        ).plus(listOf(data.header).plus(data.columns).map { it.widthDp }).any {
            // Rejects NaN, infinities, zero and negative values.
            !it.isFinite() || it <= 0f
        } -> ErrorLogger.report("尺寸和字号必须为有限正数")
            data.rows.any { it.cells.size != data.columns.size } -> ErrorLogger.report("每行单元格数量必须与数据列数量一致")
            // Checks every cell in the table: the top-left header, the column headers, and each
            // row name and row cell.
            listOf(data.header.header).plus(data.columns.map { it.header }).plus(data.rows.flatMap { listOf(it.rowName) + it.cells })
                .any { !it.rotationDegrees.isFinite() } -> ErrorLogger.report("图标旋转角度必须为有限数")
            listOf(data.header.header).plus(data.columns.map { it.header }).plus(data.rows.flatMap { listOf(it.rowName) + it.cells })
                .any { cell -> cell.style.textSizeSp?.let { !it.isFinite() || it <= 0f } == true } -> ErrorLogger.report("单元格字号必须为有限正数")
        }
    }

    private fun linkScrollViews(
        source: HorizontalScrollView,
        target: HorizontalScrollView,
    ) {
        source.setOnScrollChangeListener { changedSource, scrollX, _, _, _ ->
            // 冻结表头未显示时不同步；位置已一致时跳过，避免互相触发。
            if (binding.pinnedHeaderFrame.visibility != VISIBLE || target.scrollX == scrollX) return@setOnScrollChangeListener
            // Only the horizontal offset is copied; these scrollers do not scroll vertically.
            target.scrollTo(scrollX, 0)
        }
    }

    private fun restoreScroll(
        generation: Int,
        scrollX: Int,
        scrollY: Int,
    ) {
        // Skips the restore if a newer render has replaced the views this call was posted for.
        if (generation != renderGeneration) return
        binding.bodyScroll.scrollTo(scrollX, 0)
        // The header copies the body's actual scrollX rather than the stored value. If the stored
        // value was 600 but the new body can only scroll to 400, both end up at 400.
        binding.headerScroll.scrollTo(binding.bodyScroll.scrollX, 0)
        binding.verticalScroll.scrollTo(0, scrollY)
    }
}
