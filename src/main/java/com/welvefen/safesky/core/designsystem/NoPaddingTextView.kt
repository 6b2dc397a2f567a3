/*
 * Sizes a text view to the tight pixel bounds of its text; onMeasure fills textBounds, which
 * onDraw then reads to place the glyphs flush with the origin.
 */
package com.welvefen.safesky.core.designsystem

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NoPaddingTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    @JvmField
    val textBounds = Rect()

    // Draws the text shifted so its measured bounds start at the view's origin, without font padding
    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        canvas.drawText(
            text.toString(),
            -textBounds.left.toFloat(),
            -textBounds.top.toFloat(),
            paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        // Replaces the size super chose, ignoring padding and specs; bounds left 2, top -30, right
        // 50, bottom 8 give 48 by 38.
        setMeasuredDimension(textBounds.width(), textBounds.height())
    }
}
