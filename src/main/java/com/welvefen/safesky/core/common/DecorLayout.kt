/*
 * Frame container that paints its own rounded, solid background and can also set a rounded-rect
 * shadow bitmap as its view background. The constructor reads styled attributes, then turns the
 * shadow radius and offsets into per-side insets that become the real padding. Those insets are
 * shared state: the shadow bitmap, the background bounds and the setPadding override all read or
 * rewrite them. The shadow bitmap is rebuilt only in onSizeChanged, and the solid background is
 * drawn in onDraw inside the inset bounds.
 */
package com.welvefen.safesky.core.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.welvefen.safesky.R

class DecorLayout : FrameLayout {
    /**
     * The -1 values are placeholders; the constructor replaces each of them with an attribute
     * value or its default.
     */
    private var shadowColor = -1
    private var shadowOffsetX = -1f
    private var shadowOffsetY = -1f
    private var shadowRadius = -1f
    private var cornerRadius = -1f
    private var backgroundColor = -1
    private var shadowEnabled = false

    /**
     * Actual padding per side, big enough to leave room for the shadow.
     */
    private var insetLeft = 0
    private var insetTop = 0
    private var insetRight = 0
    private var insetBottom = 0

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {

        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.DecorLayout
        )

        try {
            shadowColor = attributes.getColor(
                R.styleable.DecorLayout_shadowColor,
                Color.parseColor("#2A000000")
            )

            shadowOffsetX = attributes.getDimension(
                R.styleable.DecorLayout_shadowOffsetX,
                0f
            )

            shadowOffsetY = attributes.getDimension(
                R.styleable.DecorLayout_shadowOffsetY,
                0f
            )

            shadowRadius = attributes.getDimension(
                R.styleable.DecorLayout_shadowRadius,
                resources.getDimension(R.dimen.decor_shadow_radius)
            )

            cornerRadius = attributes.getDimension(
                R.styleable.DecorLayout_cornerRadius,
                0f
            )

            backgroundColor = attributes.getColor(
                R.styleable.DecorLayout_backgroundColor,
                Color.parseColor("#FFFFFF")
            )

            shadowEnabled = attributes.getBoolean(
                R.styleable.DecorLayout_shadowEnabled, false
            )

        } finally {
            attributes.recycle()
        }

        // Padding is added to the shadow extent, and the offset moves space toward the side the
        // shadow falls on; e.g. padding 0, radius 8, offsetY 4 gives top 4 and bottom 12.
        insetLeft = Math.max(0f, paddingLeft + shadowRadius - shadowOffsetX).toInt()
        insetTop = Math.max(0f, paddingTop + shadowRadius - shadowOffsetY).toInt()
        insetRight = Math.max(0f, paddingRight + shadowRadius + shadowOffsetX).toInt()
        insetBottom = Math.max(0f, paddingBottom + shadowRadius + shadowOffsetY).toInt()

        // Goes to super.setPadding so the override below does not recompute the insets.
        applyInsets()
        // A ViewGroup skips onDraw by default; this enables drawBackground.
        setWillNotDraw(false)
    }

    private fun applyInsets() {
        super.setPadding(insetLeft,  insetTop, insetRight, insetBottom)
    }

    private fun createShadowBitmap(
        shadowWidth: Int,
        shadowHeight: Int,
        cornerRadius: Float,
        shadowRadius: Float,
        dx: Float,
        dy: Float,
        shadowColor: Int
    ): Bitmap {
        val output = Bitmap.createBitmap(
            shadowWidth, shadowHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(output)

        // Each edge is clamped into the bitmap; e.g. width 100 with insetRight 120 gives right
        // -20, which is clamped to 0.
        val left = if (insetLeft < 0) 0f else if (insetLeft > shadowWidth) {
            shadowWidth.toFloat()
        } else insetLeft.toFloat()

        val top = if (insetTop < 0) 0f else if (insetTop > shadowHeight) {
            shadowHeight.toFloat()
        } else insetTop.toFloat()

        val right = shadowWidth - insetRight

        val rightFlex = if (right < 0) 0f else if (right > shadowWidth) {
            shadowWidth.toFloat()
        } else right.toFloat()

        val bottom = shadowHeight - insetBottom

        val bottomFlex = if (bottom < 0) 0f else if (bottom > shadowHeight) {
            shadowHeight.toFloat()
        } else bottom.toFloat()

        val rect = RectF(left, top, rightFlex, bottomFlex)

        // The fill is transparent; the shadow layer supplies what is drawn around the rect.
        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.TRANSPARENT
            setShadowLayer(shadowRadius, dx, dy, shadowColor)
        }

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        return output
    }

    /**
     * Paints the solid rounded background over the inset area, so it sits inside the shadow.
     */
    private fun drawBackground(canvas: Canvas) {
        val gradientDrawable = GradientDrawable()
        val bounds = RectF()


        bounds.left = insetLeft.toFloat()
        bounds.top = insetTop.toFloat()
        bounds.right = (width - insetRight).toFloat()
        bounds.bottom = (height - insetBottom).toFloat()

        // The radius is capped at half the full view's smaller side; e.g. 100x40 with cornerRadius
        // 30 gives 20.
        val finalRadius = Math.min(
            cornerRadius,
            Math.min(width, height) / 2f
        )

        // Two equal gradient colors give a solid fill.
        gradientDrawable.colors = intArrayOf(
            // background color
            backgroundColor,
            backgroundColor
        )

        gradientDrawable.setBounds(
            bounds.left.toInt(),
            bounds.top.toInt(),
            bounds.right.toInt(),
            bounds.bottom.toInt()
        )

        gradientDrawable.cornerRadii = floatArrayOf(
            finalRadius, finalRadius,
            finalRadius, finalRadius,
            finalRadius, finalRadius,
            finalRadius, finalRadius
        )
        gradientDrawable.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after super.onDraw, so it covers the view's background, including any shadow
        // bitmap, within the inset bounds.
        drawBackground(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bitmap.createBitmap rejects zero sizes, hence the size check; a new bitmap replaces the
        // background on each size change.
        if (shadowEnabled && w > 0 && h > 0) {
            val shadowBitmap = createShadowBitmap(
                width,
                height,
                cornerRadius,
                shadowRadius,
                shadowOffsetX,
                shadowOffsetY,
                shadowColor
            )
            background = BitmapDrawable(
                resources,
                shadowBitmap
            )
        }
    }

    /**
     * Requested padding replaces the XML padding rather than adding to it, but it never drops
     * below the shadow extent; e.g. radius 8 and offsetX 4 make setPadding(2, …) give left 4.
     */
    override fun setPadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        insetLeft = Math.max(
            left.toFloat(),
            Math.max(0f, shadowRadius - shadowOffsetX)
        ).toInt()

        insetRight = Math.max(
            right.toFloat(),
            Math.max(0f, shadowRadius + shadowOffsetX)
        ).toInt()

        insetTop = Math.max(
            top.toFloat(),
            Math.max(0f, shadowRadius - shadowOffsetY)
        ).toInt()

        insetBottom = Math.max(
            bottom.toFloat(),
            Math.max(0f, shadowRadius + shadowOffsetY)
        ).toInt()

        applyInsets()
    }

    companion object
}
