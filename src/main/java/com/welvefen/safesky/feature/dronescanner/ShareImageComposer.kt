/*
 * Composes a 1080×1920 share image from a captured photo file, an optional overlay, resource
 * backgrounds and a set of text values. composeImage decodes each input with power-of-two
 * subsampling, picks the bitmap for the left card and loads typefaces. It then hands everything to
 * renderImage in a ComposeInput and recycles the bitmaps it decoded itself. renderImage paints in
 * a fixed order (full background, content backdrop, left and right photo cards, then all texts),
 * so each layer covers the previous one. All positions are absolute pixel coordinates on the
 * 1080×1920 canvas, so the boxes, text anchors and bar geometry only line up at that size.
 */
package com.welvefen.safesky.feature.dronescanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import java.io.File
import kotlin.math.ceil
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt
import unnamed.FontIds

/**
 * Every draw helper builds its own Paint objects, so calls share no mutable drawing state.
 */
object ShareImageComposer {
    private const val TARGET_WIDTH = 1080
    private const val TARGET_HEIGHT = 1920

    private val titleColor = Color.parseColor("#134B77")
    private val accentColor = Color.parseColor("#134B77")
    private val labelColor = Color.parseColor("#134B77")
    private val barColor = Color.parseColor("#E6F5FF")
    /**
     * contentArea is 1771 px tall; background2 is decoded against that height and stretched into
     * this rect.
     */
    private val contentArea = RectF(0f, 89.4f, 1080f, 1860.4f)
    /**
     * Both cards are 468×262, and the fixed 456×250 display window in drawPhotoCard leaves a 6 px
     * margin on every side.
     */
    private val leftBox = RectF(60f, 754f, 528f, 1016f)
    private val rightBox = RectF(552f, 754f, 1020f, 1016f)

    /**
     * The defaults let a caller override only some fields; formatStat later keeps just the first
     * digit run of the four satellite count strings.
     */
    data class ShareTexts(
        val totalBlessing: String = "天朗气清风轻轻，无人机舞贺元宵。恭喜发财利是到，粤地祥云伴君行，阖家幸福笑盈盈!",
        val droneCount: String = "0",
        val windSpeed: String = "5m/s",
        val uvIndex: String = "4",
        val kpIndex: String = "6",
        val kpBlessing: String = "星空正在翻涌。磁场活跃，极光更有可能出现。",
        val satelliteCount: String = "34",
        val satelliteBlessing: String = "群星闪耀，万象更新；星轨为证，前路光明。",
        val beidouCount: String = "北斗: 20",
        val gpsCount: String = "GPS: 11",
        val galileoCount: String = "伽利略: 0",
        val glonassCount: String = "GLONASS: 3"
    )

    /**
     * Returns null only when the captured photo file is missing or cannot be decoded; the other
     * inputs are optional and fall back to drawn placeholders.
     */
    fun composeImage(
        context: Context,
        backgroundFile: File,
        overlayFile: File?,
        background1Res: Int?,
        background2Res: Int?,
        texts: ShareTexts,
        locationBitmap: Bitmap?
    ): Bitmap? {
        // A null here ends composition before any other bitmap is decoded.
        val background =
            decodeFileScaled(backgroundFile, targetWidth = TARGET_WIDTH, targetHeight = TARGET_HEIGHT)
                ?: return null
        // Decoded near the 456×250 window size because it is only shown inside a card.
        val overlay = overlayFile?.takeIf { it.exists() }?.let {
            decodeFileScaled(it, targetWidth = 456f.roundToInt(), targetHeight = 250f.roundToInt())
        }

        // A caller-supplied locationBitmap wins over the overlay file; it is not recycled here, so
        // the caller keeps ownership of it.
        val userLocationBitmap = locationBitmap ?: overlay

        val background1 = background1Res?.let {
            decodeResourceScaled(context, it, targetWidth = TARGET_WIDTH, targetHeight = TARGET_HEIGHT)
        }
        // Decoded against the content area height rather than the full canvas, since drawBackdrop
        // only fills that area.
        val background2 = background2Res?.let {
            decodeResourceScaled(
                context,
                it,
                targetWidth = TARGET_WIDTH,
                targetHeight = contentArea.height().roundToInt()
            )
        }

        // A null typeface is allowed here; drawTexts substitutes a sans-serif family for each null
        // one.
        val satelliteDetailTypeface = ResourcesCompat.getFont(context, FontIds.regular)
        val totalBlessingTypeface = ResourcesCompat.getFont(context, FontIds.headline)
        val subBlessingTypeface = ResourcesCompat.getFont(context, FontIds.regular)
        val primaryValueTypeface = ResourcesCompat.getFont(context, FontIds.medium)

        // renderImage draws the inputs into a new bitmap, so the sources can be recycled in
        // finally once it returns or throws.
        return try {
            renderImage(ComposeInput(
                background1 = background1,
                background2 = background2,
                userLocationBitmap = userLocationBitmap,
                userCapturedBitmap = background,
                texts = texts,
                satelliteDetailTypeface = satelliteDetailTypeface,
                totalBlessingTypeface = totalBlessingTypeface,
                subBlessingTypeface = subBlessingTypeface,
                primaryValueTypeface = primaryValueTypeface
            ))
        } finally {
            background.recycle()
            overlay?.recycle()
            background1?.recycle()
            background2?.recycle()
        }
    }

    data class ComposeInput(
        val background1: Bitmap?,
        val background2: Bitmap?,
        val userLocationBitmap: Bitmap?,
        val userCapturedBitmap: Bitmap?,
        val texts: ShareTexts,
        val satelliteDetailTypeface: Typeface?,
        val totalBlessingTypeface: Typeface?,
        val subBlessingTypeface: Typeface?,
        val primaryValueTypeface: Typeface?
    )

    /**
     * Always creates a fresh ARGB_8888 bitmap of the target size and only reads the input bitmaps;
     * null bitmaps fall back to gradients or solid fills.
     */
    fun renderImage(input: ComposeInput): Bitmap {
        val output = Bitmap.createBitmap(TARGET_WIDTH, TARGET_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        drawBackground(canvas, input.background1)
        drawBackdrop(canvas, input.background2)

        // 左卡：先画白底，再画用户保存的地图背景
        drawPhotoCard(canvas, leftBox, input.userLocationBitmap, Color.parseColor("#FFFFFF"))

        // 右卡：统一生成一个“居中 crop”的拍摄结果
        drawPhotoCard(canvas, rightBox, input.userCapturedBitmap, Color.parseColor("#FFFFFF"))

        drawTexts(canvas, input)

        return output
    }

    /**
     * Two-pass decode: the first pass reads only the image size, and the second decodes with a
     * sample size chosen from it.
     */
    private fun decodeResourceScaled(
        context: Context,
        resId: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(context.resources, resId, options)
        // A zero or negative size means the bounds pass could not read the resource, so no second
        // decode is attempted.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = calculateSampleSize(options, targetWidth, targetHeight)
            inJustDecodeBounds = false
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeResource(context.resources, resId, decodeOptions)
    }

    /**
     * Same two-pass decode as decodeResourceScaled but without the size check; calculateSampleSize
     * yields 1 for non-positive sizes, and the second decode's result is returned as is.
     */
    private fun decodeFileScaled(file: File, targetWidth: Int, targetHeight: Int): Bitmap? {
        if (!file.exists()) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = calculateSampleSize(options, targetWidth, targetHeight)
            inJustDecodeBounds = false
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeFile(file.absolutePath, decodeOptions)
    }

    /**
     * Doubles the factor while both halved dimensions divided by it still meet the request, so the
     * decoded image stays at least reqWidth×reqHeight. Example: a 4320×7680 image against
     * 1080×1920 gives halves 2160×3840; factors 1 and 2 pass, and 4 fails (960 < 1920), ending at
     * 4 and a 1080×1920 decode. A 4000×3000 image stays at 1 because half its height, 1500, is
     * already below 1920.
     */
    private fun calculateSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height, width) = options.outHeight to options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize.coerceAtLeast(1)
    }

    /**
     * A bitmap is center-cropped to cover the whole canvas; otherwise a vertical three-stop
     * gradient fills it, so the canvas is fully painted before the later layers.
     */
    private fun drawBackground(canvas: Canvas, bitmap: Bitmap?) {
        if (bitmap != null) {
            drawCenterCropped(canvas, bitmap, Rect(0, 0, TARGET_WIDTH, TARGET_HEIGHT))
        } else {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    0f, 0f, 0f, TARGET_HEIGHT.toFloat(),
                    intArrayOf(Color.parseColor("#FE6B4F"), Color.parseColor("#F24134"), Color.parseColor("#E7392E")),
                    floatArrayOf(0f, 0.45f, 1f),
                    Shader.TileMode.CLAMP
                )
            }
            canvas.drawRect(0f, 0f, TARGET_WIDTH.toFloat(), TARGET_HEIGHT.toFloat(), paint)
        }
    }

    /**
     * The bitmap is stretched to the content area without keeping its aspect ratio; the float
     * edges are truncated, e.g. 89.4 becomes 89.
     */
    private fun drawBackdrop(canvas: Canvas, bitmap: Bitmap?) {
        if (bitmap != null) {
            canvas.drawBitmap(
                bitmap,
                null,
                Rect(
                    contentArea.left.toInt(),
                    contentArea.top.toInt(),
                    contentArea.right.toInt(),
                    contentArea.bottom.toInt()
                ),
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            )
        } else {
            val paint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.parseColor("#FFF6F3")
                    // alpha is set after color, so it overrides the opaque alpha of the parsed
                    // color and lets the background show through.
                    alpha = 210
                }
            canvas.drawRoundRect(RectF(26f, 120f, 1054f, 1850f), 56f, 56f, paint)
        }
    }

    /**
     * Draws three layers: a rounded fill over the whole box, then the clipped image or fill in the
     * centered window, then a white stroke on the box edge drawn last so it sits on top.
     */
    private fun drawPhotoCard(canvas: Canvas, rect: RectF, bitmap: Bitmap?, fallbackColor: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fallbackColor
        }
        canvas.drawRoundRect(rect, 12f, 12f, paint)
        // 在全局坐标系里计算“中心固定尺寸”的显示窗口
        val displayWidth = 456f
        val displayHeight = 250f
        // For leftBox this gives 60 + (468 − 456) / 2 = 66 and 754 + (262 − 250) / 2 = 760, so the
        // window spans 66,760 to 522,1010.
        val displayLeft = rect.left + (rect.width() - displayWidth) / 2f
        val displayTop = rect.top + (rect.height() - displayHeight) / 2f
        val displayRect = RectF(
            displayLeft,
            displayTop,
            displayLeft + displayWidth,
            displayTop + displayHeight
        )

        // 关键：先对“中心窗口”建圆角裁切，再画底图，保证底图与圆角卡片对齐
        val clipPath = Path().apply {
            addRoundRect(displayRect, 12f.coerceAtLeast(0f), 12f.coerceAtLeast(0f), Path.Direction.CW)
        }
        // The save count lets restoreToCount drop the clip even if drawing throws, so later layers
        // such as the texts are not clipped to the card.
        val save = canvas.save()
        canvas.clipPath(clipPath)

        try {
            // Without a bitmap the window is filled with the same paint as the card, so an empty
            // card shows as one flat color.
            if (bitmap != null) {
                // 在已定义好的裁切区域内，显示中心固定尺寸窗口
                drawCenterCropped(
                    canvas,
                    bitmap,
                    Rect(
                        displayRect.left.toInt(),
                        displayRect.top.toInt(),
                        displayRect.right.toInt(),
                        displayRect.bottom.toInt()
                    )
                )
            } else {
                // 没有位图时，用占位颜色填充同样的“中心窗口区域”
                canvas.drawRect(displayRect, paint)
            }
        } finally {
            canvas.restoreToCount(save)
        }

        // 最后画一圈描边，强调卡片边界
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            // The 6 px stroke is centered on the box edge, so it reaches 3 px inside, still
            // outside the window inset by 6 px.
            strokeWidth = 6f
        }
        canvas.drawRoundRect(rect, 12f, 12f, strokePaint)
    }

    /**
     * Fills rect with the bitmap scaled uniformly, trimming whichever dimension is too long
     * equally on both sides.
     */
    private fun drawCenterCropped(canvas: Canvas, bitmap: Bitmap, rect: Rect) {
        val sourceRect = centerCropRect(bitmap.width, bitmap.height, rect.width(), rect.height())
        canvas.drawBitmap(
            bitmap,
            sourceRect,
            rect,
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        )
    }

    private fun centerCropRect(
        bitmapWidth: Int,
        bitmapHeight: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Rect {
        val bitmapRatio = bitmapWidth.toFloat() / bitmapHeight.toFloat()
        val targetRatio = targetWidth.toFloat() / targetHeight.toFloat()
        // Example: a 1080×1920 bitmap into 456×250 has ratio 0.5625 < 1.824, so height = 1080 /
        // 1.824 ≈ 592, top = (1920 − 592) / 2 = 664, and the source is Rect(0, 664, 1080, 1256).
        return if (bitmapRatio > targetRatio) {
            val width = (bitmapHeight * targetRatio).toInt()
            val left = (bitmapWidth - width) / 2
            Rect(left, 0, left + width, bitmapHeight)
        } else {
            val height = (bitmapWidth / targetRatio).toInt()
            val top = (bitmapHeight - height) / 2
            Rect(0, top, bitmapWidth, top + height)
        }
    }
    /**
     * Each field is placed at fixed coordinates. Every drawFittedText call here passes a fixed
     * size, so fitTextSize is not reached and the targetHeight arguments do not change the result.
     */
    private fun drawTexts(canvas: Canvas, input: ComposeInput) {
        val sizeBlessing = 30f
        val sizeNumber = 50f
        val texts = input.texts
        val boldTypeface = input.totalBlessingTypeface ?: Typeface.create("sans-serif", Typeface.NORMAL)

        // 209 / 60 rounds up to at most four lines, with 60 − 52 = 8 px of extra spacing per line;
        // with null ellipsize, lines past the limit are dropped without an ellipsis.
        drawWrappedText(canvas, texts.totalBlessing, 172f, 400.73f, 736f, 209f, 52f, 60f, accentColor, boldTypeface, null)

        val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = titleColor
            textSize = sizeNumber
            typeface = input.primaryValueTypeface ?: Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }

        // Values wider than maxWidth shrink proportionally; y is where the top of the glyph ink
        // lands, not the baseline.
        drawFittedText(canvas, texts.droneCount, 188f, 1150f, 36.3f, 90f, numberPaint, sizeNumber, true)
        drawFittedText(canvas, texts.windSpeed, 519.58f, 1150f, 37.7f, 180f, numberPaint, sizeNumber, true)
        drawFittedText(canvas, texts.uvIndex, 869.4f, 1150f, 35f, 90f, numberPaint, sizeNumber, true)
        drawFittedText(canvas, texts.kpIndex, 188f, 1324f, 36.3f, 90f, numberPaint, sizeNumber, true)
        drawFittedText(canvas, texts.satelliteCount, 188f, 1462f, 36.32f, 120f, numberPaint, sizeNumber, true)

        val equalLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = accentColor
            textSize = sizeBlessing
            typeface = input.subBlessingTypeface ?: Typeface.create("sans-serif", Typeface.NORMAL)
        }
        drawFittedText(canvas, texts.kpBlessing, 374f, 1354f, 28.11f, 620f, equalLabelPaint, sizeBlessing, true)
        drawFittedText(canvas, texts.satelliteBlessing, 374f, 1490f, 28.26f, 585f, equalLabelPaint, sizeBlessing, true)

        val equalLabelPaint2 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = labelColor
            textSize = 20f
            typeface = input.satelliteDetailTypeface ?: Typeface.create("sans-serif", Typeface.NORMAL)
        }
        // Only the digits of each count survive formatting, and the fixed labels here replace
        // whatever label the incoming string carried.
        drawSatelliteStats(canvas, equalLabelPaint2, formatStat("北斗", texts.beidouCount), formatStat("GPS", texts.gpsCount), formatStat("GALILEO", texts.galileoCount), formatStat("GLONASS", texts.glonassCount))
    }

    private fun drawSatelliteStats(
        canvas: Canvas,
        paint: Paint,
        beidou: String,
        gps: String,
        galileo: String,
        glonass: String
    ) {
        val labels = listOf(beidou, gps, galileo, glonass)
        val itemSpacing = 34f
        val labelWidths = labels.map { text ->
            val p = Paint(paint).apply { textSize = 20f }
            Triple(text, p, p.measureText(text))
        }

        val totalTextWidth = labelWidths.sumOf { it.third.toDouble() }.toFloat()

        // Adds 25 px of padding on each side plus 34 px between the four items; e.g. texts
        // measuring 400 px in total give 400 + 50 + 102 = 552 px.
        val progressWidth = totalTextWidth + 50f + itemSpacing * (labelWidths.size - 1).coerceAtLeast(0)
        val progressHeight = 40f
        val progressLeft = 374f
        val progressTop = 1542f
        // drawProgressBar repeats left 374, top 1542 and height 40 on its own, so a change to
        // progressLeft, progressTop or progressHeight here needs the same change there.
        drawProgressBar(canvas, progressWidth)

        // Centers the font's top-to-bottom box inside the 40 px bar: baseline = top + (40 −
        // (bottom − top)) / 2 − top, where fm.top is negative.
        val baselineY = labelWidths.firstOrNull()?.second?.fontMetrics?.let { fm ->
            progressTop + ((progressHeight - (fm.bottom - fm.top)) / 2f) - fm.top
        } ?: (progressTop + 20f)

        var currentX = progressLeft + 25f
        labelWidths.forEachIndexed { index, (text, labelPaint, itemWidth) ->
            if (text.isNotEmpty()) {
                canvas.drawText(text, currentX, baselineY, labelPaint)
            }
            // The cursor advances by the measured text width plus spacing, so the items sit left
            // to right at their natural widths.
            currentX += itemWidth + itemSpacing
            if (index == labelWidths.lastIndex) {
                currentX -= itemSpacing
            }
        }
    }

    private fun drawProgressBar(canvas: Canvas, width: Float) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = barColor }
        canvas.drawRoundRect(RectF(374f, 1542f, 374f + width, 1582f), 12f, 12f, paint)
    }

    /**
     * Lays the text out with StaticLayout at maxWidth and draws it with its top-left corner at (x,
     * y) by translating the canvas.
     */
    private fun drawWrappedText(
        canvas: Canvas,
        text: String,
        x: Float,
        y: Float,
        maxWidth: Float,
        maxHeight: Float,
        preferredTextSize: Float,
        lineHeight: Float,
        textColor: Int,
        typeface: Typeface,
        ellipsize: TextUtils.TruncateAt?
    ) {
        if (text.isEmpty()) return

        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            this.typeface = typeface
            textSize = preferredTextSize
        }

        // A line that fits maxHeight only partly still counts, since the division rounds up; at
        // least one line is always allowed.
        val maxLines = ceil(maxHeight / lineHeight).toInt().coerceAtLeast(1)
        val extraSpacing = (lineHeight - preferredTextSize).coerceAtLeast(0f)

        val builder = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, maxWidth.roundToInt())
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(extraSpacing, 1f)
            .setIncludePad(false)
            .setMaxLines(maxLines)

        if (ellipsize != null) {
            builder.setEllipsize(ellipsize)
        }

        val staticLayout = builder.build()

        val save = canvas.save()
        canvas.translate(x, y)
        staticLayout.draw(canvas)
        // Restoring undoes the translate, so later draws keep canvas coordinates.
        canvas.restoreToCount(save)
    }

    /**
     * Rebuilds the string as "label: digits" from the first run of ASCII digits in value, e.g.
     * label GPS and value "GPS: 11" give "GPS: 11"; a value with no digits, including an empty
     * one, gives "label: 0".
     */
    private fun formatStat(label: String, value: String): String {
        val normalized = value.replace('：', ':').trim()
        val number = Regex("\\d+").find(normalized)?.value ?: "0"
        return "$label: $number"
    }

    private fun drawFittedText(
        canvas: Canvas,
        text: String,
        x: Float,
        y: Float,
        targetHeight: Float,
        maxWidth: Float,
        basePaint: Paint,
        textSize: Float?,
        baselineFromBounds: Boolean
    ) {
        if (text.isEmpty()) return

        // Copies basePaint so that resizing for one string never changes the shared paint used by
        // the next call.
        val paint = Paint(basePaint)
        if (textSize != null) {
            paint.textSize = textSize
        } else {
            fitTextSize(paint, targetHeight)
        }

        val measuredWidth = paint.measureText(text)
        // Example: at size 50, a string measuring 240 px in a 180 px slot scales to 50 × 180 / 240
        // = 37.5, since width scales roughly with text size.
        if (measuredWidth > maxWidth && measuredWidth > 0f) {
            paint.textSize *= maxWidth / measuredWidth
        }

        // getTextBounds reports the ink's top as a negative offset from the baseline, so y − top
        // puts the highest glyph pixel at y; fontMetrics.top aligns the font's maximum ascent
        // instead.
        val topY = if (baselineFromBounds) {
            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)
            bounds.top.toFloat()
        } else {
            paint.fontMetrics.top
        }

        canvas.drawText(text, x, y - topY, paint)
    }

    /**
     * Font metrics scale linearly with text size, so measuring at targetHeight and scaling by
     * targetHeight / height makes the ascent-to-descent span equal targetHeight; e.g. target 36
     * measuring 48 gives size 27.
     */
    private fun fitTextSize(paint: Paint, targetHeight: Float) {
        if (targetHeight <= 0f) return
        paint.textSize = targetHeight
        val metrics = paint.fontMetrics
        val height = (metrics.descent - metrics.ascent).takeIf { it > 0f } ?: return
        paint.textSize = targetHeight * (targetHeight / height)
    }
}
