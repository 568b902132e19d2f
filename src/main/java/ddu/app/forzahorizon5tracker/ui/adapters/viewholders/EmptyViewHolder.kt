/*
 * Holder for the empty state, showing the app logo in a form that depends on the current theme.
 */
package ddu.app.forzahorizon5tracker.ui.adapters.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.setTint

class EmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup, itemLayout: Int) :
    AbstractViewHolder(inflater, parent, itemLayout) {

    private val emptyImage = itemView.findViewById<ImageView>(R.id.image_empty)

    /**
     * The tinted drawable is built on every bind but used only for "light". "default" and
     * "blue_indigo" show the untinted resource, and any other theme leaves the image as the layout
     * set it. If getDrawable yields null, the light theme clears the image.
     */
    fun bind() {
        val drawable =
            ContextCompat.getDrawable(
                ForzaApp.applicationContext(),
                R.drawable.forza_logo,
            )
                ?.let { setTint(it, R.color.colorPrimaryLight) }
        when (ForzaApp.getStringState("theme")) {
            "light" -> emptyImage.setImageDrawable(drawable)
            "default" -> emptyImage.setImageResource(R.drawable.forza_logo)
            "blue_indigo" -> emptyImage.setImageResource(R.drawable.forza_logo)
        }
    }
}
