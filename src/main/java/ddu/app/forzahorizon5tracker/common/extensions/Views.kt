package ddu.app.forzahorizon5tracker.common.extensions

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ddu.app.forzahorizon5tracker.app.ForzaApp.Companion.applicationContext

/**
 * The id of the app's drawable called name, or 0 when there is none.
 */
fun getDrawable(name: String): Int =
    if (name.isBlank()) 0
    else applicationContext().resources.getIdentifier(name, "drawable", applicationContext().packageName)

@JvmName("getDrawableOf")
fun String.getDrawable(): Int = getDrawable(this)

/**
 * Tints a mutated copy, so other users of the same drawable keep their colour.
 */
fun setTint(drawable: Drawable, @ColorRes color: Int): Drawable =
    (drawable.constantState?.newDrawable() ?: drawable).mutate().apply {
        setTint(ContextCompat.getColor(applicationContext(), color))
    }

private fun scale(view: View, duration: Long, vararg values: Float) = AnimatorSet().apply {
    playTogether(
        ObjectAnimator.ofFloat(view, View.SCALE_X, *values),
        ObjectAnimator.ofFloat(view, View.SCALE_Y, *values)
    )
    this.duration = duration
}

// Press animations, returned unstarted. Down and up start from the view's current scale.
fun animateViewDown(view: View): AnimatorSet = scale(view, 100, 0.95f)

fun animateViewUp(view: View): AnimatorSet = scale(view, 100, 1f)

fun animateViewUpFast(view: View): AnimatorSet = scale(view, 50, 1f)

/**
 * A whole press: down to 95% and back, 200 ms.
 */
fun View.animateView(): AnimatorSet = scale(this, 200, 1f, 0.95f, 1f)

fun fadeOutAnim(view: View) {
    ObjectAnimator.ofFloat(view, View.ALPHA, 0f).setDuration(300).start()
}
