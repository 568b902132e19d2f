/*
 * Draws the pill switch from the shared progress: a rounded bar in the blended colour, and a white
 * knob of radius 0.75 r whose centre comes from lerp of r, width - r and progress.
 */
package ddu.app.forzahorizon5tracker.common.external_libs.switcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.common.lerp

/** A pill switch whose white knob slides from left (off) to right (on). */
class SwitcherX @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Switcher(context, attrs, 52f, 30f) {

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val r = h / 2
        paint.color = currentColor()
        canvas.drawRoundRect(0f, 0f, width.toFloat(), h, r, r, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(lerp(r, width - r, progress), r, r * 0.75f, paint)
    }
}
