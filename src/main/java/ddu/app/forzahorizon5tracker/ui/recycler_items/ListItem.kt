package ddu.app.forzahorizon5tracker.ui.recycler_items

/**
 * Base of every row of CarAdapter. Rows override getType() (the adapter's view type), content and
 * isSticky; `type` is the property form the callers read. equals / hashCode stay the identity
 * ones, since the adapter's stable ids come from hashCode.
 */
abstract class ListItem {
    abstract fun getType(): Int
    abstract val content: Any
    abstract val isSticky: Boolean

    /**
     * A plain getter would also compile to getType() and clash with the abstract function. Java
     * callers therefore see type().
     */
    @get:JvmName("type")
    val type: Int
        get() = getType()
}
