/*
 * Sticky header entry of type 10 that stores a manufacturer but exposes only its quantity as
 * content.
 */
package ddu.app.forzahorizon5tracker.ui.recycler_items

class HeaderModelItem(carManufacturer: String) : ListItem() {
    lateinit var quantity: String
    val manufacturer: String = carManufacturer

    override fun getType(): Int {
        return 10
    }

    override val isSticky: Boolean
        get() = true

    override val content: Any
        get() = quantity
}
