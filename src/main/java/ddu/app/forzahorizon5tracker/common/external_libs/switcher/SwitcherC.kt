/*
 * Draws the round switch from the shared progress: a disc in the colour blended between off and
 * on, a white centre dot that shrinks to nothing as progress nears 1, and a check mark that fades
 * in.
 */
package ddu.app.forzahorizon5tracker.common.external_libs.switcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

/** A round switch: a white dot when off, a white check mark when on. */
class SwitcherC @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Switcher(context, attrs, 30f, 30f) {

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        paint.style = Paint.Style.FILL
        paint.color = currentColor()
        canvas.drawCircle(cx, cy, r, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(cx, cy, r * 0.35f * (1 - progress), paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = r * 0.18f
        paint.strokeCap = Paint.Cap.ROUND
        // Set after the white colour, so the stroke goes from invisible at progress 0 to opaque at
        // 1; the next colour assignment overrides this alpha again.
        paint.alpha = (255 * progress).toInt()
        canvas.drawLines(floatArrayOf(
            cx - r * 0.45f, cy, cx - r * 0.1f, cy + r * 0.35f,
            cx - r * 0.1f, cy + r * 0.35f, cx + r * 0.45f, cy - r * 0.3f
        ), paint)
    }
}
