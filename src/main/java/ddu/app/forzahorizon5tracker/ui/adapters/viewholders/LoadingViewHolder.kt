/*
 * Holder for a loading row that labels itself "Loading" and adapts its text color to the theme.
 */
package ddu.app.forzahorizon5tracker.ui.adapters.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp

class LoadingViewHolder(inflater: LayoutInflater, parent: ViewGroup, itemLayout: Int) :
    AbstractViewHolder(inflater, parent, itemLayout) {

    private val loadingTitle = itemView.findViewById<TextView>(R.id.loading_title)
    private val title = "Loading"

    fun bind() {
        loadingTitle.text = title
        // Only the light theme forces black text. Other themes keep whatever color the layout or
        // an earlier bind left on the view.
        if (ForzaApp.getStringState("theme") == "light") {
            loadingTitle.setTextColor(
                ContextCompat.getColor(
                    ForzaApp.applicationContext(),
                    R.color.pureBlack,
                ),
            )
        }
    }
}
