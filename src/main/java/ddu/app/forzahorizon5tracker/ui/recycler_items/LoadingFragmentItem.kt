package ddu.app.forzahorizon5tracker.ui.recycler_items

/**
 * Placeholder a fresh adapter holds until the first list arrives.
 */
class LoadingFragmentItem : ListItem() {
    /**
     * View type 20, distinct from LoadingItem's 2.
     */
    override fun getType(): Int = 20

    override val content: Any
        get() = "Loading Data..."

    override val isSticky: Boolean
        get() = false
}
