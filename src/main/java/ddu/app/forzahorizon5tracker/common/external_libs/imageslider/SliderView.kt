package ddu.app.forzahorizon5tracker.common.external_libs.imageslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.IndicatorView.animation.type.IndicatorAnimationType
import kotlin.math.abs

/** A ViewPager2 of the adapter's pages with a row of dots at the bottom. */
class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val pager = ViewPager2(context)
    private val indicator = Indicator(context)
    private var animationType = IndicatorAnimationType.FILL

    val currentPagePosition: Int
        get() = pager.currentItem

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.MATCH_PARENT, (20 * density).toInt(), Gravity.BOTTOM))
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) =
                indicator.update(position, offset)
        })
    }

    fun setSliderAdapter(adapter: SliderViewAdapter) {
        pager.adapter = adapter
        indicator.invalidate()
    }

    fun setIndicatorAnimation(type: IndicatorAnimationType) {
        animationType = type
        indicator.invalidate()
    }

    fun setSliderTransformAnimation(animation: SliderAnimations) = pager.setPageTransformer(
        when (animation) {
            SliderAnimations.SIMPLETRANSFORMATION -> ViewPager2.PageTransformer { page, position ->
                page.alpha = 1 - abs(position).coerceAtMost(1f) * 0.6f
            }
        }
    )

    fun setIndicatorSelectedColor(color: Int) {
        indicator.selectedColor = color
        indicator.invalidate()
    }

    fun slideToPreviousPosition() {
        if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
    }

    private inner class Indicator(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var selectedColor = Color.WHITE
        private var position = 0
        private var offset = 0f

        fun update(position: Int, offset: Float) {
            this.position = position
            this.offset = offset
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val count = pager.adapter?.itemCount ?: 0
            val r = 3.5f * density
            val gap = 12 * density
            val start = (width - (count - 1) * gap) / 2
            for (i in 0 until count) {
                val x = start + i * gap
                paint.color = Color.argb(0x88, 0x88, 0x88, 0x88)
                canvas.drawCircle(x, height / 2f, r, paint)
                // FILL: the dot being left empties while the next one fills.
                val fill = when (i) {
                    position -> 1 - offset
                    position + 1 -> offset
                    else -> 0f
                }
                if (animationType == IndicatorAnimationType.FILL && fill > 0) {
                    paint.color = selectedColor
                    canvas.drawCircle(x, height / 2f, r * fill, paint)
                }
            }
        }
    }
}
