/*
 * Base holder that inflates the given layout without attaching it to the parent, because
 * RecyclerView attaches item views itself. It gives every subclass two spring animations on that
 * view. Both springs rest at 0, so once started they pull rotation and vertical offset back to the
 * untouched position, rotation with a softer bounce than translation.
 */
package ddu.app.forzahorizon5tracker.ui.adapters.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView

abstract class AbstractViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    itemLayout: Int
) : RecyclerView.ViewHolder(inflater.inflate(itemLayout, parent, false)) {

    /**
     * Overwritten with the rotation spring's velocity on each animation frame.
     */
    private var currentVelocity: Float = 0f
    val rotation =
        SpringAnimation(itemView, SpringAnimation.ROTATION)
            .setSpring(
                SpringForce()
                    .setFinalPosition(0f)
                    .setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
                    .setStiffness(SpringForce.STIFFNESS_LOW),
            )
            .addUpdateListener { _, _, velocity -> currentVelocity = velocity }
    val translationY =
        SpringAnimation(itemView, SpringAnimation.TRANSLATION_Y)
            .setSpring(
                SpringForce()
                    .setFinalPosition(0f)
                    .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)
                    .setStiffness(SpringForce.STIFFNESS_LOW),
            )
}
