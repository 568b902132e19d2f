package ddu.app.forzahorizon5tracker.ui.recycler_items

/**
 * Single row shown when the list has no cars.
 */
class EmptyItem : ListItem() {
    /**
     * View type 3. Its content is a fixed string.
     */
    override fun getType(): Int = 3

    override val content: Any
        get() = "Empty"

    override val isSticky: Boolean
        get() = false
}
