/*
 * Sticky header entry of type 0 for one manufacturer.
 */
package ddu.app.forzahorizon5tracker.ui.recycler_items

class HeaderMainItem(carManufacturer: String) : ListItem() {
    lateinit var quantity: String
    val manufacturer: String = carManufacturer

    override fun getType(): Int {
        return 0
    }

    /**
     * Manufacturer "A" with quantity "3" yields "A-3"; reading it throws if quantity is unset.
     */
    override val content: Any
        get() = "$manufacturer-$quantity"

    override val isSticky: Boolean
        get() = true
}
