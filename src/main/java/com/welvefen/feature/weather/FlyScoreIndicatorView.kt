/*
 * Custom view that draws a rounded gradient track with a circular marker at flyScore out of
 * maxScore. setFlyScoreWithDefaults stores the values, updates the accessibility text and triggers
 * a redraw. onDraw lays everything out from the padded size on each draw.
 */
package com.welvefen.feature.weather

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * Fly score bar: a red-to-green track with a marker at the score (0 to 10).
 */
class FlyScoreIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    /**
     * Always kept within 0 to maxScore, because the setter clamps it.
     */
    var flyScore: Float = 0f
        private set
    private var maxScore = 10f
    private var trackColors = intArrayOf(Color.parseColor("#F05A5A"), Color.parseColor("#F5C342"), Color.parseColor("#3CC47C"))

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val markerStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4D81EF")
        style = Paint.Style.STROKE
        strokeWidth = 3f * resources.displayMetrics.density
    }
    private val rect = RectF()

    /**
     * Omitted arguments keep the default range of 10 and the current colours. A maxScore below 0
     * makes coerceIn throw, and LinearGradient needs at least two colours.
     */
    fun setFlyScoreWithDefaults(
        flyScore: Float,
        maxScore: Float = 10f,
        colors: IntArray = trackColors,
    ) {
        this.maxScore = maxScore
        this.trackColors = colors
        // Clamped, so 12 with a max of 10 is stored and drawn as 10.
        this.flyScore = flyScore.coerceIn(0f, maxScore)
        contentDescription = "飞行指数 %.1f".format(this.flyScore)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height - paddingTop - paddingBottom
        val w = width - paddingLeft - paddingRight
        // Nothing is drawn until the view has a positive content size.
        if (w <= 0 || h <= 0) return
        // The track takes the middle third of the content height.
        val trackHeight = h / 3f
        val top = paddingTop + (h - trackHeight) / 2f
        rect.set(paddingLeft.toFloat(), top, (paddingLeft + w).toFloat(), top + trackHeight)
        trackPaint.shader = LinearGradient(rect.left, 0f, rect.right, 0f, trackColors, null, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, trackHeight / 2f, trackHeight / 2f, trackPaint)
        // Example: a content height of 60 at density 2 gives a stroke of 6 and a radius of 24.
        val radius = h / 2f - markerStroke.strokeWidth
        // The centre stays between radius and w − radius, so the fill never leaves the track ends.
        // With w = 300, radius 24 and a score of 5 of 10, the centre is at 24 + 252 × 0.5 = 150. A
        // maxScore of 0 puts the marker at the start instead of dividing by zero.
        val x = rect.left + radius + (w - 2 * radius) * (if (maxScore > 0f) flyScore / maxScore else 0f)
        val y = paddingTop + h / 2f
        canvas.drawCircle(x, y, radius, markerPaint)
        // Fill is drawn first and the outline over it, so the ring stays visible.
        canvas.drawCircle(x, y, radius, markerStroke)
    }
}
