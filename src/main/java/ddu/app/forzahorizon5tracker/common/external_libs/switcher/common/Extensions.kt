/*
 * Internal helpers for dp-to-pixel conversion, an API-level check and linear interpolation.
 */
package ddu.app.forzahorizon5tracker.common.external_libs.switcher.common

import android.content.Context
import android.os.Build
import android.util.TypedValue

internal fun Context.toPx(value: Float) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

internal fun isLollipopOrAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

/**
 * Example: lerp(2, 6, 0.5) = 2 + 0.5 * 4 = 4; a t outside 0..1 extrapolates past a or b.
 */
internal fun lerp(a: Float, b: Float, t: Float) = a + t * (b - a)
