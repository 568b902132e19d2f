package ddu.app.forzahorizon5tracker.ui.recycler_items

/** Medium native ad row. */
class AdItemMedium : NativeAdItem() {
    /**
     * View type 96, which the small ad row's 69 must not share.
     */
    override fun getType(): Int = 96
}
