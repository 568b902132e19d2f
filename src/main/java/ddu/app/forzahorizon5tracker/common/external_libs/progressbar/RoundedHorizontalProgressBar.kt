/*
 * Paints a determinate bar by hand: onDraw draws a rounded track across the padded area, then a
 * rounded fill whose length is progress over max of that width. animateProgress only feeds values
 * into progress on the base ProgressBar. onMeasure asks for an 8 dp height, subject to the
 * parent's spec.
 */
package ddu.app.forzahorizon5tracker.common.external_libs.progressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A determinate bar (max 10000) drawn as a rounded track with a rounded fill. Colours come from
 * android:progressBackgroundTint / android:progressTint when the layout sets them.
 */
class RoundedHorizontalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isIndeterminate = false
        max = 10000
    }

    /** Moves the bar from `from` to `to` over `duration` ms. */
    fun animateProgress(duration: Long, from: Int, to: Int) {
        ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            addUpdateListener { progress = it.animatedValue as Int }
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(
        getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
        resolveSize((8 * resources.displayMetrics.density).toInt(), heightMeasureSpec)
    )

    override fun onDraw(canvas: Canvas) {
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        val r = h / 2
        // Paired with restore below, so the padding shift does not carry into later drawing on
        // this canvas.
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        paint.color = progressBackgroundTintList?.defaultColor ?: Color.parseColor("#40808080")
        canvas.drawRoundRect(0f, 0f, w, h, r, r, paint)
        // The math is in floats because w is a Float: with w 400 and progress 2500 of 10000, fill
        // is 100.
        val fill = w * progress / max
        if (fill > 0) {
            paint.color = progressTintList?.defaultColor ?: Color.parseColor("#26A69A")
            // Below the bar height the fill is widened to h, so its rounded ends still meet as a
            // circle; with h 8 and fill 2, an 8-wide dot is drawn.
            canvas.drawRoundRect(0f, 0f, maxOf(fill, h), h, r, r, paint)
        }
        canvas.restore()
    }
}
