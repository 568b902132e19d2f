/*
 * Wraps a Car as a non-sticky list entry of type 1.
 */
package ddu.app.forzahorizon5tracker.ui.recycler_items

import ddu.app.forzahorizon5tracker.data.dao.models.Car

class CarItem : ListItem() {
    /**
     * Set before reading content.
     */
    lateinit var car: Car

    override fun getType(): Int {
        return 1
    }

    override val content: Any
        get() = car

    override val isSticky: Boolean
        get() = false
}
