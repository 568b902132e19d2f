package ddu.app.forzahorizon5tracker.common.ad

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import ddu.app.forzahorizon5tracker.R

/**
 * A native ad row built in code: the "Ad" label (secondary style), the headline (primary style)
 * and the call-to-action Button R.id.cta. The template has no tertiary line.
 */
class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val pad = (8 * resources.displayMetrics.density).toInt()
    private val label = TextView(context).apply { text = "Ad"; setPadding(pad / 2, 0, pad / 2, 0) }
    private val headline = TextView(context).apply { maxLines = 2; setPadding(pad, 0, pad, 0) }
    private val cta = Button(context).apply { id = R.id.cta; visibility = View.INVISIBLE }

    init {
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(label)
            addView(headline, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(cta)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setStyles(styles: NativeTemplateStyle) {
        styles.mainBackgroundColor?.let { background = it }
        style(styles.secondary, label)
        style(styles.primary, headline)
        style(styles.callToAction, cta)
    }

    fun setNativeAd(nativeAd: NativeAd) {
        headline.text = nativeAd.headline
        cta.text = nativeAd.callToAction
        cta.visibility = if (nativeAd.callToAction.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    private fun style(style: NativeTemplateStyle.Text, view: TextView) {
        style.typeface?.let { view.typeface = it }
        style.size?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
        style.color?.let { view.setTextColor(it) }
        style.background?.let { view.background = it }
    }
}
