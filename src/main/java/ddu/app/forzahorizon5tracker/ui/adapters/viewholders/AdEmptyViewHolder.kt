/*
 * Holder that shows why an ad failed to load, in place of the ad.
 */
package ddu.app.forzahorizon5tracker.ui.adapters.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.ads.LoadAdError

import ddu.app.forzahorizon5tracker.R

class AdEmptyViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    itemLayout: Int
) : AbstractViewHolder(inflater, parent, itemLayout) {

    private val emptyText = itemView.findViewById<TextView>(R.id.text_empty)

    /**
     * Puts the error code and message on two lines; for code 3 the first line reads "Ad Loading
     * Code - 3".
     */
    fun bind(error: LoadAdError) {
        emptyText.text = "Ad Loading Code - ${error.code}\n${error.message}"
    }
}
