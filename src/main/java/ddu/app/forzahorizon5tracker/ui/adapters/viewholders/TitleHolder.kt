/*
 * Holder for a header row that shows a title, a quantity and an image picked from the title, with
 * a card tint chosen by the current theme. As an AnimateViewHolder it is driven by an item
 * animator. The animator first calls a preAnimate method to set the start alpha, then the matching
 * animate method to run a 100 ms fade. The app container's shared swapped flag decides whether
 * additions visibly fade in and whether removals are reset to full opacity first.
 */
package ddu.app.forzahorizon5tracker.ui.adapters.viewholders

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp
import ddu.app.forzahorizon5tracker.common.extensions.imageHeaderSet

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder

class TitleHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    itemLayout: Int
) : AbstractViewHolder(inflater, parent, itemLayout), AnimateViewHolder {

    private val context: Context = ForzaApp.applicationContext()
    private val quantityTitle = itemView.findViewById<TextView>(R.id.quantity)
    private val headerTitle = itemView.findViewById<TextView>(R.id.header_title)
    private val image = itemView.findViewById<ImageView>(R.id.car_logo)

    fun bind(title: String, quantity: String) {
        // The casts require the inflated root to be a CardView. A theme outside these four leaves
        // the card background unchanged.
        when (ForzaApp.getStringState("theme")) {
            "default" -> (itemView as CardView).setCardBackgroundColor(
                ContextCompat.getColor(context, R.color.DefaultPrimaryHalf),
            )
            "blue_indigo" -> (itemView as CardView).setCardBackgroundColor(
                ContextCompat.getColor(context, R.color.BlueIndigoPrimaryHalf),
            )
            "light" -> (itemView as CardView).setCardBackgroundColor(
                ContextCompat.getColor(context, R.color.LightPrimaryHalf),
            )
            "dark" -> (itemView as CardView).setCardBackgroundColor(
                ContextCompat.getColor(context, R.color.DarkPrimaryHalf),
            )
        }
        headerTitle.text = title
        quantityTitle.text = quantity
        imageHeaderSet(image, title)
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
        holder.itemView.animate().apply {
            alpha(1f)
            duration = 100
            // The animator is kept per view, so setting the listener and a zero delay replaces
            // what an earlier animation left on it. The listener tells the item animator when the
            // fade ends.
            setListener(listener)
            startDelay = 0
            start()
        }
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
        holder.itemView.animate().apply {
            alpha(0f)
            duration = 100
            setListener(listener)
            startDelay = 0
            start()
        }
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        // When swapped is true the row starts invisible and fades to 1. Otherwise it starts at 1,
        // so the add animation shows no change.
        if (ForzaApp.appContainer().swapped) {
            holder.itemView.alpha = 0f
        } else {
            holder.itemView.alpha = 1f
        }
    }

    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        if (!ForzaApp.appContainer().swapped) {
            holder.itemView.alpha = 1f
        }
    }
}
