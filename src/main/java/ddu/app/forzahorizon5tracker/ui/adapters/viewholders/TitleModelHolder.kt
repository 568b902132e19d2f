/*
 * Holder for a model row that tints its card by theme and shows a quantity. Its title is not
 * displayed and is used only to pick the image. Item animators drive it through the
 * AnimateViewHolder hooks, fading rows in and out over 100 ms, with the app container's swapped
 * flag choosing the start alpha.
 */
package ddu.app.forzahorizon5tracker.ui.adapters.viewholders

import android.animation.Animator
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

class TitleModelHolder(inflater: LayoutInflater, parent: ViewGroup, itemLayout: Int) :
    AbstractViewHolder(inflater, parent, itemLayout), AnimateViewHolder {

    private val quantityTitle = itemView.findViewById<TextView>(R.id.quantity)
    private val image = itemView.findViewById<ImageView>(R.id.car_logo)
    private val context = ForzaApp.applicationContext()

    fun bind(title: String, quantity: String) {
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
        quantityTitle.text = quantity
        // The title reaches the screen only through imageHeaderSet, which receives the image view
        // and the title.
        imageHeaderSet(image, title)
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
        holder.itemView.animate().apply {
            alpha(1f)
            duration = 100
            setListener(listener)
            startDelay = 0
            start()
        }
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
        holder.itemView.animate().apply {
            alpha(0f)
            duration = 100
            // The listener and the delay overwrite values kept on the view's reused animator from
            // a previous run.
            setListener(listener)
            startDelay = 0
            start()
        }
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        if (ForzaApp.appContainer().swapped) {
            holder.itemView.alpha = 0f
        } else {
            holder.itemView.alpha = 1f
        }
    }

    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {
        // When swapped is true the alpha is left as is, so a row that is already faded stays faded
        // while it is removed. Otherwise it is reset to 1 before fading to 0.
        if (!ForzaApp.appContainer().swapped) {
            holder.itemView.alpha = 1f
        }
    }
}
