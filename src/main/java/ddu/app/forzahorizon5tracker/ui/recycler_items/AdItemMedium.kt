package ddu.app.forzahorizon5tracker.ui.recycler_items

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Medium native ad row. The ad must be set with setNativeAd before the row is added to a list,
 * or reading nativeAd / content throws.
 */
class AdItemMedium : ListItem() {
    private lateinit var ad: NativeAd

    val nativeAd: NativeAd
        get() = ad

    fun setNativeAd(nativeAd: NativeAd) {
        ad = nativeAd
    }

    override fun getType(): Int = 96

    override val content: NativeAd
        get() = ad

    override val isSticky: Boolean
        get() = false
}
