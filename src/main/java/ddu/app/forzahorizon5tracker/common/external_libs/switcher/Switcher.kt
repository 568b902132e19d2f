package ddu.app.forzahorizon5tracker.common.external_libs.switcher

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.common.toPx

/**
 * Shared state of SwitcherX and SwitcherC. A click toggles the switch through the default click
 * listener, so a caller's own setOnClickListener replaces the toggle (the dialogs' radio groups
 * rely on that). The value a dialog saves is the view's android:tag.
 */
abstract class Switcher(context: Context, attrs: AttributeSet?, private val defaultWidth: Float,
                        private val defaultHeight: Float) : View(context, attrs) {
    private var checked = false
    private var listener: ((Boolean) -> Unit)? = null
    private var animator: ValueAnimator? = null
    private val onColor = Color.parseColor("#48C774")
    private var offColor = Color.parseColor("#E0555F")
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /** 0 when off, 1 when on; in between while animating. */
    protected var progress = 0f

    init {
        // A caller's setOnClickListener replaces this toggle. After that, only setChecked changes
        // the state.
        setOnClickListener { setChecked(!checked) }
    }

    fun isChecked() = checked

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun setOffColor(color: Int) {
        offColor = color
        invalidate()
    }

    /** Animates to the new state once laid out, and calls the listener when the state changes. */
    fun setChecked(checked: Boolean) {
        // Returns early when the state is unchanged, so the listener only hears real changes and
        // no animation restarts.
        if (checked == this.checked) return
        this.checked = checked
        // Stops a running animation so two animators never write progress at once. The new one
        // starts from the current, possibly partial, progress.
        animator?.cancel()
        val target = if (checked) 1f else 0f
        // Before the first layout there is nothing to animate, so progress jumps straight to 0 or
        // 1.
        if (isLaidOut) animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 250
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            start()
        } else {
            progress = target
            invalidate()
        }
        // The listener runs at once, before the animation has finished.
        listener?.invoke(checked)
    }

    /**
     * Blends the off colour into the on colour by progress. For example, 0.5 gives the midpoint of
     * the two.
     */
    protected fun currentColor() = ArgbEvaluator().evaluate(progress, offColor, onColor) as Int

    /**
     * The sizes the subclass passes go through toPx. They apply only where a spec leaves the size
     * open.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(
        resolveSize(context.toPx(defaultWidth), widthMeasureSpec),
        resolveSize(context.toPx(defaultHeight), heightMeasureSpec)
    )
}
