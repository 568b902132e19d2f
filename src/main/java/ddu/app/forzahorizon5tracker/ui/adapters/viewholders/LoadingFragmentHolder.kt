/*
 * Holder that shows a fixed "Loading Data..." caption.
 */
package ddu.app.forzahorizon5tracker.ui.adapters.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import ddu.app.forzahorizon5tracker.R

class LoadingFragmentHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    itemLayout: Int
) : AbstractViewHolder(inflater, parent, itemLayout) {

    private val loadingTitle = itemView.findViewById<TextView>(R.id.loading_fragment_title)
    private val title = "Loading Data..."

    /**
     * Sets the same text on every bind, so a recycled holder carries no item-specific state.
     */
    fun bind() {
        loadingTitle.text = title
    }
}
