package ddu.app.forzahorizon5tracker.common.ad

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable

/** Colours, fonts and sizes for a TemplateView; unset values keep the view's defaults. */
class NativeTemplateStyle private constructor() {
    class Text {
        var typeface: Typeface? = null
        var size: Float? = null
        var color: Int? = null
        var background: ColorDrawable? = null
    }

    val callToAction = Text()
    val primary = Text()
    val secondary = Text()
    val tertiary = Text()
    var mainBackgroundColor: ColorDrawable? = null
        private set

    class Builder {
        private val style = NativeTemplateStyle()

        fun withMainBackgroundColor(color: ColorDrawable) = apply { style.mainBackgroundColor = color }
        fun withCallToActionTextTypeface(typeface: Typeface?) = apply { style.callToAction.typeface = typeface }
        fun withCallToActionTextSize(size: Float) = apply { style.callToAction.size = size }
        fun withCallToActionTypefaceColor(color: Int) = apply { style.callToAction.color = color }
        fun withCallToActionBackgroundColor(color: ColorDrawable) = apply { style.callToAction.background = color }
        fun withPrimaryTextTypeface(typeface: Typeface?) = apply { style.primary.typeface = typeface }
        fun withPrimaryTextSize(size: Float) = apply { style.primary.size = size }
        fun withPrimaryTextTypefaceColor(color: Int) = apply { style.primary.color = color }
        fun withPrimaryTextBackgroundColor(color: ColorDrawable) = apply { style.primary.background = color }
        fun withSecondaryTextTypeface(typeface: Typeface?) = apply { style.secondary.typeface = typeface }
        fun withSecondaryTextSize(size: Float) = apply { style.secondary.size = size }
        fun withSecondaryTextTypefaceColor(color: Int) = apply { style.secondary.color = color }
        fun withSecondaryTextBackgroundColor(color: ColorDrawable) = apply { style.secondary.background = color }
        fun withTertiaryTextTypeface(typeface: Typeface?) = apply { style.tertiary.typeface = typeface }
        fun withTertiaryTextSize(size: Float) = apply { style.tertiary.size = size }
        fun withTertiaryTextTypefaceColor(color: Int) = apply { style.tertiary.color = color }
        fun withTertiaryTextBackgroundColor(color: ColorDrawable) = apply { style.tertiary.background = color }
        fun build() = style
    }
}
