package ddu.app.forzahorizon5tracker.ui.recycler_items

/** Small native ad row. */
class AdItemSmall : NativeAdItem() {
    /**
     * View type 69. The medium ad row uses 96.
     */
    override fun getType(): Int = 69
}
