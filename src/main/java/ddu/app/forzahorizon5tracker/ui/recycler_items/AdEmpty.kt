package ddu.app.forzahorizon5tracker.ui.recycler_items

import com.google.android.gms.ads.LoadAdError

/**
 * Row in place of an ad that failed to load; its content is the load error.
 */
class AdEmpty(private val error: LoadAdError) : ListItem() {
    /**
     * View type 66. Other rows use 2, 3, 20, 69 and 96.
     */
    override fun getType(): Int = 66

    override val content: LoadAdError
        get() = error

    override val isSticky: Boolean
        get() = false
}
