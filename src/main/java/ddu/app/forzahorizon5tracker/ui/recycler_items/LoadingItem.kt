package ddu.app.forzahorizon5tracker.ui.recycler_items

/**
 * Row shown at the end of the list while the next page loads.
 */
class LoadingItem : ListItem() {
    /**
     * View type 2, distinct from LoadingFragmentItem's 20.
     */
    override fun getType(): Int = 2

    override val content: Any
        get() = "Loading"

    override val isSticky: Boolean
        get() = false
}
